/*
 * Builds a full-width dialog with a title, confirm and cancel labels, and a numeric text field
 * whose value is kept between 0 and 365. Every constructor calls initView, which inflates the
 * layout and caches the four views. The setters and getters then work on those cached views, so
 * callers customize the texts after construction and read the entered value through getEditText.
 */
package com.ixvonia.simbox.business.tempContact.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.ixvonia.simbox.R
import com.ixvonia.simbox.util.Utils

class InputDaysDialog : Dialog {

  private var titleView: TextView? = null
  private var sureView: TextView? = null
  private var cancelView: TextView? = null
  private var editText: EditText? = null

  constructor(context: Context, themeResId: Int) : super(context, themeResId) {
    initView()
  }

  constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener) : super(context, cancelable, cancelListener) {
    initView()
  }

  constructor(context: Context) : super(context) {
    initView()
  }

  /**
   * Overload for an Activity context; it behaves like the plain Context constructor.
   */
  constructor(context: Activity) : super(context) {
    initView()
  }

  fun setTitle(title: String) {
    titleView!!.text = title
  }

  fun getCancelView(): TextView? {
    return cancelView;
  }

  public fun getEditText(): EditText? {
    return editText;
  }

  public fun getSureView(): TextView? {
    return sureView;
  }

  public fun getTitleView(): TextView? {
    return titleView;
  }

  /**
   * Places the cursor after the inserted text, so editing continues at the end.
   */
  fun setEditTextMsg(msg: String) {
    editText!!.setText(msg)
    editText!!.setSelection(msg.length)
  }

  fun setSure(strSure: String) {
    sureView!!.text = strSure
  }

  fun setCancel(strCancel: String) {
    cancelView!!.text = strCancel
  }

  private fun initView() {
    val view = LayoutInflater.from(context).inflate(R.layout.dialog_edittext_inputdays, null)
    titleView = view.findViewById<View>(R.id.tv_title) as TextView
    sureView = view.findViewById<View>(R.id.tv_sure) as TextView
    cancelView = view.findViewById<View>(R.id.tv_cancle) as TextView
    editText = view.findViewById<View>(R.id.editText) as EditText
    editText?.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // An empty field is left as is, so the user can clear it before typing a new number.
        if (s.toString().length == 0) { return }
        val numValues = Integer.parseInt(s.toString())
        if (numValues < 0) {
          editText?.setText("0") //会显示在EditText上的内容
        } else if (numValues > 365) {
          editText?.setText("365") //会显示在EditText上的内容
          editText?.setSelection(3)
        }
      }
      override fun afterTextChanged(s: Editable?) { }
    })
    setContentView(view)
    view.setBackgroundColor(Utils.getApp().resources.getColor(R.color.transparent))
    val window: Window? = this.getWindow()
    window!!.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    val windowManager: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display: Display = windowManager.getDefaultDisplay() //为获取屏幕宽、高
    val attributes: WindowManager.LayoutParams = window.getAttributes() //获取对话框当前的参值
    // The width is set to the full display width in pixels, and the height keeps the dialog's
    // existing value.
    attributes.width = (display.getWidth() * 1) //宽度设置为屏幕
    window.setAttributes(attributes)
  }
}
