/*
 * Backs the add-contact-by-phone screen with blacklist add and remove through BlackService, plus
 * deletion of a number's user tag mark and a refresh of the tag name shown. Both blacklist calls
 * stop with a toast when there is no network connection, and report results through the view and a
 * toast. Tag deletion acts only when relationFrom is "userMarkVO". It clears the view's tag name
 * at once and reloads it. A sticky "update_phonenum_tag" FireGlobalEvent is posted once a server
 * mark delete completes, or right away for a custom tag in delTagName.
 */
package com.ixvonia.simbox.presenter

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.blacklist.bean.BlackBean
import com.ixvonia.simbox.business.blacklist.service.BlackService
import com.ixvonia.simbox.business.numbertag.NumberTagManager
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.dbflow.DeleteHelper
import com.ixvonia.simbox.dbflow.models.PhoneTagRelationModel
import com.ixvonia.simbox.dbflow.models.PhoneTagRelationModel_Table
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.WifiUtil
import com.ixvonia.simbox.view.activity.AddContactByPhoneActivity

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class AddContactsByPhonePresenter : RxPresenter<AddContactByPhoneActivity>() {
    fun getBlack(rowId: Int): Boolean {
        return false
    }

    fun setBlack(rowId: Int) {

    }

    fun saveBlack(blackBean: BlackBean) {
        if (!WifiUtil.isNetworkConnected(SimboxApp.getInstance())) {
            ToastUtils.makeToastOnUIShort(SimboxApp.getInstance().applicationContext.getString(R.string.blacklist_add_without_net))
            return
        }
        // doOnSubscribe shows the spinner when the save starts. doFinally hides it after success,
        // error or disposal.
        val disposable = BlackService.save(mutableListOf(blackBean))
            .doOnSubscribe {
                view?.showLoading()
            }.doFinally {
                view?.hideLoading()
            }.subscribe({
                view?.addToBlacklistSuccess(it)
                ToastUtils.showShort(R.string.add_black_success)
            }, {
                Timber.d(it.message)
                ToastUtils.showShort(R.string.blacklist_add_without_net)
                view?.hideLoading()
            })
        // Kept with the presenter so the save can be disposed of along with it.
        addSubscribe(disposable)
    }

    fun removeBlack(blackBean: BlackBean) {
        if (!WifiUtil.isNetworkConnected(SimboxApp.getInstance())) {
            ToastUtils.makeToastOnUIShort(SimboxApp.getInstance().applicationContext.getString(R.string.blacklist_remove_without_net))
            return
        }
        // The spinner is shown before delete is called and is hidden in onComplete or onError.
        view?.showLoading()
        // delete takes an Observer rather than returning a stream, so its Disposable arrives in
        // onSubscribe and is added to the presenter there.
        BlackService.delete(mutableListOf(blackBean), object : Observer<Boolean> {
            override fun onSubscribe(d: Disposable) {
                addSubscribe(d)
            }

            override fun onComplete() {
                view?.hideLoading()
            }

            override fun onNext(t: Boolean) {
                view?.removeFromBlacklistSuccess(t)
                ToastUtils.showShort(R.string.remove_black_success)
            }

            override fun onError(e: Throwable) {
                Timber.d(e.message)
                ToastUtils.showShort(R.string.remove_black_failure)
                view?.hideLoading()
            }
        })


    }

    fun delServerTagName(tagId: String?, phoneNum: String?, relationFrom: String, isCustom: Int) {
        // Any other relationFrom makes the whole call a no-op.
        if ("userMarkVO" == relationFrom) {
            // Only when isCustom is 0 is the mark also removed through delPhoneMark. Other values
            // go straight to clearing the name.
            if (isCustom == 0) {
                // phoneNum must not be null here, or !! throws. On completion the name is reloaded
                // with refreshTagData and the event is posted. Errors are only logged.
                NumberTagManager.delPhoneMark(tagId, phoneNum!!).subscribe(object :
                    Observer<Boolean> {
                    override fun onNext(t: Boolean) {
                        Timber.d("delServerTagName onNext")
                    }

                    override fun onSubscribe(d: Disposable) {
                        Timber.d("delServerTagName onSubscribe")
                    }

                    override fun onError(e: Throwable) {
                        Timber.d("delServerTagName onError")
                    }

                    override fun onComplete() {
                        Timber.d("delServerTagName addPhoneMark")
                        refreshTagData(view?.normalizedNumber, view?.countryCode, view?.number)
                        EventBusUtil.postSticky(
                            FireGlobalEvent(
                                "update_phonenum_tag"
                            )
                        )
                    }
                })

            }
            // Runs right after the delete is started, not after it finishes. The name is cleared,
            // then refilled from the local lookup in refreshTagData2, and may be replaced again
            // when delPhoneMark completes.
            view?.setTagName("")
            refreshTagData2(view?.normalizedNumber, view?.countryCode, view?.number)
        }
    }

    /**
     * Each emitted name replaces the view's tag name. Errors are only logged, so on failure the
     * view keeps whatever it showed before.
     */
    fun refreshTagData(normalizedNumber: String?, countryCode: String?, number: String?) {
        NumberTagManager.getShowTagName(normalizedNumber, countryCode, number)
            .subscribe(object : Observer<String> {
                override fun onNext(t: String) {
                    Timber.d("getLocalNumberTag onNext t = $t")
                    view?.setTagName(t)
                }
                override fun onError(e: Throwable) {
                    Timber.d("getLocalNumberTag onError")
                }
                override fun onSubscribe(d: Disposable) {
                    Timber.d("getLocalNumberTag onSubscribe")
                }
                override fun onComplete() {
                    Timber.d("getLocalNumberTag onComplete")
                }
            })
    }

    fun refreshTagData2(normalizedNumber: String?, countryCode: String?, number: String?) {
        // The view is updated as a side effect inside flatMap, which passes the name on unchanged.
        // The subscriber ignores values and only logs errors.
        val disposable = NumberTagManager.getLocalNumberTag(normalizedNumber, countryCode, number)
            .flatMap { t ->
                Timber.d("refreshTagData2 onNext t = $t")
                view?.setTagName(t)
                Observable.just(t)
            }
            .compose(RxUtil.ioMain())
            .subscribe({}, { Timber.d(it.message) })
        addSubscribe(disposable)
    }

    fun delTagName(tagId: String?, phoneNum: String?, relationFrom: String, isCustom: Int) {
        // Unlike delServerTagName, this first deletes the local relation row.
        if ("userMarkVO" == relationFrom) {
            // This number's own user mark is deleted locally first, whatever isCustom is. Other
            // numbers with the same tag and this number's phone-sourced mark stay.
            DeleteHelper(PhoneTagRelationModel::class.java)
                .where(PhoneTagRelationModel_Table.tagId.eq(tagId))
                .and(PhoneTagRelationModel_Table.normalizedNumber.eq(phoneNum))
                .and(PhoneTagRelationModel_Table.relationFrom.eq(NumberTagManager.TAG_FROM_USER))
                .excute()
            // isCustom 1 only posts the event. Any other value, 0 included, also calls
            // delPhoneMark and posts the event once that completes.
            if (isCustom == 1) {
                EventBusUtil.postSticky(
                    FireGlobalEvent(
                        "update_phonenum_tag"
                    )
                )
            } else {
                // phoneNum must not be null, or !! throws. The local row was already removed above
                // even if this server call then fails.
                NumberTagManager.delPhoneMark(tagId, phoneNum!!).subscribe(object :
                    Observer<Boolean> {
                    override fun onNext(t: Boolean) {
                        Timber.d("delTagName onNext")
                    }

                    override fun onSubscribe(d: Disposable) {
                        Timber.d("delTagName onSubscribe")
                    }

                    override fun onError(e: Throwable) {
                        Timber.d("delTagName onError")
                    }

                    override fun onComplete() {
                        Timber.d("delTagName addPhoneMark")
                        refreshTagData(view?.normalizedNumber, view?.countryCode, view?.number)
                        EventBusUtil.postSticky(
                            FireGlobalEvent(
                                "update_phonenum_tag"
                            )
                        )
                    }
                })
            }
            // Reloads through refreshTagData, after the local user-mark row is gone, so any other
            // tag source for the number can show in its place.
            view?.setTagName("")
            refreshTagData(view?.normalizedNumber, view?.countryCode, view?.number)
        }
    }
}
