/*
 * Drives a screen for picking contacts on one card to add to a tag, with an alphabet index beside
 * the list. onCreate reads the card's "imsi" and the tag model ("ITEM_DATA") from the activity
 * intent. initLoaderManager then starts a cursor loader over that card's untagged contacts. Each
 * finished load fills or swaps the adapter and then queries the index letters again. An
 * "updateContact" global event restarts the loader, and saveContactTag writes the chosen contact
 * keys to the tag and closes the screen on success.
 */
package com.ixvonia.simbox.presenter

import android.content.Context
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
import com.ixvonia.simbox.adapter.SelectContactAddTagAdapter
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
import com.ixvonia.simbox.view.activity.SelectContactAddTagActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelectContactAddTagPresenter : RxPresenter<SelectContactAddTagActivity>(), LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Drawn once per presenter; onCreateLoader and onLoadFinished throw for any other loader id,
     * so this id must be used for init, restart and destroy alike.
     */
    val mLoaderID = Guid.getInstance().getRandomNumber(3)
    var mAdapter:SelectContactAddTagAdapter? = null
    var imsi:String? = null
    var mAllTagsModel: AllTagsModel? = null

    var mAlphabetArray = arrayOf("#","A","B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
            "X", "Y", "Z")
    var lastFirstVisibleItem = -1
    /**
     * Must run before initLoaderManager, because onCreateLoader and onLoadFinished both force imsi
     * with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusUtil.register(this)
        imsi = view?.mActivity?.intent?.getStringExtra("imsi")
        mAllTagsModel = view?.mActivity?.intent?.getSerializableExtra("ITEM_DATA") as AllTagsModel?



    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroys the loader under the same id before the event bus registration is dropped.
        view?.mActivity?.supportLoaderManager?.destroyLoader(mLoaderID)

        EventBusUtil.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFireGlobalEvent(event: FireGlobalEvent) {
        // Only "updateContact" is handled and other keys are ignored; restarting runs
        // onCreateLoader again with the current imsi.
        when (event.key) {
            "updateContact" -> {
                        view?.mActivity?.supportLoaderManager?.restartLoader(mLoaderID,null,this)
            }
        }
    }

    /**
     * Loads the distinct first letters of contacts on the card that have no tag relation. The
     * result becomes both the view's letter bar and the adapter's alphabet indexer.
     */
    fun getContactByTagAlphabetArray(cardImsi:String){
        // A contact with no row in D gets a null D.tagId, so the isNull test keeps only untagged
        // contacts. The B.imsi filter drops contacts not on this card. DISTINCT collapses repeats,
        // so two contacts both starting with "B" give one "B", and order follows A.sortKey
        // ascending.
        SQLite.select(ContactModel_Table.spellFirstChar.withTable( NameAlias.builder("A").build()).distinct())
                .from(ContactModel::class).`as`("A")
                .join(CardContactModel::class.java, Join.JoinType.LEFT_OUTER).`as`("B")
                .using(ContactModel_Table.contactKey)
                .join(TemporaryContactModel::class.java, Join.JoinType.LEFT_OUTER).`as`("C")
                .using(TemporaryContactModel_Table.contactKey)
                .join(ContactTagRelationModel::class.java, Join.JoinType.LEFT_OUTER).`as`("D")
                .using(ContactTagRelationModel_Table.contactKey)
                .join(ContactTagModel::class.java, Join.JoinType.LEFT_OUTER).`as`("E")
                .using(ContactTagModel_Table.tagId)
                .where(CardContactModel_Table.imsi.withTable(NameAlias.builder("B").build()).eq(cardImsi))
                .and(ContactTagRelationModel_Table.tagId.withTable(NameAlias.builder("D").build()).isNull)
                .orderBy(ContactModel_Table.sortKey.withTable(NameAlias.builder("A").build()), true)
                .async().queryResultCallback(object : QueryTransaction.QueryResultCallback<ContactModel> {
                    override fun onQueryResult(transaction: QueryTransaction<ContactModel?>, tResult: CursorResult<ContactModel?>) {
                        //这里我们用 自定义的 Result类
                        tResult.toCustomListClose(AllTagsModelAlphabetArray::class.java)?.let {
                            LogUtils.e(Thread.currentThread().name+":"+it.toString())
                            Timber.e("alphabets："+it.toString() + " imsi:"+imsi + " this.imis" +this@SelectContactAddTagPresenter.imsi)
                            if (imsi == this@SelectContactAddTagPresenter.imsi){
                                val letters = mutableListOf<String>()
                                it.forEach {
                                    // A row whose spellFirstChar is null throws here.
                                    letters.add(it.spellFirstChar!!)
                                }
                                val letterArray = letters.toTypedArray()
                                // The view gets the list while the adapter gets an array copy;
                                // notifyDataSetChanged redraws rows with the new index.
                                this@SelectContactAddTagPresenter.view?.setLetters(letters)
                                this@SelectContactAddTagPresenter.mAdapter?.swapAlphaIndexerCursor(letterArray)
                                this@SelectContactAddTagPresenter.mAdapter?.notifyDataSetChanged()
                                }
                        }

                    }
                }).execute()
    }

    /**
     * Requires mAllTagsModel from the intent, because its tagId is forced with !!. The selected
     * keys are passed as a list.
     */
    fun saveContactTag(data: HashSet<String>) {
        // Shows the loading state until one of the two callbacks below hides it, and only if the
        // view is still attached.
        view?.showLoading(false, false)
        var subscription = ContactTagManager.saveContactTag(mAllTagsModel?.tagId!!, data.toMutableList()).subscribe(
                {
                    Timber.e("saveContactTag()" + data + it)
                    if (view != null) {
                        if (it) {
                            // Posted sticky, so a subscriber that registers after this screen
                            // finishes still receives the update.
                            EventBusUtil.postSticky(FireGlobalEvent("updateTagContact"))
                            view?.finish()
                        }
                        // Runs whether the save reported true or false.
                        view?.hideLoading()
                    }
                },
                {
                    Timber.e("saveContactTag()" + data.toString() + " " + it.message)
                    if (view != null) {
                        view?.hideLoading()
                    }
                }
        )
        // Hands the subscription to the RxPresenter base through addSubscribe.
        addSubscribe(subscription)
    }

    fun initLoaderManager() {
        // initLoader returns a loader, so the elvis throws only when the view, activity or loader
        // manager is missing.
        view?.mActivity?.supportLoaderManager?.initLoader(mLoaderID, null, this) ?: throw NullPointerException()
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        if (id != mLoaderID)
            throw UnsupportedOperationException("Unknown loader id: " + id)

        // Builds the cursor from ContactTagManager's untagged-contact query for this card.
        val contactNoTag = ContactTagManager.getContactNoTag(imsi!!)
        return MultiCursorLoader(view?.mActivity as Context?, contactNoTag, null)
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        if (loader.id != mLoaderID) throw UnsupportedOperationException("Unknown loader id: " + loader.id)
        // Only a non-empty, open cursor is shown. It is moved to its first row before the adapter
        // gets it, and the adapter is created through the view on the first load.
        if (data != null && data.count > 0 && !data.isClosed) {
            Timber.e("has data:"+data.count)
            data.moveToFirst()
            if (mAdapter != null) {
                mAdapter!!.swapCursor(data)
            } else {
                view?.initAdapter(data)
            }

            view?.showData()
        } else {
            Timber.e("no data:0")
            view?.showEmpty()
        }

        // Runs after every load, including empty ones, so the letter index is always requeried.
        getContactByTagAlphabetArray(imsi!!)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // Drops the adapter's reference to the cursor the loader is about to release.
        mAdapter?.swapCursor(null)
    }



}
