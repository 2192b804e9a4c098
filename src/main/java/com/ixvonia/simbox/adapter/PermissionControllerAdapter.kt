/*
 * Binds each PermissionControllerResponse to a row that shows its name, its steps one per line,
 * and a button. A tap on the button passes that row's data to the Callback registered through
 * setCallback. setDatas swaps the list contents and redraws every row. The callback is read at tap
 * time, so one set after binding still applies.
 */
package com.ixvonia.simbox.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.ixvonia.simbox.R
import com.ixvonia.simbox.http.response.PermissionControllerResponse

class PermissionControllerAdapter : CommonAdapter<PermissionControllerResponse> {
    private var listener: OnItemClickListener? = null

    /**
     * Convenience constructor that uses the item_permission_controller layout and an inflater
     * built from the same context.
     */
    constructor(mContext: Context, mDatas: List<PermissionControllerResponse>) : super(
        mContext,
        R.layout.item_permission_controller,
        LayoutInflater.from(mContext),
        mDatas
    )

    constructor(
        mContext: Context,
        layoutId: Int,
        mInflater: LayoutInflater,
        mDatas: List<PermissionControllerResponse>
    ) : super(
        mContext,
        layoutId,
        mInflater,
        mDatas
    )

    fun setListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /**
     * Clears and refills the adapter's existing list in place instead of replacing it, then
     * redraws all rows.
     */
    fun setDatas(datas: List<PermissionControllerResponse>) {
        mDatas.clear()
        mDatas.addAll(datas)
        notifyDataSetChanged()
    }

    override fun convert(holder: ViewHolder?, data: PermissionControllerResponse) {
        holder?.convertView?.findViewById<TextView>(R.id.tvPermissionName)?.text = data.name

        // Joins the steps with a line break between each pair and none at the end. Steps A and B
        // become A, a break, then B. An empty steps list leaves the text empty.
        val buffer = StringBuffer()
        for ((index, value) in data.steps.withIndex()) {
            if (index == 0) {
                buffer.append(value)
            } else {
                buffer.append("\n$value")
            }
        }
        holder?.convertView?.findViewById<TextView>(R.id.tvSteps)?.text = buffer.toString()

        // The click listener is set again on each bind, so a recycled button reports the row it
        // now shows.
        holder?.convertView?.findViewById<Button>(R.id.btSet)
            ?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    callback?.onClick(data)
                }
            })
    }

    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    interface Callback {
        fun onClick(data: PermissionControllerResponse)
    }

    /**
     * 创建一个回调接口
     */
    interface OnItemClickListener {
        fun onItemClick(imsi: String?)
    }

}
