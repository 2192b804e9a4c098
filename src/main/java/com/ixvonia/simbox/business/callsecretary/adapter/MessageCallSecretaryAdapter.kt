/*
 * Binds the message maps of a call secretary conversation and supports an edit mode for selecting
 * messages. Edit state is stored inside each message map as the strings "true" or "false" under
 * KEY_SHOW_EDITOR and KEY_CHECKED. The adapter copies the list but not the maps, so these writes
 * are visible to whoever holds the maps. Holders receive the adapter so they can call onLongClick
 * and onCheckBoxStateChange. Those calls, setAllChecked and deletion report counts to
 * OnCheckedListener.
 */
package com.ixvonia.simbox.business.callsecretary.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.adapter.BaseMixtureHolder

class MessageCallSecretaryAdapter(messages: List<MutableMap<String, String>>, private val context: Context) :
        RecyclerView.Adapter<BaseMixtureHolder>() {
    /**
     * 当前会话的所有消息
     */
    private val messages: MutableList<MutableMap<String, String>>
    private val inflater: LayoutInflater
    internal var isOffline = false//联系人是否离线
    private var mItemClickListener: OnItemClickListener? = null
    private var onCheckedListener: OnCheckedListener? = null
    /**
     * Only the exact string "true" counts as checked; a missing key counts as unchecked.
     */
    fun getCheckedMessage(): MutableList<MutableMap<String, String>> {
        val checked: MutableList<MutableMap<String, String>> = ArrayList()
        for (map in messages) {
            if ("true" == map[KEY_CHECKED]) {
                checked.add(map)
            }
        }
        return checked
    }

    init {
        // A new list, so later clear or add calls leave the caller's list untouched.
        this.messages = ArrayList(messages)
        inflater = LayoutInflater.from(context)
    }

    /**
     * 用新的消息列表替换当前消息
     */
    fun notifyData(messageList: List<MutableMap<String, String>>) {
        messages.clear()
        messages.addAll(messageList)
        notifyDataSetChanged()
    }

    fun setListener(listener: OnCheckedListener) {
        onCheckedListener = listener
    }

    /**
     * 是否显示选择器 编辑模式 true 进入 false退出
     *
     *
     * true 显示所有选择器，并恢复之前的选中状态
     * false 隐藏选择器，同时取消所有选择
     *
     * @param showSelected true 进入   false 退出
     */
    fun setShowSelected(showSelected: Boolean) {
        for (map in messages) {
            // Stores "true" or "false", the same string form that getCheckedMessage tests.
            map[KEY_SHOW_EDITOR] = "" + showSelected.toString()
        }
        if (!showSelected) {
            resetChecked()
        }
        notifyDataSetChanged()
    }

    fun getMessages(): List<MutableMap<String, String>> {
        return messages
    }

    fun updateData(position: Int, map: MutableMap<String, String>) {
        // The index must already exist; this replaces a message and cannot add one.
        messages[position] = map
        notifyItemChanged(position)
        Timber.d("notifiData Success, position = " + position + "map = " + map)
    }

    /**
     * 全选，或者取消全选
     */
    fun setAllChecked(allChecked: Boolean = true) {
        for (map in messages) {
            map[KEY_CHECKED] = allChecked.toString()
        }
        if (null != onCheckedListener) {
            // For example, with 5 messages and allChecked true, this reports 5, 5, true and all
            // five maps.
            onCheckedListener?.notifyChecked(
                    messages.size, getCheckedMessage().size,
                    messages.size == getCheckedMessage().size, getCheckedMessage()
            )
        }
        notifyDataSetChanged()
    }

    /**
     * 删除与给定数据 token 相同的消息，并退出编辑模式
     * @return true 不需要任何的显示界面 false 需要
     */
    fun deleteEndAndResultEmpty(datas: List<MutableMap<String, String>>): Boolean {
        // Messages are matched by their "token" value, and at most one message is removed per
        // given map. Two maps without a token both give null, so they also match.
        for (map in datas) {
            val token = map["token"]
            for (map2 in messages) {
                if (token == map2["token"]) {
                    messages.remove(map2)
                    break
                }
            }
        }
        // Leaving edit mode also clears every check on the messages that remain.
        setShowSelected(false)
        notifyDataSetChanged()
        return messages.isEmpty()
    }

    /**
     * 清空所有的check,用户进入非编辑状态回收之前被选择的会话列表
     */
    fun resetChecked() {
        for (map in messages) {
            map[KEY_CHECKED] = "false"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseMixtureHolder {
        val view = inflater.inflate(R.layout.item_message_call_secretary, parent, false)
        return MessageCallSecretaryHolder(view, this, context)
    }

    override fun onBindViewHolder(holder: BaseMixtureHolder, position: Int) {
        holder.bindMessage(messages[position])
        // The first message has no predecessor, so "0" is passed as the previous time.
        if (position == 0) {
            holder.setLastTimeStamp(messages[position]["time"], "0")
        } else {
            holder.setLastTimeStamp(
                messages[position]["time"],
                messages[position - 1]["time"]
            )
        }
    }

    override fun getItemCount(): Int {
        return messages.size
    }

    override fun getItemViewType(position: Int): Int {
        // Every message uses the same layout.
        return 0
    }

    /**
     * 长按进入编辑模式
     */
    fun onLongClick(message: MutableMap<String, String>) {
        // The check is set before entering edit mode, because setShowSelected(true) keeps existing
        // checks, so the pressed message stays selected.
        message[KEY_CHECKED] = true.toString()
        setShowSelected(true)
        if (null != onCheckedListener) {
            onCheckedListener?.onLongClick(message)
        }
        if (null != onCheckedListener) {
            onCheckedListener!!.notifyChecked(
                messages.size, getCheckedMessage().size,
                messages.size == getCheckedMessage().size, getCheckedMessage()
            )
        }
    }

    /**
     * checkbox 状态回调
     * @param message
     */
    fun onCheckBoxStateChange(message: MutableMap<String, String>) {

        // Does not change any flag; it only reports counts from the flags as they are now.
        if (null != onCheckedListener) {
            onCheckedListener!!.notifyChecked(
                messages.size, getCheckedMessage().size,
                messages.size == getCheckedMessage().size, getCheckedMessage()
            )
        }
    }

    fun setOnItemClickListener(mItemClickListener: OnItemClickListener) {
        this.mItemClickListener = mItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(adapter: RecyclerView.Adapter<*>, view: View, position: Int)
    }

    interface OnCheckedListener {
        fun notifyChecked(
                totalCount: Int, checkedCount: Int,
                checkedAll: Boolean, checkedData: MutableList<MutableMap<String, String>>
        )

        /**
         * 长按事件回调
         * @param message
         */
        fun onLongClick(message: MutableMap<String, String>)
    }

    /**
     * Setters are private, so other classes can read these keys but cannot change them.
     */
    companion object {
        /*------------------------KEY--------------------*/
        var KEY_SHOW_EDITOR = "KEY_SHOW_EDITOR" //是否显示编辑模式
            private set
        var KEY_CHECKED = "KEY_CHECKED" //是否选中 true选中 false未选中
            private set
    }
}
