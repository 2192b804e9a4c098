/*
 * Presenter for the tag-editing screen that saves a contact's tags, saves general tags and loads
 * all general tags for display, all through the contact tag repository. Every Rx subscription here
 * hands its Disposable to addSubscribe.
 */
package com.ixvonia.simbox.presenter

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.dbflow.impl.ContactTagModelRepositoryImpl
import com.ixvonia.simbox.dbflow.models.ContactSyncModel
import com.ixvonia.simbox.dbflow.models.ContactTagModel
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.view.activity.EditTagsActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TagContactsPresenter: RxPresenter<EditTagsActivity>() {

    /**
     * 保存联系人标签
     *
     * @param contactKey 联系人的key
     * @param tags 要保存的标签
     */
    fun saveTags(contactKey: String, tags: ArrayList<String>) {
        // The save runs on the IO scheduler and its result is delivered on the main thread. Only
        // after it succeeds is a ContactSyncModel with status 1 saved for the same contact key. On
        // failure the error is logged and no sync record is written.
        val disposable = ContactTagModelRepositoryImpl.instance.asyncSaveContactTags(contactKey, tags)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Timber.e("$contactKey $tags")
                    ContactSyncModel().apply {
                        this.contactKey = contactKey
                        status = 1
                    }.save()
                },{
                    Timber.e("saveTags()$contactKey $tags ${it.message}")
                })
        addSubscribe(disposable)
    }

    /**
     * 保存常规标签
     */
    fun saveCommonTags(tagEntity: ContactTagModel) {
        // No subscribeOn or observeOn is applied here, unlike saveTags, so the callbacks run on
        // whatever thread the repository stream emits on.
        val disposable = ContactTagModelRepositoryImpl.instance.saveCommonContactTagModel(tagEntity)
                .subscribe({
                    Timber.e("$tagEntity")
                }, {
                    Timber.e("saveCommonTags()$tagEntity ${it.message}")
                })
        addSubscribe(disposable)
    }

    /**
     * 获取所有常规标签
     */
    fun getCommonTags() {
        val disposable = ContactTagModelRepositoryImpl.instance.getCommonTags()
                .subscribe({
                    // Both lists get the same tag names in the same order, but they are separate
                    // instances, so changing one in the view leaves the other as loaded.
                    val labels = ArrayList<String>(it.size)
                    val rawLabels = ArrayList<String>()
                    it.forEach {
                        labels.add(it.tagName)
                        rawLabels.add(it.tagName)
                    }

                    view?.showCommonTags(labels, rawLabels, it)
                },{
                    Timber.e("getCommonTags() ${it.message}")
                })
        addSubscribe(disposable)
    }

}
