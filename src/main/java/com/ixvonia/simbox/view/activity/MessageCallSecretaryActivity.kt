/*
 * Shows the stored messages for one imsi taken from the launching intent, and lets the user enter
 * an edit mode to select and delete them, with loading and deleting handed to the presenter. Edit
 * mode is not kept in a field. It lives only in the toolbar's edit view visibility: toEditor shows
 * it, toNormal hides it and turns off the adapter's selection display, and isEditor reads it back.
 * setData and deleteMessages are the public entry points that refresh the adapter and swap between
 * the empty placeholder and the list through varyViewHelper.
 */
package com.ixvonia.simbox.view.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.callsecretary.adapter.MessageCallSecretaryAdapter
import com.ixvonia.simbox.events.OnReceiveMessage
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.MessageCallSecretaryPresenter
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.view.custom.EditView
import com.ixvonia.simbox.view.custom.EmptyView
import com.ixvonia.simbox.view.custom.ToolBar

@Deprecated("使用MessageCallSecretaryActivity2，采用cursorLoader实现")
class MessageCallSecretaryActivity: BaseMvpActivity<MessageCallSecretaryActivity, MessageCallSecretaryPresenter>() {

    /**
     * Null until initAdapter runs, so every use goes through a safe call.
     */
    private var mAdapter: MessageCallSecretaryAdapter? = null
    /**
     * Read from the intent in initView, then passed to the presenter and carried in the
     * OnReceiveMessage event after a delete.
     */
    var imsi: String? = ""

    override fun getPresenterClass(): Class<MessageCallSecretaryPresenter> {
        return MessageCallSecretaryPresenter::class.java
    }

    override fun tellMeLayout(): Int {
        return R.layout.activity_message_call_secretary
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Stays null if the launching intent has no "imsi" extra, and is passed on unchanged.
        imsi = intent.getStringExtra("imsi")

        StatusBarUtil.StatusBarLightMode(this)
        //titleBar, left back
        val mToolBar: ToolBar? = findViewById(R.id.mToolBar)
        mToolBar?.apply {
            showLeftImage(R.mipmap.back, View.OnClickListener {
                onBackPressed()
            })
            showLeftEditTitle(View.OnClickListener {
                //取消
                toNormal()
            })
            showRightEditTitle(View.OnClickListener {
                //全选/取消
                val tvRight: TextView? = this@MessageCallSecretaryActivity.findViewById<ToolBar>(R.id.mToolBar)?.findViewById(R.id.rightEditTitle)
                // Chooses by the button's current text. If it reads message_checked_none,
                // everything is checked, so all items are unchecked; any other text checks all.
                // notifyChecked keeps this text in step with the adapter.
                if(tvRight?.text == getString(R.string.message_checked_none)) {
                    mAdapter?.apply {
                        setAllChecked(false)
                    }
                } else {
                    mAdapter?.apply {
                        setAllChecked(true)
                    }
                }
            })
            setTitle(getString(R.string.call_secretary_title2))
            setEditTitle(getString(R.string.call_secretary_title2))
        }

        findViewById<TextView>(R.id.tvDelete).setOnClickListener {
            showDeleteMsgDialog(mAdapter?.getCheckedMessage())
        }

        // Registers the recycler view with varyViewHelper so that showView can later swap it for
        // the call-secretary empty placeholder.
        varyViewHelper?.bindAndSetEmptyView(findViewById<RecyclerView>(R.id.mRecyclerView), EmptyView.Type.EMPTY_CALL_SECRETARY_MESSAGE)

        // The adapter is built before the presenter is asked for messages, so loaded data has an
        // adapter to go into.
        initAdapter()

        mPresenter?.getMessage(imsi)
    }

    private fun initAdapter() {
        mAdapter = MessageCallSecretaryAdapter(arrayListOf(), this).apply {
            val linearLayoutManager = LinearLayoutManager(this@MessageCallSecretaryActivity)
            findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = linearLayoutManager
            findViewById<RecyclerView>(R.id.mRecyclerView).adapter = this
            setListener(object : MessageCallSecretaryAdapter.OnCheckedListener {
                override fun onLongClick(message: MutableMap<String, String>) {
                    // A long press on any message switches the screen into edit mode.
                    toEditor()
                }

                override fun notifyChecked(totalCount: Int, checkedCount: Int, checkedAll: Boolean, checkedData: MutableList<MutableMap<String, String>>) {
                    //对全选按钮文字进行更新
                    findViewById<ToolBar>(R.id.mToolBar)?.apply {
                        findViewById<TextView>(R.id.rightEditTitle)?.apply {
                            // When every item is checked, the button offers message_checked_none;
                            // otherwise it offers select_all. The toggle above decides its action
                            // from this same text.
                            setText(if(checkedAll) R.string.message_checked_none else R.string.select_all)
                        }
                    }
                }
            })
        }
    }

    override fun onBackPressed() {
        // 处于编辑模式时先退出编辑模式
        if (isEditor()) {
            toNormal()
            return
        }
        super.onBackPressed()
    }

    private fun isEditor(): Boolean {
        // Edit mode is derived from whether the toolbar's editView is visible.
        return findViewById<ToolBar>(R.id.mToolBar).findViewById<EditView>(R.id.editView).visibility == View.VISIBLE
    }

    fun deleteMessages(messages: MutableList<MutableMap<String, String>>) {
        // The "!= false" test is true for both true and null. So the empty view is shown when the
        // adapter reports the list is now empty, and also when there is no adapter.
        if (mAdapter?.deleteEndAndResultEmpty(messages) != false) {
            showView(mutableListOf())
        }
        toNormal()
        // Tells event bus subscribers that messages for this imsi changed.
        EventBusUtil.post(OnReceiveMessage(imsi))
    }

    fun showDeleteMsgDialog(messages: MutableList<MutableMap<String, String>>?) {
        // Returns early for a null list (null != false) and for an empty list (true != false).
        // Only a non-empty selection reaches the dialog.
        if(messages?.isEmpty()!= false) return
        DialogUtil.createConfirmDialog(this, 0, R.string.message_delete_confirm, null, object : DialogUtil.OnClickYesListener{
            override fun onClickYes() {
                // Deletion is requested only after the user confirms, using the list captured when
                // the dialog opened.
                mPresenter?.deleteMessages(messages)
            }
        }, true, true)
    }

    private fun toEditor() {
        //全选按钮出现
        findViewById<ToolBar>(R.id.mToolBar)?.showEditView()
        //删除按钮出现
        findViewById<TextView>(R.id.tvDelete).visibility = View.VISIBLE
    }

    private fun toNormal() {
        // Leaving edit mode hides the checkboxes, restores the normal action bar and hides the
        // delete button.
        mAdapter?.setShowSelected(false)
        findViewById<ToolBar>(R.id.mToolBar)?.showActionBar()
        findViewById<TextView>(R.id.tvDelete).visibility = View.GONE
    }

    fun setData(messages: MutableList<MutableMap<String, String>>) {
        // Read before notifyData replaces the data, so the earlier selection can be carried over
        // by token.
        val checkedMessage = mAdapter?.getCheckedMessage()

        // 插入的消息也要显示编辑的check项
        if (isEditor()) {
            // Items that arrive in edit mode get the editor flag so they show checkboxes. Items
            // whose token matches a previously checked item stay checked.
            messages.forEach {
                // Flags are stored as the string "true" in each message map, which is what the
                // adapter keys expect.
                it[MessageCallSecretaryAdapter.KEY_SHOW_EDITOR] = "true"
                checkedMessage?.forEach { checkedItem ->
                    if (checkedItem["token"] == it["token"]) {
                        it[MessageCallSecretaryAdapter.KEY_CHECKED] = "true"
                    }
                }
            }
        }

        mAdapter?.notifyData(messages)
        showView(messages)
        // Scrolls to the last item.
        findViewById<RecyclerView>(R.id.mRecyclerView)?.scrollToPosition(messages.size-1)
    }

    private fun showView(messages: MutableList<MutableMap<String, String>>?) {
        // A null or empty list shows the placeholder; anything else shows the list.
        if(messages.isNullOrEmpty()) {
            varyViewHelper?.showEmptyView()
        } else {
            varyViewHelper?.showDataView()
        }
    }
}
