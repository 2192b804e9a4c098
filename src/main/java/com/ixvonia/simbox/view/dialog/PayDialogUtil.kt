/*
 * Builds and shows the payment dialogs: a method picker, two payment-success prompts and a
 * balance-payment confirmation. Each builder inflates a layout into a Dialog styled R.style.Dialog
 * and wires its buttons. It then sizes the window to 90% of DialogUtil.SCREEN_WIDTH at 0.9 alpha,
 * shows the dialog and returns it. In the picker, PayViewManager holds the visible PayView rows
 * and acts as a single-choice group, so the pay button reports the method string of the one
 * selected row. choosePayMethod chains the picker to the confirmation dialog when that string is
 * ACCOUNT_AMOUNT.
 */
package com.ixvonia.simbox.view.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.payment.util.PayUtil
import com.ixvonia.simbox.business.subscription.util.UserSubscriptionUtil
import com.ixvonia.simbox.util.DialogUtil

object PayDialogUtil {

    /**
     * Only rows added to the manager can be selected, and hidden rows are never added. The true
     * flag passed to PayView marks the preselected row: balance when isShowBalancePay is set,
     * otherwise the first other row shown. For example, isShowBalancePay=false with WeChat
     * installed starts on WEIXIN. If neither balance nor the other methods are shown, no row is
     * added and the pay button reports an empty string.
     */
    fun createPayDialog(
        isShowBalancePay: Boolean,
        showOther: Boolean,
        context: Context,
        listener: OnPayClickListener?
    ): Dialog {
        DialogUtil.setScreenParams(SimboxApp.getInstance())
        val dialog = Dialog(context, R.style.Dialog)
        dialog.setContentView(R.layout.dialog_pay_method)
        val layoutPayBalance = dialog.findViewById<View>(R.id.layoutPayBalance)
        val layoutPayWeixin = dialog.findViewById<View>(R.id.layoutPayWeixin)
        val layoutPayAli = dialog.findViewById<View>(R.id.layoutPayAli)
        val layoutPayPaypal = dialog.findViewById<View>(R.id.layoutPayPaypal)
        val rbBalance = dialog.findViewById<RadioButton>(R.id.rbBalance)
        val rbWeixin = dialog.findViewById<RadioButton>(R.id.rbWeixin)
        val rbAli = dialog.findViewById<RadioButton>(R.id.rbAli)
        val rbPaypal = dialog.findViewById<RadioButton>(R.id.rbPaypal)
        val btnPay = dialog.findViewById<Button>(R.id.btPay)
        val ivClose = dialog.findViewById<View>(R.id.ivClose)
        // Balance payment is shown only when requested
        val manager = PayViewManager()
        if (isShowBalancePay) {
            manager.addPayView(PayView(layoutPayBalance, rbBalance, true, "ACCOUNT_AMOUNT"))
        } else {
            layoutPayBalance.visibility = View.GONE
        }
        // Other payment methods are shown only when requested; WeChat only if installed
        if (!showOther) {
            layoutPayWeixin.visibility = View.GONE
            layoutPayAli.visibility = View.GONE
            layoutPayPaypal.visibility = View.GONE
        } else {
            // Without WeChat, Alipay becomes the first other row and takes the default selection
            // when balance is hidden; PayPal is never preselected.
            if (!PayUtil.isWeixinInstalled()) {
                layoutPayWeixin.visibility = View.GONE
                manager.addPayView(
                    PayView(
                        layoutPayAli,
                        rbAli,
                        !isShowBalancePay,
                        "ALIPAY"
                    )
                )
                manager.addPayView(
                    PayView(
                        layoutPayPaypal,
                        rbPaypal,
                        false,
                        "PAYPAL"
                    )
                )
            } else {
                manager.addPayView(
                    PayView(
                        layoutPayWeixin,
                        rbWeixin,
                        !isShowBalancePay,
                        "WEIXIN"
                    )
                )
                manager.addPayView(
                    PayView(
                        layoutPayAli,
                        rbAli,
                        false,
                        "ALIPAY"
                    )
                )
                manager.addPayView(
                    PayView(
                        layoutPayPaypal,
                        rbPaypal,
                        false,
                        "PAYPAL"
                    )
                )
            }
        }
        ivClose.setOnClickListener {
            dialog.dismiss()
        }
        // Every row click goes through setCurrentPay, which checks that row's radio button and
        // unchecks every other managed one.
        layoutPayBalance.setOnClickListener { manager.setCurrentPay(layoutPayBalance) }
        layoutPayWeixin.setOnClickListener { manager.setCurrentPay(layoutPayWeixin) }
        layoutPayAli.setOnClickListener { manager.setCurrentPay(layoutPayAli) }
        layoutPayPaypal.setOnClickListener { manager.setCurrentPay(layoutPayPaypal) }
        // The dialog is dismissed whether or not a listener was given. The listener gets the
        // selected row's method, or an empty string when no row is selected.
        btnPay.setOnClickListener {
            listener?.let {
                val payMethod = manager.currentPay
                it.onClick(payMethod)
            }
            dialog.dismiss()
        }
        // Set dialog window parameters
        val dialogWindow = dialog.window
        // The attributes are read, edited and assigned back to the window, which is what makes the
        // new size and alpha take effect.
        val lp = dialogWindow!!.attributes
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Width is 90% of the screen width, e.g. 1080 px gives 972.
        lp.width = (DialogUtil.SCREEN_WIDTH * 0.90).toInt()
        lp.alpha = 0.9f
        dialog.window!!.attributes = lp
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        return dialog
    }

    interface OnPayClickListener {
        fun onClick(payMethod: String?)
    }


    // Prompt that the payment is successful and ask whether to activate the package
    fun showPaySuccessDialogToActivate(
        context: Context,
        cancelByTouch: Boolean,
        listener: OnPaySuccessListener?
    ): Dialog {
        DialogUtil.setScreenParams(SimboxApp.getInstance())
        val dialog = Dialog(context, R.style.Dialog)
        dialog.setContentView(R.layout.dialog_pay_sucess)
        val btCancel = dialog.findViewById<Button>(R.id.btCancel)
        val btActive = dialog.findViewById<Button>(R.id.btActive)
        btCancel.setOnClickListener {
            dialog.dismiss()
        }
        // The listener runs before dismissal; with no listener, Activate only closes the dialog.
        btActive.setOnClickListener {
            listener?.let {
                it.onClick()
            }
            dialog.dismiss()
        }
        //Set key listener to limit return key
        dialog.setOnKeyListener { dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent ->
            var consumed = false
            // With cancelByTouch false, the back key's down event is consumed, so back does not
            // close the dialog. With it true, every key event passes through and back cancels as
            // usual.
            if (!cancelByTouch && keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    consumed = true
                }
            }
            consumed
        }
        // Set dialog window parameters
        val dialogWindow = dialog.window
        val lp = dialogWindow!!.attributes
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.width = (DialogUtil.SCREEN_WIDTH * 0.90).toInt()
        lp.alpha = 0.9f
        dialog.window!!.attributes = lp
        // The same flag governs touches outside, so one switch makes the prompt either freely
        // cancellable or closable only by its buttons.
        dialog.setCanceledOnTouchOutside(cancelByTouch)
        dialog.show()
        return dialog
    }

    interface OnPaySuccessListener {

        fun onClick()

    }

    // Prompt that the payment is successful and do not activate the package
    fun createPaySuccessNotToActiveDialog(context: Context, cancelByTouch: Boolean): Dialog {
        DialogUtil.setScreenParams(SimboxApp.getInstance())
        val dialog = Dialog(context, R.style.Dialog)
        dialog.setContentView(R.layout.dialog_pay_sucess_not_active)
        val btCancel = dialog.findViewById<Button>(R.id.btCancel)
        val btActive = dialog.findViewById<Button>(R.id.btActive)
        val btReport = dialog.findViewById<Button>(R.id.btReport)
        // All three buttons only dismiss, so this prompt reports no choice to the caller.
        btReport.setOnClickListener {
            dialog.dismiss()
        }
        btCancel.setOnClickListener {
            dialog.dismiss()
        }
        btActive.setOnClickListener {
            dialog.dismiss()
        }
        //Set key listener to limit return key
        dialog.setOnKeyListener { dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent ->
            var consumed = false
            // Same rule as the activation prompt: back is blocked only when cancelByTouch is
            // false.
            if (!cancelByTouch && keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    consumed = true
                }
            }
            consumed
        }
        // Set dialog window parameters
        val dialogWindow = dialog.window
        val lp = dialogWindow!!.attributes
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.width = (DialogUtil.SCREEN_WIDTH * 0.90).toInt()
        lp.alpha = 0.9f
        dialog.window!!.attributes = lp
        dialog.setCanceledOnTouchOutside(cancelByTouch)
        dialog.show()
        return dialog
    }

    /**
     * Confirmation page before balance payment
     */
    fun createBalancePayConfirmDialog(
        context: Context,
        goodsVo: UserSubscriptionUtil.ViewGoodsVo,
        listener: OnPayConfirmListener?
    ): Dialog {
        DialogUtil.setScreenParams(SimboxApp.getInstance())
        val dialog = Dialog(context, R.style.Dialog)
        dialog.setContentView(R.layout.dialog_balance_pay_confirm)
        val tvPriceSymbol = dialog.findViewById<TextView>(R.id.tvPriceSymbol)
        val tvPrice = dialog.findViewById<TextView>(R.id.tvPrice)
        // The button with id btReport is the confirming one: it notifies the listener, then
        // dismisses the dialog.
        val btCancel = dialog.findViewById<Button>(R.id.btReport)
        // The currency code is shown upper-cased, e.g. usd as USD.
        tvPriceSymbol.text = goodsVo.currencyType?.toUpperCase()
        // goodsPrice is divided by 100 for display, e.g. 1999 becomes 19.99.
        tvPrice.text = (goodsVo.goodsPrice?.let { it.toDouble().div(100) }).toString()
        btCancel.setOnClickListener {
            listener?.onClick()
            dialog.dismiss()
        }
        // Set dialog window parameters
        val dialogWindow = dialog.window
        val lp = dialogWindow!!.attributes
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.width = (DialogUtil.SCREEN_WIDTH * 0.90).toInt()
        lp.alpha = 0.9f
        dialog.window!!.attributes = lp
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        return dialog
    }

    interface OnPayConfirmListener {
        fun onClick()
    }

    /** The pay dialog; a balance payment is confirmed first. [pay] gets the chosen method. */
    fun choosePayMethod(context: Context, isShowBalancePay: Boolean, goodsVo: UserSubscriptionUtil.ViewGoodsVo, pay: (String) -> Unit) {
        // showOther is always true here, so the other methods appear, subject to the WeChat check.
        createPayDialog(isShowBalancePay, true, context, object : OnPayClickListener {
            override fun onClick(payMethod: String?) {
                // A null method becomes an empty string, so pay always receives a non-null value.
                val method = payMethod ?: ""
                // A balance payment waits for the confirmation dialog, and pay runs only when that
                // dialog's confirm button is pressed. Any other method calls pay at once.
                if (method == "ACCOUNT_AMOUNT") {
                    createBalancePayConfirmDialog(context, goodsVo, object : OnPayConfirmListener {
                        override fun onClick() = pay(method)
                    })
                } else {
                    pay(method)
                }
            }
        })
    }

    //PayView Manager
    private class PayViewManager {
        /**
         * Starts as an empty list; addPayView recreates it if it is ever null.
         */
        private var payViews: ArrayList<PayView?>? = ArrayList()

        /**
         * Scans in insertion order and returns the first selected row's method, or an empty string
         * when none is selected. Every entry is assumed non-null.
         */
        val currentPay: String?
            get() {
                for (i in payViews!!.indices) {
                    val payView = payViews!![i]
                    if (payView!!.isSelected) {
                        return payView.payMethod
                    }
                }
                return ""
            }

        /**
         * Null rows are ignored, and a row already in the list is not added again. The empty-list
         * branch adds the first row, after which the contains check finds it and skips a second
         * add.
         */
        fun addPayView(payView: PayView?) {
            if (payView == null) {
                return
            }
            if (payViews == null) {
                payViews = ArrayList<PayView?>()
            }
            if (payViews!!.isEmpty()) {
                payViews!!.add(payView)
            }
            if (!payViews!!.contains(payView)) {
                payViews!!.add(payView)
            }
        }

        /**
         * Compares each row's layout with the clicked view. The matching row ends up selected and
         * every other row is cleared, keeping the radio buttons and the isSelected flags in step.
         */
        fun setCurrentPay(layout: View) {
            for (i in payViews!!.indices) {
                val payView = payViews!![i]
                if (payView!!.layout == layout) {
                    payView.radioButton!!.isChecked = true
                    payView.isSelected = true
                } else {
                    payView.radioButton!!.isChecked = false
                    payView.isSelected = false
                }
            }
        }
    }

    //A view encapsulation class containing its layout, RadioButton and pay method
    class PayView(
        var layout: View?,
        var radioButton: RadioButton?,
        var isSelected: Boolean,
        var payMethod: String?
    ) {
        /**
         * Syncs the radio button with the initial selection at construction, so radioButton must
         * be non-null or this throws.
         */
        init {
            radioButton!!.isChecked = isSelected
        }
    }
}
