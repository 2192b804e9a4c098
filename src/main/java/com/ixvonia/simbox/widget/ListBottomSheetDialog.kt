package com.ixvonia.simbox.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixvonia.simbox.R
import com.ixvonia.simbox.adapter.ListBottomSheetAdapter

/**
 * Shows a bottom sheet holding a list of strings and a cancel button, and passes item clicks and
 * long clicks back to the caller as positions. The init block builds the dialog and shows it
 * straight away, so creating the object is enough to display the sheet. Picking an item or
 * pressing cancel dismisses the sheet, and show() can bring the same dialog back.
 */
class ListBottomSheetDialog(private val mContext: Context,
                            private val mList: MutableList<String>,
                            private val mOnItemClickListener: OnItemClickListener?) {
    private var mRecyclerView: RecyclerView? = null
    private var mAdapter: ListBottomSheetAdapter? = null
    private var mBtnCancel: Button? = null
    internal var mDialog: BottomSheetDialog? = null


    /**
     * Returns false while no dialog has been created, as well as when the dialog is hidden.
     */
    fun isShowing(): Boolean {
        mDialog?.let {
            if (it.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calling this again builds and shows a new dialog and replaces mDialog, and the previous
     * dialog stays on screen.
     */
    fun initView() {
        mDialog = BottomSheetDialog(mContext)
        val contentView =
            LayoutInflater.from(mContext).inflate(R.layout.bottomsheetdialog, null)
        val window = mDialog!!.window
        //设置状态栏沉浸式
        window!!.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        mRecyclerView = contentView.findViewById(R.id.recyclerView)
        mBtnCancel = contentView.findViewById(R.id.btnCancel)
        mBtnCancel!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                mDialog!!.dismiss()
            }
        })
        val manager = LinearLayoutManager(mContext)
        mRecyclerView!!.setLayoutManager(manager)
        mRecyclerView!!.setItemAnimator(DefaultItemAnimator())
        mAdapter = ListBottomSheetAdapter(mList, mContext)
        mAdapter!!.setOnItemClickListener(object :
            ListBottomSheetAdapter.OnItemClickListener {
            override fun onClick(position: Int) {
                // Dismisses the sheet before forwarding the position, and the listener is
                // optional.
                mDialog!!.dismiss()
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(position)
                }
            }

            override fun onLongClick(position: Int) {
                mDialog!!.dismiss()
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onLongClick(position)
                }
            }
        })
        mRecyclerView!!.setAdapter(mAdapter)
        mDialog!!.setContentView(contentView)
        mDialog!!.show()
    }

    fun dismiss() {
        if (isShowing()) {
            mDialog!!.dismiss()
        }
    }

    fun show() {
        mDialog?.show();
    }

    interface OnItemClickListener {
        fun onClick(position: Int)
        fun onLongClick(position: Int)
    }

    /**
     * This block must stay below the property declarations: Kotlin runs the property initializers
     * in order, so if it moved above them, their null values would overwrite the views set up by
     * initView.
     */
    init {
        initView()
    }
}
