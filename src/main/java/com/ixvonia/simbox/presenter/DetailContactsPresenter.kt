/*
 * Drives the contact detail screen by running RxJava queries and updates through the contact,
 * phone, tag and blacklist managers and passing results to the attached ContactDetail2Activity.
 * Callbacks check the view for null because the screen may be gone when a result arrives.
 * getContact fans out: it loads the contact and starts getPhones, which requests tags and mark
 * state and loads the temporary contact once the phones arrive. Each subscription goes to
 * addSubscribe, and mTags holds the tags from the last successful tag load.
 */
package com.ixvonia.simbox.presenter

import android.os.Bundle
import android.text.TextUtils

import com.mobandme.android.transformer.Transformer
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.adapter.ContactDetailAdapter2
import com.ixvonia.simbox.business.blacklist.bean.BlackBean
import com.ixvonia.simbox.business.blacklist.service.BlackService
import com.ixvonia.simbox.dbflow.entity.PhoneEntity
import com.ixvonia.simbox.dbflow.impl.ContactTagModelRepositoryImpl
import com.ixvonia.simbox.dbflow.manager.ContactsManager
import com.ixvonia.simbox.dbflow.manager.PhoneManager
import com.ixvonia.simbox.dbflow.models.ContactTagModel
import com.ixvonia.simbox.dbflow.models.PhoneModel
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.WifiUtil
import com.ixvonia.simbox.view.activity.ContactDetail2Activity
import com.ixvonia.simbox.view.fragment.contact.DataChange
import com.ixvonia.simbox.weex.module.WXOperationModule

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class DetailContactsPresenter : RxPresenter<ContactDetail2Activity>() {
    /**
     * Cleared and refilled on each successful getTags result. It stays empty until the first one.
     */
    var mTags = mutableListOf<ContactTagModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val manager = UKSDKManager.getUserManager()
        val loginStatus = manager.isLoginSuccessful()
        // When the user manager reports no successful login, the screen logs out through
        // WXOperationModule and closes without loading anything.
        if (!loginStatus) {
            Timber.d("用户已推出")
            WXOperationModule().logout(view)
            view?.finish()
        }
    }

    fun checkContactExisted(contactKey: String) {
        view ?: return
        val subscribe = ContactsManager.getContactModelObservable(contactKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ contactModel ->
                    view?.run {
                        // checkContactExistedResult runs only when the lookup emits a null model.
                        // A found contact does nothing, and errors are ignored.
                        contactModel ?: checkContactExistedResult()
                    }
                }, {
                })
        addSubscribe(subscribe)
    }

    fun getContact(contactKey: String) {
        view ?: return
        val subscribe = ContactsManager.getContactModelObservable(contactKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ contactModel ->
                    contactModel ?: return@subscribe
                    view?.run {showContact(contactModel)
                    }
                }, {
                    view?.run {showError(it.message ?: it.toString())}
                })
        addSubscribe(subscribe)
        // Phones are requested right after the contact query is subscribed, so their results can
        // arrive in either order.
        getPhones(contactKey)
    }

    private fun getPhones(contactKey: String) {
        view ?: return
        val subscribe = PhoneManager.getPhoneModels(contactKey)
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    if (list === null || list.isEmpty() || view == null) {
                        view?.run {showPhotos(null)}
                    } else {
                        Timber.d("list $list")
                        val entities = ArrayList<PhoneEntity>()
                        // The Transformer built for PhoneModel maps each model to a PhoneEntity in
                        // list order.
                        val transformer = Transformer.Builder().build(PhoneModel::class.java)
                        list.forEach {
                            entities.add(transformer.transform(it) as PhoneEntity)
                        }
                        view?.run{showPhotos(entities)
                        }
                    }
                    // Runs after either branch, so the temporary contact loads only after phone
                    // loading succeeds. A phone error skips it.
                    getTempContact(contactKey)
                }, {
                    view?.run{showError(it.message ?: it.toString())
                    }
                })
        addSubscribe(subscribe)
        getTags(contactKey)
        isMark(contactKey)
    }

    fun getTempContact(contactKey: String){
        // No view guard or schedulers are set here, so this runs on whatever thread the manager's
        // observable uses, as do isMark, switchMark and delete.
        val subscribe = ContactsManager.getTempContactModelObservable(contactKey)
                .subscribe({ tempContactModel->
                    if(tempContactModel!=null) {
                        // The model gets the adapter's TYPE_TEMPORARY_CONTACT item type before it
                        // is shown.
                        tempContactModel.itemType = ContactDetailAdapter2.TYPE_TEMPORARY_CONTACT
                        view?.showTempConact(tempContactModel)
                    }
                    else{
                        view?.showTempConact(null)
                    }
                },{
                    // A missing model and an error both lead to showTempConact(null).
                    view?.showTempConact(null)
                })
        addSubscribe(subscribe)
    }
    fun getTags(contactKey: String) {
        view ?: return
        val contactTagRepository = ContactTagModelRepositoryImpl.instance
        val sb = StringBuffer()
        val subscribe = contactTagRepository.asyncGetContactTagModels(contactKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ tags ->
                    view?:return@subscribe
                    // Joins names with commas. Tags A and B give "A,B," here and "A,B" after the
                    // trim below, and an empty list gives an empty string.
                    val tagsStr = arrayOfNulls<String>(tags!!.size)
                    if (tags.isNotEmpty()) {
                        for (i in tagsStr.indices) {
                            tagsStr[i] = tags[i].tagName
                            sb.append(tagsStr[i] + ",")
                        }
                    }
                    var tagSb = sb.toString()
                    // drop the trailing comma
                    if (!TextUtils.isEmpty(tagSb) && tagSb.contains(",")) {
                        tagSb = tagSb.substring(0, sb.toString().length - 1)
                    }
                    view?.run {showTags(tags, tagSb)}
                    mTags.clear()
                    mTags.addAll(tags)
                }, {})
        addSubscribe(subscribe)
    }

    fun isMark(contactKey: String){
        val subscribe = ContactsManager.isMark(contactKey)
                .subscribe({
                    // The emitted value is asserted non-null and passed straight to setMark.
                    // switchMark below handles its result the same way.
                    view?.run{setMark(it!!)}
                },{
                    view?.run{showError(it.message ?: it.toString())}
                })
        addSubscribe(subscribe)
    }

    fun switchMark(contactKey: String){
        val subscribe = ContactsManager.switchMark(contactKey)
                .subscribe({
                    view?.run{setMark(it!!)}
                },{
                    view?.run{showError(it.message ?: it.toString())}
                })
        addSubscribe(subscribe)
    }

    fun delete(imsi: String, contactKey: String) {
        val subscribe = ContactsManager.deleteCardContact(imsi, contactKey)
                .subscribe({
                    view?.run{
                        // The success text goes through showError. Then two events are posted
                        // ("updateContact" and a DataChange DELETE switch) before the screen
                        // finishes.
                        showError(SimboxApp.instance.applicationContext.getString(R.string.del_contact_ok))
                        EventBusUtil.postSticky(FireGlobalEvent("updateContact"))
                        EventBusUtil.postSticky(DataChange.DataChangeSwitch(DataChange.DELETE))
                        finish()
                    }
                },{
                    view?.run{showError(it.message ?: it.toString())}
                })
        addSubscribe(subscribe)
    }

    fun addAllNumbersToBlacklist(blackList: List<BlackBean>, mContactKey: String) {
        // With no network the request is never sent, and only a toast is shown.
        if (!WifiUtil.isNetworkConnected(SimboxApp.instance)) {
            ToastUtils.makeToastOnUIShort(SimboxApp.instance.applicationContext.getString(R.string.blacklist_add_without_net))
            return
        }
        Timber.d("add All Numbers To Blacklist rowid = " + mContactKey + "  , size = " + blackList.size)
        val subscribe = BlackService.save(blackList)
                .doOnSubscribe {
                    view?.run{showLoading()}
                }
                .doOnTerminate{
                    view?.run{hideLoading()}
                }
                .subscribe({
                    // On success the view reloads all numbers for the contact key.
                    view?.run{getAllNumbers(mContactKey)}
                    ToastUtils.showShort(R.string.add_black_success)
                },{
                    ToastUtils.showShort(R.string.blacklist_add_without_net)
                    Timber.d("DetailContactsPresenter addAllNumbersToBlacklist error , message = " + it.message)
                    view?.run{hideLoading()}
                })
        addSubscribe(subscribe)
    }

    fun removeAllNumbersToBlacklist(blackList: List<BlackBean>, mContactKey: String) {
        if (!WifiUtil.isNetworkConnected(SimboxApp.instance)) {
            ToastUtils.makeToastOnUIShort(SimboxApp.instance.applicationContext.getString(R.string.blacklist_remove_without_net))
            return
        }
        // Loading is shown by hand here because this path uses a plain Observer. onComplete and
        // onError hide it.
        view?.run { showLoading() }
        Timber.d("Remove All Numbers from Blacklist rowid = " + mContactKey + "  , size = " + blackList.size)
        BlackService.delete(blackList, object : Observer<Boolean> {
            override fun onComplete() {
                view?.run { hideLoading() }
            }

            override fun onSubscribe(d: Disposable) {
                // The Disposable is handed to addSubscribe as soon as the delete starts.
                addSubscribe(d)
            }

            override fun onNext(isSuccess: Boolean) {
                // false gives only the failure toast. true reloads the contact's numbers.
                if (isSuccess) {
                    view?.run{getAllNumbers(mContactKey)}
                    ToastUtils.showShort(R.string.remove_black_success)
                } else {
                    ToastUtils.showShort(R.string.remove_black_failure)
                }
            }

            override fun onError(e: Throwable) {
                ToastUtils.showShort(R.string.remove_black_failure)
                Timber.e(e.message)
                view?.run{hideLoading()}
            }

        })
    }
}
