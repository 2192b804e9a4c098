/*
 * Drives the message prompt-tone screen. onCreate reads the current language from the launching
 * intent. getData loads the prompt-tone list and shows it with that language. saveData stores a
 * newly chosen voice-broadcast language in the user config and hands it back to the calling
 * screen. Each Rx chain is composed with RxUtil.ioMain and added to the presenter's subscriptions.
 */
package com.ixvonia.simbox.presenter

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.business.callsecretary.CallSecretaryManager
import com.ixvonia.simbox.business.callsecretary.bean.MessageTips
import com.ixvonia.simbox.business.userconfig.UserConfigManager
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.business.util.exception.ApiException
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.activity.MessageTipsActivity

/**
 * @Desc 设置短信提示音
 */
class MessageTipsPresenter: RxPresenter<MessageTipsActivity>() {
    /**
     * Holds the language the screen was opened with. It is passed to setData so the view can show
     * the current choice.
     */
    var lang: String? = "" //语言
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This replaces the empty default, and becomes null if the intent has no "lang" extra.
        // getData should run after onCreate so the value is set.
        lang = view?.intent?.getStringExtra("lang")
    }
    //获取语音提示列表
    fun getData() {
        val disposable = CallSecretaryManager.syncPromptTone()
            .compose(RxUtil.ioMain())
            .subscribe({
                view?.setData(it as MutableList<MessageTips>, lang)
            }, {
                Timber.e("syncPromptTone()${it.message}")
                // An error whose message contains this text means the server has no list. In that
                // case CallSecretaryManager.messageTips is shown instead of an error.
                if (it.message?.contains("HTTP 404 Not Found") == true) { //404(无数据)
                    view?.setData(CallSecretaryManager.messageTips, lang)
                } else {
                    // Any other failure goes to setError with empty strings.
                    view?.setError("", "")
                }
            })
        addSubscribe(disposable)
    }

    //更新语音播报语言
    fun saveData(lang: String) {
        view?.showLoading()
        // Stored under the key "noticeVoiceLang". The loading indicator shown just before this
        // call is hidden on both success and failure.
        val disposable = UserConfigManager.userConfigSave("noticeVoiceLang", lang)
            .compose(RxUtil.ioMain())
            .subscribe({
                view?.hideLoading()
                val intent = Intent()
                intent.putExtra("lang", lang)
                // Only on success, the chosen language goes back to the caller as the "lang" extra
                // with RESULT_OK, and the screen then closes.
                view?.setResult(RESULT_OK, intent)
                view?.finish()
            }, {
                // The failure is shown only while a view is attached. ApiException supplies its
                // own display text, and other errors show their raw message.
                if (view != null) {
                    if (it is ApiException) {
                        ToastUtils.makeToastOnUIShort(it.getDisplayMessage())
                    } else {
                        ToastUtils.makeToastOnUIShort(it.message)
                    }
                    view?.hideLoading()
                }
            })
        addSubscribe(disposable)
    }
}
