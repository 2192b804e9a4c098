/*
 * Drives the all-tags screen for one card. It loads every contact tag from the local database with
 * a per-card contact count and pushes the list to the attached AllTagsActivity. It also creates,
 * deletes and renames tags through ContactTagManager. Each operation runs as an Rx subscription
 * handed to addSubscribe, and each callback checks that a view is still attached before touching
 * it. Global events with the contact-change keys trigger the same reload while the presenter is
 * registered, which is between onCreate and onDestroy.
 */
package com.ixvonia.simbox.presenter

import android.content.Intent
import android.os.Bundle

import com.raizlabs.android.dbflow.rx2.language.RXSQLite
import com.raizlabs.android.dbflow.sql.language.Method
import com.raizlabs.android.dbflow.sql.language.NameAlias
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.sql.language.property.Property
import com.ixvonia.simbox.util.MD5Util
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.dbflow.manager.ContactTagManager
import com.ixvonia.simbox.dbflow.models.CardContactModel
import com.ixvonia.simbox.dbflow.models.CardContactModel_Table
import com.ixvonia.simbox.dbflow.models.ContactTagModel
import com.ixvonia.simbox.dbflow.models.ContactTagModel_Table
import com.ixvonia.simbox.dbflow.models.ContactTagRelationModel
import com.ixvonia.simbox.dbflow.querymodels.AllTagsModel
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.view.activity.AllTagsActivity
import com.ixvonia.simbox.view.activity.TagContactActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AllTagsPresenter : RxPresenter<AllTagsActivity>(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here and unregistering in onDestroy bound the window in which
        // onFireGlobalEvent can be called.
        EventBusUtil.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFireGlobalEvent(event: FireGlobalEvent){
        // Only the two contact-change keys reload the list, using the view's current card; every
        // other key is ignored.
        when(event.key){
            "updateTagContact","updateContact"->getAllTags(view?.mCardImsi!!)
        }
    }

    /**
     * 获取所有标签
     */
    fun getAllTags(cardImsi:String?) {
        // A property built by column name for the tag table's rowId, used below as the grouping
        // key so each tag row yields one result row.
        val rowId = Property<Any>(ContactTagModel::class.java,"rowId")
        Timber.e("获取联系人标签")
        // A null card leaves the screen unchanged; only a log line is written.
        if(cardImsi==null){
            Timber.e("获取联系人标签失败，输入数据为空")
        }else{
            // Left-joins tags to their relations and to this card's contacts, counting matched
            // contact keys as size. The imsi test in the ON clause nulls out other cards'
            // contacts, and COUNT skips those nulls. Example: a tag linked to two contacts, one on
            // this card and one on another, gets size 1. A tag with no links survives through the
            // isNull branch with size 0. The query runs on the io scheduler and delivers results
            // on the main thread.
            val disposable = RXSQLite.rx(SQLite.select(
                ContactTagModel_Table.tagId.withTable(NameAlias.builder("A").build())
                ,ContactTagModel_Table.tagName.withTable(NameAlias.builder("A").build())
                ,Method.count(CardContactModel_Table.contactKey.withTable(NameAlias.builder("C").build())).`as`("size")
            ).from(ContactTagModel::class.java).`as`("A")
                .leftOuterJoin(ContactTagRelationModel::class.java).`as`("B")
                .using(ContactTagModel_Table.tagId).leftOuterJoin(CardContactModel::class.java).`as`("C")
                .on(CardContactModel_Table.contactKey.withTable(NameAlias.builder("B").build()).eq(CardContactModel_Table.contactKey.withTable(NameAlias.builder("C").build()))
                    ,CardContactModel_Table.imsi.withTable(NameAlias.builder("C").build()).eq(cardImsi))
                .where(CardContactModel_Table.imsi.withTable(NameAlias.builder("C").build()).eq(cardImsi))
                .or(CardContactModel_Table.imsi.withTable(NameAlias.builder("C").build()).isNull)
                .groupBy(rowId.withTable(NameAlias.builder("A").build())))
                .queryCustomList(AllTagsModel::class.java)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({result->
                    Timber.e(Thread.currentThread().name+":"+result.toString())
                    // The view may have been detached while the query ran, so results are dropped
                    // in that case.
                    if(getView()!=null)getView()?.showData(result)
                },{err->
                    Timber.e("获取联系人标签失败"+err.message)
                    if(getView()!=null) getView()?.showError(err.message ?: err.toString())
                })
            addSubscribe(disposable)
        }
    }

    fun newTag(msg:String?){
        // Both the view's card and the name are required; a missing view counts the same as a
        // missing card.
        if(view?.mCardImsi==null||msg==null){
            Timber.e("创建联系人标签失败，输入数据为空")
        }else {
            val tagEntity = ContactTagModel()
            tagEntity.tagName = msg
            // The id is the MD5 of the name, so the same name always yields the same tagId.
            tagEntity.tagId = MD5Util.GetMD5Code(msg)
            val disposable = ContactTagManager.saveCommonContactTagModel(tagEntity)
                .subscribe({
                    if (getView() != null) {
                        // After saving, the list is reloaded and the new tag opens directly in
                        // TagContactActivity. That screen receives a model holding only the id and
                        // name, plus the card under the "imsi" extra.
                        getAllTags(view?.mCardImsi!!)
                        var model = AllTagsModel()
                        model.tagId=tagEntity.tagId
                        model.tagName=tagEntity.tagName
                        val intent = Intent(view?.mActivity, TagContactActivity::class.java)
                        intent.putExtra("ITEM_DATA", model)
                        intent.putExtra("imsi",view?.mCardImsi ?: null)
                        view?.mActivity?.startActivity(intent)
                    }
                    Timber.e("创建联系人标签成功：" + tagEntity.toString())
                }, {
                    Timber.e("创建联系人标签失败：newTag(${msg})" + tagEntity.toString() + " " + it.message)
                    if(getView()!=null) getView()?.showError(it.message ?: it.toString())
                })
            addSubscribe(disposable)
        }
    }

    /**
     * 删除标签
     */
    fun deleteTag(cardImsi: String?, data: AllTagsModel) {
        if(cardImsi==null){
            Timber.e("删除联系人标签失败，输入数据为空")
        }else{
            // Loading is shown before the call; both the success and error paths hide it again,
            // but only while a view is attached.
            view?.showLoading(false, false)
            val disposable = ContactTagManager.deleteContactTag(cardImsi, data.tagId!!, true).subscribe({ result->
                Timber.e("删除联系人标签结果：deleteTag("+cardImsi+","+data.toString()+")" + result)
                if (getView() != null){
                    if(result){
                        Timber.e("删除联系人标签结果：deleteTag("+cardImsi+","+data.toString()+")" + result+"成功")
                        // Deletion removes this item from the view locally without a reload; a
                        // false result leaves the list as it is.
                        view?.deleteTag(data)
                    }
                    view?.hideLoading()
                }
            },{err->
                Timber.e("删除联系人标签失败：deleteTag("+cardImsi+","+data.toString()+")" + err.message)
                if (getView() != null){
                    view?.hideLoading()
                    view?.showError(err.message ?: err.toString())
                }
            })
            addSubscribe(disposable)
        }
    }

    /**
     * 重命名标签
     */
    fun renameContactTag(cardImsi:String?,msg:String,data:AllTagsModel){
        if(cardImsi==null){
            Timber.e("重命名联系人标签失败，输入数据为空")
        }else{
            view?.showLoading(false, false)
            val disposable = ContactTagManager.renameContactTag(cardImsi, data.tagId!!, msg, true).subscribe({ result->
                Timber.e("重命名联系人标签结果：renameContactTag("+cardImsi+","+msg+","+data.toString()+")" + result)
                if (getView() != null){
                    if(result){
                        Timber.e("重命名联系人标签结果：renameContactTag("+cardImsi+","+msg+","+data.toString()+")" + result+"成功")
                        // A successful rename reloads the full list instead, using the view's
                        // current card rather than the cardImsi argument.
                        getAllTags(view?.mCardImsi!!)
                    }
                    view?.hideLoading()
                }
            },{err->
                Timber.e("重命名联系人标签失败：renameContactTag("+cardImsi+","+msg+","+data.toString()+")" + err.message)
                if (getView() != null){
                    view?.hideLoading()
                    view?.showError(err.message ?: err.toString())
                }
            })
            addSubscribe(disposable)
        }
    }
}
