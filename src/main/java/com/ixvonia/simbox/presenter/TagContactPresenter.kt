/*
 * Presenter for a screen that lists the contacts carrying one tag on one SIM card and lets the
 * user remove contacts from the tag, rename the tag or delete it. onCreate reads the card imsi and
 * the tag from the activity intent. initLoaderManager then starts a cursor loader under mLoaderID,
 * built by ContactTagManager.getContactByTag. Each finished load puts the cursor into the adapter
 * and starts an async query for the first letters used by the letter index. Tag actions run as Rx
 * calls through ContactTagManager; on success they post a sticky "updateTagContact" event, which
 * this presenter also receives and answers by restarting its loader.
 */
package com.ixvonia.simbox.presenter

import android.database.Cursor
import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.sql.language.CursorResult
import com.raizlabs.android.dbflow.sql.language.Join
import com.raizlabs.android.dbflow.sql.language.NameAlias
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.adapter.TagContactAdapter
import com.ixvonia.simbox.dbflow.manager.ContactTagManager
import com.ixvonia.simbox.dbflow.models.CardContactModel
import com.ixvonia.simbox.dbflow.models.CardContactModel_Table
import com.ixvonia.simbox.dbflow.models.ContactModel
import com.ixvonia.simbox.dbflow.models.ContactModel_Table
import com.ixvonia.simbox.dbflow.models.ContactTagModel
import com.ixvonia.simbox.dbflow.models.ContactTagModel_Table
import com.ixvonia.simbox.dbflow.models.ContactTagRelationModel
import com.ixvonia.simbox.dbflow.models.ContactTagRelationModel_Table
import com.ixvonia.simbox.dbflow.models.TemporaryContactModel
import com.ixvonia.simbox.dbflow.models.TemporaryContactModel_Table
import com.ixvonia.simbox.dbflow.querymodels.AllTagsModel
import com.ixvonia.simbox.dbflow.querymodels.AllTagsModelAlphabetArray
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.loader.cursor.MultiCursorLoader
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.Guid
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.view.activity.TagContactActivity
import com.ixvonia.simbox.view.fragment.contact.DataChange
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Presenter for TagContactActivity that also serves as the callbacks for its single loader, told
 * apart from other loaders by mLoaderID.
 */
class TagContactPresenter : RxPresenter<TagContactActivity>(), LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Card whose contacts are queried, read from the "imsi" intent extra; while it is null the tag
     * actions only log and do nothing else.
     */
    var imsi: String? = null

    /**
     * Tag being shown; renameContactTag replaces it with a fresh model holding only the new name
     * and id.
     */
    var  mAllTagsModel : AllTagsModel? = null

    /**
     * Loader id taken from Guid's getRandomNumber; initLoader, restartLoader, destroyLoader and
     * both callback id checks all use this same value.
     */
    val mLoaderID = Guid.getInstance().getRandomNumber(3)

    /**
     * Set from outside; while it is null, the cursor and letter-index swaps are dropped by the
     * safe calls.
     */
    var adapter: TagContactAdapter? = null

    var mAlphabetArray =
        arrayOf(
            "#",
            "A",
            "B",
            "C",
            "D",
            "E",
            "F",
            "G",
            "H",
            "I",
            "J",
            "K",
            "L",
            "M",
            "N",
            "O",
            "P",
            "Q",
            "R",
            "S",
            "T",
            "U",
            "V",
            "W",
            "X",
            "Y",
            "Z"
        )

    var lastFirstVisibleItem = -1

    /**
     * Both keys restart the loader, so the list and then the letter index reload. The sticky
     * "updateTagContact" posted by this presenter's own tag actions arrives here as well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFireGlobalEvent(event: FireGlobalEvent) {
        when (event.key) {
            "updateTagContact" -> {
                view?.mActivity?.supportLoaderManager?.restartLoader(mLoaderID, null, this)
            }
            "updateContact" -> {
                view?.mActivity?.supportLoaderManager?.restartLoader(mLoaderID, null, this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusUtil.register(this)
        imsi = view?.mActivity?.intent?.getStringExtra("imsi")
        // The nullable cast yields null when the extra is missing, but an extra of another
        // Serializable type would throw ClassCastException.
        mAllTagsModel = view?.mActivity?.intent?.getSerializableExtra("ITEM_DATA") as AllTagsModel?
        mAllTagsModel?.tagName?.let { view?.setToolBarTitle(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The loader is destroyed before unregistering, so a late event cannot restart a loader
        // for a finished screen.
        view?.mActivity?.supportLoaderManager?.destroyLoader(mLoaderID)
        EventBusUtil.unregister(this)
    }

    /**
     * Each non-null switch value, including unlisted ones, restarts the loader the same way; a
     * null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDataChangeDataChangeSwitch(event: DataChange.DataChangeSwitch?) {
        if (event != null) {
            when (event.dataChange) {
                // 刷新界面
                DataChange.REFRESH -> {
                    view?.mActivity?.supportLoaderManager?.restartLoader(mLoaderID, null, this)
                }
                DataChange.DELETE -> {
                    view?.mActivity?.supportLoaderManager?.restartLoader(mLoaderID, null, this)
                }
                DataChange.MODIFY -> {
                    view?.mActivity?.supportLoaderManager?.restartLoader(mLoaderID, null, this)
                }
                else -> {
                    view?.mActivity?.supportLoaderManager?.restartLoader(mLoaderID, null, this)
                }
            }
        }
    }

    /**
     * Selects distinct A.spellFirstChar with alias A for contacts, left joined by shared key
     * columns to B card links, C temporary contacts, D tag relations and E tags, keeping rows
     * where B.imsi is cardImsi. For example, tagged contacts on that card named Amy, Ann and Bob
     * give the letters A and B.
     */
    fun getContactByTagAlphabetArray(cardImsi: String, tagId:String) {
        val query = SQLite.select(ContactModel_Table.spellFirstChar.withTable(NameAlias.builder("A").build()).distinct())
            .from(ContactModel::class).`as`("A")
            .join(CardContactModel::class.java, Join.JoinType.LEFT_OUTER).`as`("B").using(ContactModel_Table.contactKey)
            .join(TemporaryContactModel::class.java, Join.JoinType.LEFT_OUTER).`as`("C").using(TemporaryContactModel_Table.contactKey)
            .join(ContactTagRelationModel::class.java, Join.JoinType.LEFT_OUTER).`as`("D").using(ContactTagRelationModel_Table.contactKey)
            .join(ContactTagModel::class.java, Join.JoinType.LEFT_OUTER).`as`("E").using(ContactTagModel_Table.tagId)
            .where(CardContactModel_Table.imsi.withTable(NameAlias.builder("B").build()).eq(cardImsi))
        // These filters on D drop every contact without a relation row for tagId, so only tagged
        // contacts give letters.
        query.and(ContactTagRelationModel_Table.tagId.withTable(NameAlias.builder("D").build()).isNotNull)
            .and(ContactTagRelationModel_Table.tagId.withTable(NameAlias.builder("D").build()).eq(tagId))
        //根据sortKey升序排列
        query.orderBy(ContactModel_Table.sortKey.withTable(NameAlias.builder("A").build()), true)
        // The query runs asynchronously and delivers its rows to this callback.
        query.async().queryResultCallback(object : QueryTransaction.QueryResultCallback<ContactModel> {
            override fun onQueryResult(transaction: QueryTransaction<ContactModel>, tResult: CursorResult<ContactModel>) {
                // Maps each row to AllTagsModelAlphabetArray and closes the result cursor.
                val alphabetRows = tResult.toCustomListClose(AllTagsModelAlphabetArray::class.java)
                if(alphabetRows != null){
                    LogUtils.e(Thread.currentThread().name + ":" + alphabetRows.toString())
                    Timber.e("alphabets：" + alphabetRows.toString() + " imsi:"+this@TagContactPresenter.imsi + " this.imis"+this@TagContactPresenter.imsi)
                    //异步查询这里需要对imsi做判断
                    if(this@TagContactPresenter.imsi == this@TagContactPresenter.imsi){
                        val alphabet = ArrayList<String>()
                        for (tagModel in alphabetRows) {
                            // The !! throws if a matching contact has a null spellFirstChar.
                            alphabet.add(tagModel.spellFirstChar!!)
                        }
                        val alphabetsTemp = alphabet.toTypedArray<String>()
                        // The view gets the letters as a list and the adapter gets the same
                        // letters as an array for its section index.
                        view?.setLetters(alphabet)
                        adapter?.swapAlphaIndexerCursor(alphabetsTemp)
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
        }).execute()
    }

    /**
     * An empty list only logs. Otherwise the loading view is shown and the Rx call is made;
     * hideLoading runs on both success and failure while a view is attached. A true result posts
     * the refresh event.
     */
    fun cancelContactTag(ids: List<String>) {
        if (ids.isNotEmpty()) {
            view?.showLoading(false, false)
            val disposable = ContactTagManager.cancelContactTag(ids)
                .subscribe({ result->
                    Timber.e("取消联系人标签结果：cancelContactTag(${ids.toString()})${result}")
                    if (view != null) {
                        if (result) {
                            Timber.e("取消联系人标签结果：cancelContactTag(${ids.toString()})${result}成功")
                            EventBusUtil.postSticky(FireGlobalEvent("updateTagContact"))
                        }
                        view?.hideLoading()
                    }
                }, { ex->
                    Timber.e("取消联系人标签失败：cancelContactTag(${ids.toString()})${ex.message}")
                    if (view != null) {
                        view?.hideLoading()
                    }
                })
            // The subscription is handed to RxPresenter's addSubscribe.
            addSubscribe(disposable)
        } else {
            Timber.e("取消联系人标签，输入数据为空")
        }
    }

    /**
     * Deletes the current tag on the current card, passing true as the manager's last argument. A
     * true result posts the refresh event and finishes the activity; any result or error hides the
     * loading view.
     */
    fun deleteTag() {
        if (imsi != null&&mAllTagsModel != null) {
            view?.showLoading(false, false)
            // The !! on tagId throws at once, after showLoading, if the model has no tag id.
            val disposable = ContactTagManager.deleteContactTag(imsi!!, mAllTagsModel?.tagId!!, true)
                .subscribe({ result->
                    Timber.e("删除联系人标签结果：deleteTag(${this@TagContactPresenter.imsi},${this@TagContactPresenter.mAllTagsModel})${result}")
                    if (view != null) {
                        if (result) {
                            Timber.e("删除联系人标签结果：deleteTag(${this@TagContactPresenter.imsi},${this@TagContactPresenter.mAllTagsModel})${result}成功")
                            EventBusUtil.postSticky(FireGlobalEvent("updateTagContact"))
                            view?.finish()
                        }
                        view?.hideLoading()
                    }
                }, { ex->
                    Timber.e("删除联系人标签失败：deleteTag(${this@TagContactPresenter.imsi},${this@TagContactPresenter.mAllTagsModel})${ex.message}")
                    if (view != null) {
                        view?.hideLoading()
                    }
                })
            addSubscribe(disposable)
        } else {
            Timber.e("删除联系人标签失败，输入数据为空")
        }
    }

    /**
     * Renames the current tag to msg. A non-null result is copied into a new AllTagsModel, so
     * later loader queries and the toolbar title use the returned name and id. Errors are shown to
     * the user.
     */
    fun renameContactTag(msg: String) {
        if (imsi != null&&mAllTagsModel != null) {
            view?.showLoading(false, false)
            val disposable = ContactTagManager.renameContactTag2(imsi!!, mAllTagsModel?.tagId!!,msg, true)
                .subscribe({ result->
                    Timber.e("重命名联系人标签结果：renameContactTag(${this@TagContactPresenter.imsi},${msg},${this@TagContactPresenter.mAllTagsModel})${result}")
                    if (view != null) {
                        if(result != null){
                            synchronized(result){
                                val model = AllTagsModel()
                                model.tagName = result.tagName
                                model.tagId = result.tagId
                                mAllTagsModel = model
                                if(mAllTagsModel != null && mAllTagsModel?.tagName != null){
                                    view?.setToolBarTitle(mAllTagsModel!!.tagName!!)
                                }
                                Timber.e("重命名联系人标签结果：renameContactTag(${this@TagContactPresenter.imsi},${msg},${this@TagContactPresenter.mAllTagsModel})${result}成功")
                                EventBusUtil.postSticky(FireGlobalEvent("updateTagContact"))
                            }
                        }
                        view?.hideLoading()
                    }
                }, { ex->
                    Timber.e("重命名联系人标签失败：renameContactTag(${this@TagContactPresenter.imsi},${msg},${this@TagContactPresenter.mAllTagsModel})${ex.message}")
                    if (view != null) {
                        // Falls back to the exception's toString when it has no message.
                        view?.showError(ex.message ?: ex.toString())
                        view?.hideLoading()
                    }
                })
            addSubscribe(disposable)
        } else {
            Timber.e("重命名联系人标签失败，输入数据为空")
        }
    }

    /**
     * Needs onCreate to have run first, because onCreateLoader dereferences imsi and tagId with
     * !!. initLoader reuses an existing loader with this id.
     */
    fun initLoaderManager() {
        val loader = view?.mActivity?.let { it.supportLoaderManager?.initLoader(mLoaderID, null, this) }
        // A missing view, activity or loader manager ends here as a NullPointerException.
        if( loader == null) throw NullPointerException()
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        if(id != mLoaderID) throw UnsupportedOperationException("Unknown loader id: $id")
        // Throws if imsi or the tag id is null; the loader reads with the query condition built by
        // ContactTagManager.
        val condition = ContactTagManager.getContactByTag(imsi!!, mAllTagsModel?.tagId!!)
        return MultiCursorLoader(view?.mActivity, condition, null)
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        if(loader.id != mLoaderID) throw UnsupportedOperationException("Unknown loader id: ${loader.id}")
        // Only an open cursor with at least one row goes to the adapter, moved to its first row;
        // anything else shows the empty state.
        if(data != null && data.count > 0 && !data.isClosed){
            Timber.e("has data:"+data.count)
            data.moveToFirst()
            adapter?.swapCursor(data)
            view?.showData()
        }else{
            Timber.e("no data:0")
            view?.showEmpty()
        }
        // The letter query reruns after every load, whether or not there were rows, so the index
        // follows the list.
        getContactByTagAlphabetArray(imsi!!, mAllTagsModel?.tagId!!)
    }

    /**
     * Drops the adapter's reference to the loader's cursor when the loader is reset.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {
        adapter?.swapCursor(null)
    }
}
