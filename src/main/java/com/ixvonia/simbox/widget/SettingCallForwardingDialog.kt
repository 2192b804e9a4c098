/*
 * Shows a call-forwarding setting dialog that edits one phone number and passes button taps, with
 * a stored integer sub-type, to a listener the caller supplies. Callers chain the setters for
 * title, edit mode, initial number, cancel flags, sub-type and listener, then call showDialog. The
 * setters must come first because onCreateDialog reads those fields once, when it builds the view.
 * Every click first copies the EditText content into phoneNumber, so each callback gets the
 * current text; only the two cancel buttons dismiss the dialog themselves.
 */
package com.ixvonia.simbox.widget

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager

import com.ixvonia.simbox.R

import io.netty.util.internal.StringUtil

class SettingCallForwardingDialog : AppCompatDialogFragment(), View.OnClickListener {
    /**
     * Set in onAttach; onCreateDialog dereferences it with !!, so it relies on onAttach having run
     * before the dialog is built.
     */
    private var mContext: Context? = null
    private var llUpdateView: LinearLayout? = null
    private var llCancelAndDone: LinearLayout? = null
    private var mIvCallForwardingSelect: ImageView? = null
    private var mTvTitle: TextView? = null
    private var mTvCancel: TextView? = null
    private var mTvDone: TextView? = null
    private var mTvUpdate: TextView? = null
    private var mTvClose: TextView? = null
    private var mTvCancel2: TextView? = null
    private var mEtEdit: EditText? = null
    private var mTitle: String? = null
    private var mEditDone = false
    /**
     * Read by KeyBackListener on every key event; false makes the dialog swallow Back.
     */
    private var mBackCancel = true
    private var mTouchOutSideCancel = true
    private var mOnItemClickListener: OnItemClickListener? = null
    /**
     * Passed unchanged as cfType to every listener callback.
     */
    private var subType: Int = 0
    /**
     * Holds the initial text from setEditText until the first click, after which it always mirrors
     * the EditText content.
     */
    private var phoneNumber = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layoutInflater = activity?.layoutInflater
        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView below.
        @SuppressLint("InflateParams") val view: View? = layoutInflater?.inflate(R.layout.fragment_settingcallforwarding_dialog, null)
        val dialog = AlertDialog.Builder(mContext!!)

        llUpdateView = view?.findViewById(R.id.llUpdateView)
        llCancelAndDone = view?.findViewById(R.id.llCancelAndDone)
        mIvCallForwardingSelect = view?.findViewById(R.id.mIvCallForwardingSelect)
        mTvTitle = view?.findViewById(R.id.mTvTitle)
        mTvCancel = view?.findViewById(R.id.mTvCancel)
        mTvDone = view?.findViewById(R.id.mTvDone)
        mTvUpdate = view?.findViewById(R.id.mTvUpdate)
        mTvClose = view?.findViewById(R.id.mTvClose)
        mTvCancel2 = view?.findViewById(R.id.mTvCancel2)
        mEtEdit = view?.findViewById(R.id.mEtEdit)

        // The title is replaced only when non-empty; otherwise the layout's own text stays.
        if (!StringUtil.isNullOrEmpty(mTitle))
            mTvTitle!!.text = mTitle

        if (!StringUtil.isNullOrEmpty(phoneNumber)){
            mEtEdit!!.setText(phoneNumber)
            // Moves the cursor past the last character, e.g. "12345" puts it at index 5, so typing
            // appends.
            mEtEdit!!.setSelection(phoneNumber.length)
        }

        // true shows the update/close row and hides cancel/done; false does the reverse, so
        // exactly one row is visible.
        if (mEditDone){
            llUpdateView?.visibility = View.VISIBLE
            llCancelAndDone?.visibility = View.GONE
        }else{
            llUpdateView?.visibility = View.GONE
            llCancelAndDone?.visibility = View.VISIBLE
        }

        dialog.setOnKeyListener(KeyBackListener())
        mTvCancel?.setOnClickListener(this)
        mTvDone?.setOnClickListener(this)
        mTvUpdate?.setOnClickListener(this)
        mTvClose?.setOnClickListener(this)
        mTvCancel2?.setOnClickListener(this)
        mIvCallForwardingSelect?.setOnClickListener(this)
        dialog.setView(view)
        val alertDialog = dialog.create()
        // Read only at creation, so calling setTouchOutSideCancel after the dialog is built has no
        // effect on it.
        alertDialog.setCanceledOnTouchOutside(mTouchOutSideCancel)
        return alertDialog
    }


    override fun onClick(p0: View?) {
        // Captured before dispatch so Done, Update, Close and Select report the edited number;
        // those four do not dismiss, leaving that to the listener.
        phoneNumber = mEtEdit?.text.toString()
        when (p0!!.id) {
            R.id.mTvCancel -> {
                dismiss()
            }

            R.id.mTvCancel2 -> {
                dismiss()
            }

            R.id.mTvDone -> {
                mOnItemClickListener?.onDone(this.subType, this.phoneNumber)
            }

            R.id.mTvUpdate -> {
                mOnItemClickListener?.onUpdate(this.subType, this.phoneNumber)
            }

            R.id.mTvClose -> {
                mOnItemClickListener?.onClose(this.subType, this.phoneNumber)
            }

            R.id.mIvCallForwardingSelect->{
                mOnItemClickListener?.onSelect(this.subType, this.phoneNumber)
            }
        }
    }

    fun setTitle(mTitle: String) : SettingCallForwardingDialog {
        this.mTitle = mTitle
        return this
    }

    fun setEditDone(mEditDone: Boolean): SettingCallForwardingDialog {
        this.mEditDone = mEditDone
        return this
    }

    fun setEditText(phone: String): SettingCallForwardingDialog {
        this.phoneNumber = phone
        return this
    }

    fun setCancel(mBackCancel: Boolean): SettingCallForwardingDialog {
        this.mBackCancel = mBackCancel
        return this
    }

    fun setTouchOutSideCancel(mTouchOutSideCancel: Boolean): SettingCallForwardingDialog {
        this.mTouchOutSideCancel = mTouchOutSideCancel
        return this
    }

    fun setSubType(subType: Int): SettingCallForwardingDialog {
        this.subType = subType
        return this
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener): SettingCallForwardingDialog {
        this.mOnItemClickListener = mOnItemClickListener
        return this
    }

    /**
     * Tags the dialog with the class's simple name. If a fragment with that tag is already added,
     * that fragment is shown again and this instance and its settings are not used. Any exception
     * is printed and swallowed.
     */
    fun showDialog(fragmentManager: FragmentManager) {
        try {
            val dialogTag = javaClass.simpleName
            val fragment = fragmentManager.findFragmentByTag(dialogTag)
            val ft = fragmentManager.beginTransaction()
            if (fragment != null && fragment.isAdded) {
                ft.show(fragment).commitAllowingStateLoss()
            } else {
                ft.add(this, dialogTag)
                ft.commitAllowingStateLoss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Each callback receives the stored subType and the number captured at click time.
     */
    interface OnItemClickListener {
        fun onSelect(cfType: Int, phoneNumber: String)
        fun onClose(cfType: Int, phoneNumber: String)
        fun onDone(cfType: Int, phoneNumber: String)
        fun onUpdate(cfType: Int, phoneNumber: String)
    }

    /**
     * 监听按键-屏蔽返回键
     * 不允许返回取消时,按返回键返回true,拦截该按键
     */
    inner class KeyBackListener : DialogInterface.OnKeyListener{
        override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
            // The key action is not checked, so both the down and up events of Back are consumed;
            // every other key returns false and is handled normally.
            return keyCode == KeyEvent.KEYCODE_BACK && !mBackCancel
        }
    }
}
