/*
 * Shows a dialog for entering a call-forwarding number and reports what the user chose. Callers
 * configure it with chained setters, then call showDialog. onCreateDialog inflates the layout,
 * copies in the stored title and number, and shows one of two button rows depending on the
 * edit-done flag. Each click first reads the field's text back into phoneNumber, then passes it
 * with cfType to the registered listener. Title, number, edit-done and touch-outside values are
 * read only in onCreateDialog, so they must be set before the dialog is created.
 */
package com.ixvonia.simbox.view.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager

import com.ixvonia.simbox.R

class SettingCallForwardDialog: AppCompatDialogFragment(), View.OnClickListener {

    private var mContext: Context? = null
    private var mTitle: String? = null
    /**
     * When true, the update/close row is shown; when false, the cancel/done row is shown.
     */
    private var mEditDone = false
    /**
     * Seeds the edit field and is overwritten with the field's text on every click.
     */
    private var phoneNumber = ""

    private var mBackCancel: Boolean = true
    private var mTouchOutSideCancel: Boolean = true

    private var mTvCancel: TextView ?= null
    private var mTvTitle: TextView ?= null
    private var mTvDone: TextView ?= null
    private var mTvUpdate: TextView ?= null
    private var mTvClose: TextView ?= null

    private var mTvCancelTwo: TextView ?= null
    private var mEtEdit: EditText?= null

    private var llUpdateView: LinearLayout?= null
    private var llCancelAndDone: LinearLayout?= null

    private var mIvCallForwardingSelect: ImageView?= null

    private var mOnChildItemClickListener: OnChildItemClickListener? = null

    /**
     * Passed unchanged to every listener callback; stays -1 unless setCfType_2 is called.
     */
    var cfType = -1

    /**
     * onDone, onUpdate and onClose receive the text as it was at click time and are followed by
     * dismiss(); onSelect gets no arguments and leaves the dialog open.
     */
    interface OnChildItemClickListener {
        fun onDone(cfType: Int, phoneNumber: String)

        fun onUpdate(cfType: Int, phoneNumber: String)

        fun onClose(cfType: Int, phoneNumber: String)

        fun onSelect()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater: LayoutInflater? = activity?.layoutInflater
        var view: View? = null
        if (null != inflater) {
            view = inflater.inflate(R.layout.fragment_setting_callforward_dialog, null)
        }
        // mContext is assigned in onAttach, which the fragment lifecycle runs before this method.
        val builder: AlertDialog.Builder = AlertDialog.Builder(mContext!!)
        // If no inflater was available, view is null and every field stays null, so the ?. calls
        // below do nothing.
        initView(view)

        mTvTitle?.text = mTitle
        mEtEdit?.setText(phoneNumber)
        // Puts the cursor after the last digit; for "12345" the selection index is 5.
        mEtEdit?.setSelection(phoneNumber.length)
        if (mEditDone) {
            llUpdateView?.visibility = View.VISIBLE
            llCancelAndDone?.visibility = View.GONE
        } else {
            llUpdateView?.visibility = View.GONE
            llCancelAndDone?.visibility = View.VISIBLE
        }
        builder.setOnKeyListener(KeyBackListener())
        mTvCancel?.setOnClickListener(this)
        mTvDone?.setOnClickListener(this)
        mTvUpdate?.setOnClickListener(this)
        mTvClose?.setOnClickListener(this)
        mTvCancelTwo?.setOnClickListener(this)
        mIvCallForwardingSelect?.setOnClickListener(this)
        builder.setView(view)
        val dialog: AlertDialog = builder.create()
        // Only outside touches are configured here; the back key is handled by KeyBackListener
        // instead of setCancelable.
        dialog.setCanceledOnTouchOutside(mTouchOutSideCancel)
        return dialog
    }

    private fun initView(view: View?) {
        mTvCancel = view?.findViewById(R.id.mTvCancel)
        mTvTitle = view?.findViewById(R.id.mTvTitle)
        mTvDone = view?.findViewById(R.id.mTvDone)
        mTvUpdate = view?.findViewById(R.id.mTvUpdate)
        mTvClose = view?.findViewById(R.id.mTvClose)
        mTvCancelTwo = view?.findViewById(R.id.mTvCancelTwo)
        mEtEdit = view?.findViewById(R.id.mEtEdit)
        llUpdateView = view?.findViewById(R.id.llUpdateView)
        llCancelAndDone = view?.findViewById(R.id.llCancelAndDone)
        mIvCallForwardingSelect = view?.findViewById(R.id.mIvCallForwardingSelect)
    }

    override fun onClick(v: View?) {
        // Reading the text before branching means each callback reports the current field content,
        // not the value passed to setEditNumber.
        phoneNumber = mEtEdit?.text.toString()
        when (v?.id) {
            R.id.mTvCancel -> {
                dismiss()
            }
            R.id.mTvDone -> {
                mOnChildItemClickListener?.onDone(cfType, phoneNumber)
                dismiss()
            }
            R.id.mTvUpdate -> {
                mOnChildItemClickListener?.onUpdate(cfType, phoneNumber)
                dismiss()
            }
            R.id.mTvClose -> {
                mOnChildItemClickListener?.onClose(cfType, phoneNumber)
                dismiss()
            }
            R.id.mTvCancelTwo -> {
                dismiss()
            }
            R.id.mIvCallForwardingSelect -> {
                mOnChildItemClickListener?.onSelect()
            }
        }
    }

    fun setTitle(mTitle:String): SettingCallForwardDialog{
        this.mTitle = mTitle
        return this

    }

    fun setEditDone(mEditDone: Boolean): SettingCallForwardDialog{
        this.mEditDone = mEditDone
        return this

    }

    fun setEditNumber(phone: String): SettingCallForwardDialog{
        phoneNumber = phone
        return this

    }

    /**
     * mBackCancel is checked on every key event, while mTouchOutSideCancel takes effect only when
     * the dialog is created.
     */
    fun setCancel(mBackCancel:Boolean, mTouchOutSideCancel: Boolean): SettingCallForwardDialog{
        this.mBackCancel = mBackCancel
        this.mTouchOutSideCancel = mTouchOutSideCancel
        return this
    }

    fun setCfType_2(cfType: Int): SettingCallForwardDialog{
        this.cfType = cfType
        return this
    }

    fun setOnItemClickListener(mOnItemClickListener: OnChildItemClickListener)
            : SettingCallForwardDialog{
        this.mOnChildItemClickListener = mOnItemClickListener
        return this
    }
    inner class KeyBackListener: DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
            // Returning true consumes the key, for both press and release. For example, with
            // setCancel(false, true) the back key is ignored but an outside touch still closes the
            // dialog.
            return keyCode == KeyEvent.KEYCODE_BACK && !mBackCancel
        }

    }

    /**
     * Shows the already added instance if there is one, otherwise adds this dialog.
     */
    fun showDialog(fragmentManager: FragmentManager){
        try {
            // The simple class name is the tag, so an instance already added under that tag is
            // reused rather than added twice.
            val tag = javaClass.simpleName
            val fragment = fragmentManager.findFragmentByTag(tag)
            val fragmentTransaction = fragmentManager.beginTransaction()
            // commitAllowingStateLoss lets this run after the host has saved its state, in which
            // case the change may be lost if the state is restored.
            if (fragment != null && fragment.isAdded) {
                fragmentTransaction.show(fragment)
                        .commitAllowingStateLoss()
            } else {
                fragmentTransaction.add(this, tag)
                fragmentTransaction.commitAllowingStateLoss()
            }
        }catch (e: java.lang.Exception){
            // Failures are only printed; the caller gets no signal that the dialog was not shown.
            e.printStackTrace()
        }
    }

}
