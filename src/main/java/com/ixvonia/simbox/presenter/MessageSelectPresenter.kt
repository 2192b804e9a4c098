/*
 * Loads the initial letters of contact names for one imsi and passes them to the contact-selection
 * screen as its letter list. The disposable is added to the presenter's subscriptions, and errors
 * are ignored.
 */
package com.ixvonia.simbox.presenter

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.dbflow.manager.ContactsManager
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.view.activity.MessageSelectContactActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

/**
 * @Desc 联系人选择页面
 */
class MessageSelectPresenter : RxPresenter<MessageSelectContactActivity>(){
    //获取联系人所有的姓名首字母
    fun getAlphabetArray(imsi: String){
        // The lookup runs on the io scheduler and the result is observed on the main thread, so
        // setLetters updates the view from the main thread.
        val disposable = ContactsManager.getPhoneAlphabetArray(imsi)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Timber.e("getAlphabetArray(${imsi})${it}")
                // If the view has already gone, the letters are dropped.
                view?.setLetters(it as ArrayList<String>)
            }, {
                //空实现
            })
        //添加到订阅列表
        addSubscribe(disposable)
    }
}
