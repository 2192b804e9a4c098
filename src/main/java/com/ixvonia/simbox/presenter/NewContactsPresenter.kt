/*
 * Loads a stored contact into an OperContactActivity view and then saves an edit, an addition or a
 * deletion back through ContactsManager. Loading runs in a chain: the contact, then its phone
 * models, then its tags, alongside the temporary-contact state and a server timestamp.
 * mSetTempContact comes from that temporary-contact lookup, and it decides whether a save first
 * fetches a fresh server time and attaches a TemporaryContact built from mStartTime and mEndTime.
 * Every save ends by posting DataChange and FireGlobalEvent events so that other screens reload.
 */
package com.ixvonia.simbox.presenter

import android.graphics.Bitmap
import android.text.TextUtils
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.subscription.service.SyncContactApiService
import com.ixvonia.simbox.business.util.exception.ApiException
import com.ixvonia.simbox.dbflow.entity.TemporaryContact
import com.ixvonia.simbox.dbflow.impl.ContactTagModelRepositoryImpl
import com.ixvonia.simbox.dbflow.manager.ContactsManager
import com.ixvonia.simbox.dbflow.manager.PhoneManager
import com.ixvonia.simbox.dbflow.models.ContactTagModel
import com.ixvonia.simbox.dbflow.models.PhoneModel
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.view.activity.OperContactActivity
import com.ixvonia.simbox.view.fragment.contact.DataChange
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class NewContactsPresenter : RxPresenter<OperContactActivity>() {
    /**
     * When true, addContact and editContact fetch a server timestamp and pass a TemporaryContact
     * on. getTempContact sets it from whether a stored temporary contact exists, and since it is
     * public the view may also change it.
     */
    var mSetTempContact =false
    /**
     * Server timestamp in whatever unit timeStamp carries. getServerTime fills it, and each
     * temporary save refreshes it just before saving.
     */
    var mStartTime = 0L
    /**
     * Never assigned in this class. Its current value, 0 unless set from outside, becomes the
     * TemporaryContact end time.
     */
    var mEndTime = 0L
    /**
     * Replaced as a whole by the models from the last successful non-empty tag load. An empty or
     * failed load leaves it unchanged.
     */
    var mTags: MutableList<ContactTagModel> = ArrayList()

    fun getContact(contactKey: String) {
        // The contact, photo (and through it tag) and temporary-contact loads start only while a
        // view is attached. The server-time fetch at the end runs either way.
        if (view != null) {
            val observableContact = ContactsManager.getContactModelObservable(contactKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ contactModel ->
                    contactModel?.let {
                        view?.showContact(it)
                    }
                }, { throwable ->
                    run {
                        view?.showError(throwable.message ?: throwable.toString())
                    }
                })
            addSubscribe(observableContact)
            //查询头像
            getPhotos(contactKey)

            getTempContact(contactKey)
        }
        getServerTime()
    }

    fun getTempContact(contactKey: String) {
        // No subscribeOn or observeOn is set, so the callback runs on whatever thread the
        // manager's observable uses. Errors are ignored, which leaves mSetTempContact at its
        // previous value.
        val observableContact = ContactsManager.getTempContactModelObservable(contactKey)
            .subscribe({ contactModel->
                if(contactModel!=null){
                    mSetTempContact =true
                    view?.showTempContact(contactModel.endTime.toString(),0)
                }else{
                    mSetTempContact =false
                }
            },{throwable ->  })
        addSubscribe(observableContact)
    }

    private fun getPhotos(contactKey: String) {
        if (view != null) {
            // toList gathers every emitted PhoneModel into one list, so the view gets exactly one
            // showPhotos call per load.
            val observableContact = PhoneManager.getPhoneModels(contactKey).toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ phoneModels ->
                    run {
                        if (view != null) {
                            if (phoneModels != null && !phoneModels.isEmpty()) {
                                Timber.d("list $phoneModels")
                                view?.showPhotos(phoneModels)
                            } else {
                                // An empty result and a failure both end in showPhotos(null).
                                view?.showPhotos(null)
                            }
                        }
                    }
                }, { throwable ->
                    run {
                        if (view != null) {
                            view?.showError(throwable.message ?: throwable.toString())
                            view?.showPhotos(null)
                        }
                    }
                })
            addSubscribe(observableContact)
            // The tag load is chained here, so getContact reaches getTags only through getPhotos
            // and only with a view attached.
            getTags(contactKey)
        }
    }

    fun getTags(contactKey: String) {
        if (view != null) {
            // A new buffer is made on each call and captured by the subscribe lambda, so repeated
            // loads do not add to each other's text.
            val sb = StringBuffer()
            val observableContact = ContactTagModelRepositoryImpl.instance.asyncGetContactTagModels(contactKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ contactTagModels->
                    run {
                        if (view != null) {
                            if (contactTagModels == null || contactTagModels.isEmpty()) {
                                view?.showTags(null)
                                return@subscribe
                            }
                            // With tag names Work and Family, the buffer becomes "Work,Family,"
                            // and the trim below turns it into "Work,Family".
                            val tags = arrayOfNulls<String>(contactTagModels.size)
                            for (i in tags.indices) {
                                tags[i] = contactTagModels[i].tagName
                                sb.append(tags[i] + ",")
                            }
                            var tag = sb.toString()
                            // Each tag appends one comma, so a non-empty buffer always ends with
                            // one. Cutting the last character removes only that trailing
                            // separator.
                            if (!TextUtils.isEmpty(tag) && tag.contains(",")) {
                                tag = tag.substring(0, sb.toString().length - 1)
                            }
                            if (tags.isNotEmpty()) {
                                view?.showTags(tag)
                                mTags.clear()
                                mTags.addAll(contactTagModels)
                                return@subscribe
                            } else {
                                mTags.clear()
                            }
                        }
                    }
                }, { throwable ->  run { if (view != null) {
                    view?.showTags(null)
                } } })
            addSubscribe(observableContact)
        }
    }

    private fun getServerTime() {
        // Failures are swallowed, and a null response leaves mStartTime unchanged.
        val disposable = SyncContactApiService.getServerTimeStampe().subscribe( {
            if (it != null) {
                mStartTime = it.timeStamp!!.toLong()
            }
        },{})
        addSubscribe(disposable)
    }

    /**
     * 编辑联系人
     *
     * @param name 姓名
     * @param photo  头像 可以为空
     * @param phones 号码 号码头像
     * @param tags  标签
     */
    fun editContact(
        contactKey: String,
        name: String,
        photo: Bitmap?,
        phones: ArrayList<PhoneModel>,
        tags: ArrayList<String>,
        cardImsi:String?,
        number:String?
    ) {
        // Loading is shown before the branch. The error handler below and editContactEntity each
        // hide it again.
        view?.showLoading(false,false)
        if(mSetTempContact){
            // A fresh server time is fetched on every save instead of reusing the value from
            // getServerTime, so the temporary contact starts at the moment of saving.
            val disposable = SyncContactApiService.getServerTimeStampe().subscribe( {
                mStartTime = it.timeStamp!!.toLong()
                val tempContact = TemporaryContact()
                tempContact.startTime = mStartTime
                tempContact.endTime = mEndTime
                editContactEntity(contactKey, name, photo, phones, tags, cardImsi, number,tempContact)
            },{throwable -> run {
                if (view != null) {
                    Timber.e("mgg",throwable.message)
                    if(throwable is ApiException) view?.showError(throwable.displayMessage!!)
                    throwable.printStackTrace()
                    view?.hideLoading()
                }
            }})
            addSubscribe(disposable)
        }else{
            editContactEntity(contactKey, name, photo, phones, tags, cardImsi, number,null)
        }
    }

    private fun editContactEntity(
        contactKey: String,
        contactName: String,
        bitmap: Bitmap?,
        phones: ArrayList<PhoneModel>,
        tags: ArrayList<String>,
        cardImsi:String?,
        number:String?,
        tempContact:TemporaryContact?
    ) {
        // Runs the ContactsManager edit on the io scheduler and delivers its Boolean result on the
        // main thread. mSetTempContact is read when the work runs, not when this method is called.
        val contactDisposable = Observable.create(ObservableOnSubscribe<Boolean> { emitter ->
            emitter.onNext(ContactsManager.editCardContactEntity(contactKey, contactName, bitmap, phones, tags,cardImsi,number,mSetTempContact,tempContact))
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ aBoolean ->
                if (view != null) {
                    view!!.hideLoading()
                    // The success text is shown through showError.
                    view?.showError(view?.getMContext()?.getString(R.string.edit_contact_success)!!)
                    // The same three events are also posted in the error branch, so listeners are
                    // told to reload whether or not the save succeeded. Only success closes the
                    // screen.
                    EventBusUtil.post(DataChange.DataChangeSwitch(DataChange.SIMCARD))
                    EventBusUtil.postSticky(DataChange.DataChangeSwitch(DataChange.MODIFY))
                    EventBusUtil.post(FireGlobalEvent("updateContact"))
                    view!!.finish()
                }
            }, { throwable ->
                if (view != null) {
                    Timber.e("mgg",throwable.message)
                    view?.showError(throwable.message ?: throwable.toString())
                    // On failure the screen stays open with the error shown, so the user can
                    // retry.
                    EventBusUtil.post(DataChange.DataChangeSwitch(DataChange.SIMCARD))
                    EventBusUtil.postSticky(DataChange.DataChangeSwitch(DataChange.MODIFY))
                    EventBusUtil.post(FireGlobalEvent("updateContact"))
                    throwable.printStackTrace()
                    view!!.hideLoading()
                }
            })
        addSubscribe(contactDisposable)
    }

    /**
     * 添加联系人
     *
     * @param name 姓名
     * @param photo  头像 可以为空
     * @param phones 号码 号码头像
     * @param tags  标签
     */
    fun addContact(
        name: String,
        photo: Bitmap?,
        phones: ArrayList<PhoneModel>,
        tags: List<String>,
        cardImsi:String?,
        number:String?) {
        view?.showLoading(false,false)
        if(mSetTempContact){
            // Works the same way as editContact: it fetches a fresh server timestamp, builds a
            // TemporaryContact from mStartTime and mEndTime, and then inserts. If the fetch fails,
            // nothing is inserted.
            val disposable = SyncContactApiService.getServerTimeStampe().subscribe({
                mStartTime = it.timeStamp!!.toLong()
                val tempContact = TemporaryContact()
                tempContact.startTime = mStartTime
                tempContact.endTime = mEndTime
                addContactEntity(name,photo,phones,tags,cardImsi,number,tempContact)
            },{throwable -> run {
                if (view != null) {
                    Timber.e("mgg",throwable.message)
                    if(throwable is ApiException) view?.showError(throwable.displayMessage!!)
                    throwable.printStackTrace()
                    view?.hideLoading()
                }
            }})
            addSubscribe(disposable)
        }else{
            addContactEntity(name,photo,phones,tags,cardImsi,number,null)
        }
    }

    /**
     * Unlike editContactEntity this is public, so a caller can skip the timestamp step by passing
     * its own TemporaryContact. mSetTempContact is still read from this presenter.
     */
    fun addContactEntity(
        name: String,
        photo: Bitmap?,
        phones: ArrayList<PhoneModel>,
        tags: List<String>,
        cardImsi:String?,
        number:String?,
        tempContact: TemporaryContact?
    ) {
        // The insert runs on the io scheduler and its result comes back on the main thread.
        // Success and failure post the same events as an edit does.
        val contactDisposable = Observable.create(ObservableOnSubscribe<Boolean> { emitter -> emitter.onNext(ContactsManager.addCardContactEntity(name, photo, phones, tags,cardImsi,number,mSetTempContact,tempContact)) })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ aBoolean ->
                run {
                    if (view != null) {
                        view?.hideLoading()
                        // The success text is shown through showError, as it is for an edit.
                        view?.showError(view?.getMContext()?.getString(R.string.new_contact_success)!!)
                        EventBusUtil.post(DataChange.DataChangeSwitch(DataChange.SIMCARD))
                        EventBusUtil.postSticky(DataChange.DataChangeSwitch(DataChange.MODIFY))
                        EventBusUtil.post(FireGlobalEvent("updateContact"))
                        view?.finish()
                    }
                }
            }, { throwable ->
                if (view != null) {
                    Timber.e("mgg",throwable.message)
                    view?.showError(throwable.message ?: throwable.toString())
                    EventBusUtil.post(DataChange.DataChangeSwitch(DataChange.SIMCARD))
                    EventBusUtil.postSticky(DataChange.DataChangeSwitch(DataChange.MODIFY))
                    EventBusUtil.post(FireGlobalEvent("updateContact"))
                    throwable.printStackTrace()
                    view?.hideLoading()
                }
            })
        addSubscribe(contactDisposable)
    }

    /**
     * 删除联系人
     */
    fun delete(imsi: String, contactKey: String) {
        // No schedulers are set here, so threading follows whatever the deleteCardContact
        // observable specifies.
        val contactDisposable = ContactsManager.deleteCardContact(imsi, contactKey)
            .subscribe({ delete->
                if(view!=null){
                    // On success both events are posted sticky, so subscribers that register after
                    // this screen closes still receive them. On failure they are posted non-sticky
                    // and the screen stays open.
                    EventBusUtil.postSticky(FireGlobalEvent("updateContact"))
                    EventBusUtil.postSticky(DataChange.DataChangeSwitch(DataChange.DELETE))
                    view?.finish()
                }
            },{e-> if(view!=null){ view?.showError(e.message ?: e.toString());EventBusUtil.post(FireGlobalEvent("updateContact"));EventBusUtil.post(DataChange.DataChangeSwitch(DataChange.DELETE))}})
        addSubscribe(contactDisposable)
    }
}
