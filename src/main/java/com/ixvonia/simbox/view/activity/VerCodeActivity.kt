package com.ixvonia.simbox.view.activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.bean.VerCodeMessage
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.VerCodePresenter
import com.ixvonia.simbox.util.CountryDetector
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.getRealNumber
import com.ixvonia.simbox.util.readyGoThenFinish
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.SipPhoneUtil
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.TimeUtils
import com.ixvonia.simbox.util.Utils
import com.ixvonia.simbox.view.custom.VerCodeView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_vercode.*

class VerCodeActivity : BaseMvpActivity<VerCodeActivity, VerCodePresenter>() {

    override fun getPresenterClass(): Class<VerCodePresenter> = VerCodePresenter::class.java
    override fun tellMeLayout(): Int {
        return R.layout.activity_vercode
    }

    var dialog: Dialog? = null

    var time: Int = 60
    var countryCode: String = ""
    var country: String = ""
    var number: String = ""
    var imsi: String? = ""
    var type: String = ""
    var password: String = ""
    // Cleared each time the picture-code dialog opens; confirm forwards nothing while it stays
    // empty.
    var picCodeID: String = ""

    // Last fully entered code, sent to the presenter and passed on to PasswordActivity by
    // toPassWord.
    private var smsCode: String = ""

    // Kept so a restarted countdown can dispose the previous one; otherwise two timers would both
    // write tvGetCode.
    private var countDownDisposable: Disposable? = null

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        mToolBar.hiddenDivider()
        mToolBar.showLeftImage(R.mipmap.back, View.OnClickListener {
            processBack()
        })
        // The business-type argument is "2" for the login, reset and forgot flows and "1" for
        // register. Only the login flows send the password. A type outside the companion constants
        // does nothing.
        vercode.setOnInputCompleteListener(object : VerCodeView.OnInputCompleteListener {
            override fun onComplete(code: String) {
                smsCode = code
                when (type) {
                    TYPE_LOGIN, TYPE_LOGIN_NEW -> mPresenter?.login(
                        countryCode,
                        number,
                        password,
                        smsCode
                    )
                    TYPE_RESET_PWD, TYPE_FORGOT_PWD -> mPresenter?.verifySmsVerificationCode(
                        countryCode,
                        "2",
                        number,
                        smsCode
                    )
                    TYPE_RESET_PWD_WHEN_LOGOUT -> mPresenter?.verifySmsVerificationCode(
                        countryCode,
                        "2",
                        number,
                        smsCode
                    )
                    TYPE_REGISTER -> mPresenter?.verifySmsVerificationCode(
                        countryCode,
                        "1",
                        number,
                        smsCode
                    )
                }
            }
        })
        // Uses the same "1"/"2" mapping as code entry and passes true as the last argument; the
        // automatic send below passes false.
        tvGetCode.setOnClickListener {
            when (type) {
                TYPE_LOGIN, TYPE_LOGIN_NEW -> mPresenter?.getSmsVerificationCode(
                    countryCode,
                    "2",
                    number,
                    true
                )
                TYPE_RESET_PWD, TYPE_FORGOT_PWD -> mPresenter?.getSmsVerificationCode(
                    countryCode,
                    "2",
                    number,
                    true
                )
                TYPE_RESET_PWD_WHEN_LOGOUT -> mPresenter?.getSmsVerificationCode(
                    countryCode,
                    "2",
                    number,
                    true
                )
                TYPE_REGISTER -> mPresenter?.getSmsVerificationCode(
                    countryCode,
                    "1",
                    number,
                    true
                )
            }
        }
        // Must run before the automatic send and the countdown, because both read type,
        // countryCode and number set there.
        initData()
        //如果是登陆退出状态下进入该界面，则默认发送一次短信
        when (type) {
            TYPE_RESET_PWD_WHEN_LOGOUT -> mPresenter?.getSmsVerificationCode(
                countryCode,
                "2",
                number,
                false
            )
        }

        // The countdown starts on open even when no SMS was requested on this screen; its start
        // point comes from the stored timestamp.
        startCountDown();
        Timber.e("startCountDown", "init()")

        try {
            Timber.d("注册短信监听")
            // Paired with the unregister call in onDestroy.
            SipPhoneUtil.registerOnMessageReceiveListener(listener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Acts only if three checks pass. The number must exist in cardInfo.owner as
    // countryCode+number concatenated. The message must contain the localized tip string. At least
    // one six-digit run must be found. For "1234567890123" the matches are "123456" and "789012",
    // and only the first is shown.
    val listener = object : SipPhoneUtil.OnMessageReceiveListener {
        override fun onReceiveMsg(message: VerCodeMessage) {
            Timber.d("收到的短信 = $message")
            var sql = "select * from cardInfo where owner = ?;";
            Timber.d(sql);
            // use closes the cursor after the count is read.
            val hasCode: Boolean = DbHelper3.getInstance().databaseWrapper.rawQuery(
               sql,
                arrayOf(countryCode + number)
            ).use {
                it.count > 0
            }
            if (!hasCode) {
                Timber.d("判断当前号码不在盒子中");
                return;
            }

            if (!message.content.contains(Utils.getApp().getString(R.string.verify_code_regex_tip))) {
                Timber.d("判断当前的消息不是验证码消息");
                return
            }
            val p: Pattern = Pattern.compile("(?:[0-9]{6})")
            val m: Matcher = p.matcher(message.content)
            val strings: ArrayList<String> = arrayListOf()
            while (m.find()) {
                strings.add(m.group())
            }
            LogUtils.d("", message,strings)
            Timber.d("说明收到了验证码消息，且验证码  =  " + strings.getOrNull(0));
            if(message != null && strings.size>0) {
                try {
                    findViewById<TextView>(R.id.tvVerifyCode)?.apply {
                        visibility = View.VISIBLE
                        text = Utils.getApp().getString(R.string.glocalme_call_vercode)  + "${strings[0]}"
                    }
                } catch (e: Exception) {
                    Timber.d("说明msg为null  或者 验证码匹配失败。")
                    e.printStackTrace()
                }

            }
        }
    }

    // The toolbar back arrow and the system back key share this rule: in the logout reset flow,
    // back hands a LoginActivity intent to readyGoThenFinish instead of popping the stack.
    private fun processBack() {
        if (type == TYPE_RESET_PWD_WHEN_LOGOUT) {
            readyGoThenFinish(this, Intent(this, LoginActivity::class.java))
        } else {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        if (type == TYPE_RESET_PWD_WHEN_LOGOUT) {
            readyGoThenFinish(this, Intent(this, LoginActivity::class.java))
        } else {
            super.onBackPressed()
        }
    }

    private fun initData() {
        // The caller must supply countryCode, number and TYPE. The login types also need
        // "password" and register needs "country"; see the when block below.
        countryCode = intent.getStringExtra("countryCode")
        number = intent.getStringExtra("number")
        imsi = intent.getStringExtra("imsi")
        type = intent.getStringExtra(TYPE)
        //需要判断 若是以 +

        var phoneNumber = "+$countryCode$number"
        LogUtils.d(phoneNumber)
        var phoneUtil = PhoneNumberUtil.getInstance()
        if (phoneNumber.startsWith("+")) {
            // With an empty region, parse reads the calling code from the leading "+". For
            // example, "+8613800000000" gives 86.
            var phoneNum: Phonenumber.PhoneNumber? = phoneUtil.parse(phoneNumber, "")
            var countryCodeNum: Int = phoneNum!!.countryCode
            // On Lollipop and later the number is formatted for the detected country ISO; older
            // versions use the one-argument formatter. An empty or null result falls back to
            // "+<code> " plus getRealNumber(number, null).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val detector: CountryDetector = CountryDetector.getInstance(mContext)
                val countryIso = detector.getCurrentCountryIso()
                val num = PhoneNumberUtils.formatNumber(phoneNumber, countryIso)
                if (num == null || TextUtils.isEmpty(num) == true) {
                    tvNumber.text = "+" + countryCodeNum + " " + getRealNumber(number, null)

                } else {
                    tvNumber.text = num
                }
            } else {
                val num = PhoneNumberUtils.formatNumber(phoneNumber)

                if (num == null || TextUtils.isEmpty(num) == true) {
                    tvNumber.text = "+" + countryCodeNum + " " + getRealNumber(number, null)
                } else {
                    tvNumber.text = num
                }
            }
        } else {
            tvNumber.text = "+" + countryCode + " " + getRealNumber(number, null)
        }

        // Picks the title per flow and reads the extras only that flow needs.
        when (type) {
            TYPE_LOGIN, TYPE_LOGIN_NEW -> {
                tvTitle.setText(R.string.vercode_title_message)
                password = intent.getStringExtra("password")
            }
            TYPE_RESET_PWD, TYPE_FORGOT_PWD -> {
                tvTitle.setText(R.string.vercode_input_tip)
            }
            TYPE_RESET_PWD_WHEN_LOGOUT -> {
                tvTitle.setText(R.string.vercode_title_message)
            }
            TYPE_REGISTER -> {
                tvTitle.setText(R.string.vercode_input_tip)
                country = intent.getStringExtra("country")
            }
        }
    }

    // A successful send hides any earlier error and restarts the resend countdown.
    fun toSmsSucess() {
        Timber.e("startCountDowntoSmsSucess()")
        tvErrorTip.visibility = View.INVISIBLE
        startCountDown()
    }

    // Only builds the dialog; the caller must show it. Its single button leaves the screen through
    // processBack.
    fun getVerCodeOverTimes(): Dialog {
        return DialogUtil.createOneButtonDialog(
            this,
            "",
            getString(R.string.vercode_get_over_times),
            object : DialogUtil.OnClickYesListener {
                override fun onClickYes() {
                    processBack()
                }
            },
            false,
            false)
    }

     // Derives the start from the absolute time since PREVIOUS_CHECK_NUM_TIME, which is compared
     // with 61 as seconds and is only read here. If timeSpan is 20, intervalRange emits 20..60 and
     // the label counts 40 down to 0. If timeSpan is 61 or more, including a missing pref read as
     // 0, the count starts at 0 and shows 60 down to 0.
     fun startCountDown() {
        Timber.e("startCountDownstartCountDown start")

        tvGetCode.isEnabled = false
        var startCount = 61L
        //获取时间差
        val timeSpan: Long = Math.abs(
            TimeUtils.getTimeSpanByNow(
                SharedPreferencesUtils.getLong(Utils.getApp(), "PREVIOUS_CHECK_NUM_TIME", 0),
                1000
            )
        )
        val MAX_TIME = 61L
        startCount = if (timeSpan < MAX_TIME) timeSpan else 0
        LogUtils.d(timeSpan, startCount);
        // Disposing first keeps only one countdown driving the button when toSmsSucess restarts
        // it.
        countDownDisposable?.dispose()
        val disposable = Observable.intervalRange(startCount, MAX_TIME - startCount, 0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    LogUtils.d(timeSpan, startCount, it)
                    // 60 - it is the remaining seconds; the button stays disabled until
                    // onComplete.
                    tvGetCode.text = String.format(getString(R.string.vercode_get_later), (60 - it).toString());
                    tvGetCode.isEnabled = false
                    tvGetCode.setTextColor(ContextCompat.getColor(mContext, R.color.light_text_color))
                },
                {
                    Timber.e("startCountDownstartCountDown not exe");
                    it.printStackTrace()
                },
                {
                    // Runs only after the last emission, when the button becomes usable again.
                    tvGetCode.setText(R.string.Get_the_verifying_code)
                    tvGetCode.isEnabled = true
                    tvGetCode.setTextColor(ContextCompat.getColor(mContext, R.color.blue_text_color))
                }
            )
        // Also added to mCompositeDisposable, so the subscription is held with the activity's
        // other subscriptions.
        mCompositeDisposable?.add(disposable)
        countDownDisposable = disposable
    }


    override fun onDestroy() {
        super.onDestroy()
        try {
            // Removes the listener registered in initView, so later messages no longer reach this
            // destroyed screen's views.
            SipPhoneUtil.unRegisterOnMessageReceiveListener(listener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    // Clears the typed digits so the next complete entry triggers a fresh onComplete.
    fun showError(msg: String) {
        tvErrorTip.text = msg
        tvErrorTip.visibility = View.VISIBLE
        vercode.clearCodes()
    }

    // Forwards the flow type, the number parts, the country and the verified smsCode, then hands
    // the intent to readyGoThenFinish.
    fun toPassWord() {
        val i = Intent(this, PasswordActivity::class.java)
        i.putExtra(TYPE, type)
        i.putExtra("countryCode", countryCode)
        i.putExtra("country", country)
        i.putExtra("number", number)
        i.putExtra("smsCode", smsCode)
        readyGoThenFinish(this, i)
    }

    // TYPE is the intent-extra key; the other constants are its possible values.
    companion object {
        const val TYPE = "TYPE"
        const val TYPE_LOGIN = "TYPE_LOGIN"
        const val TYPE_LOGIN_NEW = "TYPE_LOGIN_NEW"
        const val TYPE_RESET_PWD = "TYPE_RESET_PWD"
        const val TYPE_RESET_PWD_WHEN_LOGOUT = "TYPE_RESET_PWD_WHEN_LOGOUT"
        const val TYPE_REGISTER = "TYPE_REGISTER"
        const val TYPE_FORGOT_PWD = "TYPE_FORGOT_PWD"
    }

    // Cancels any open dialog first, so at most one picture-code dialog is referenced. The image
    // starts disabled; tapping it to reload via getPicCode works only after showPicCodeError
    // enables it. The confirm button passes the original arguments plus the typed code and
    // picCodeID to verifyCodeAndGetSms.
    fun showVerifyDialog(
        nationNum: String,
        businessType: String,
        phone: String,
        showTip: Boolean
    ) {
        if (dialog != null) {
            dialog?.let {
                it.cancel()
            }
        }
        picCodeID = ""
        dialog = DialogUtil.createGetPicCodeDialog(this, false, false)
        dialog?.findViewById<ImageView>(R.id.ivCode)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mPresenter?.getPicCode()
            }

        })
        dialog?.findViewById<ImageView>(R.id.ivCode)?.isEnabled = false
        dialog?.findViewById<Button>(R.id.dialog_confirm)?.setOnClickListener {
            val code = dialog?.findViewById<EditText>(R.id.etCode)?.text.toString()
            code.let { r ->
                if(r.isNotEmpty() && picCodeID.isNotEmpty())
                    mPresenter?.verifyCodeAndGetSms(nationNum, businessType, phone, showTip, r, picCodeID)
            }
        }
        dialog?.findViewById<Button>(R.id.dialog_cancel)?.setOnClickListener {
            dialog?.cancel()
        }
        dialog?.show()
    }

    // Shows the new image and keeps tapping disabled so no second reload starts.
    fun showPicCode(bitmap: Bitmap) {
        dialog?.let {
            it.findViewById<ImageView>(R.id.ivCode)?.setImageBitmap(bitmap)
            it.findViewById<ImageView>(R.id.ivCode)?.isEnabled = false
        }
    }

    // Enables tapping the image so the user can retry loading it.
    fun showPicCodeError() {
        dialog?.let {
            it.findViewById<ImageView>(R.id.ivCode)?.isEnabled = true
        }
    }

    // Writes into the dialog's tvError; it does nothing when no dialog has been created.
    fun showPicMessage(msg: String) {
        dialog?.let {
            it.findViewById<TextView>(R.id.tvError)?.text = msg
        }
    }

    fun showVerifyPicCodeError(resultDesc: String?) {
        dialog?.let {
            it.findViewById<TextView>(R.id.tvError)?.setText(resultDesc)
        }
    }

    // Closes the picture-code dialog once verification succeeds; the field still holds the
    // cancelled dialog.
    fun showVerifySuccess() {
        dialog?.let {
            it.cancel()
        }
    }
}
