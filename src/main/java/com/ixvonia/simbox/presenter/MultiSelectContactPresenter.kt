package com.ixvonia.simbox.presenter

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.databases.DBHelper
import com.ixvonia.simbox.loader.ContactsDataLoader
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.view.activity.MultiSelectContactActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Binds the contacts picked in MultiSelectContactActivity to a SIM card and imports the phone's contacts. */
class MultiSelectContactPresenter : RxPresenter<MultiSelectContactActivity>() {

    /**
     * Puts each picked contact (a groupContact row id) into the card's group (groupSimCard, groupid = imsi) unless
     * it is there already, then finishes the screen with the ids as its result (EXTRA_CONTACT_IDS).
     */
    fun bindContactsToCards(ids: HashSet<String>, imsi: String) {
        view?.showProgressLoading(ids.size)
        val picked = ArrayList(ids)
        addSubscribe(Observable.fromCallable {
            val db = DBHelper.getInstance(SimboxApp.getInstance())
            for (id in picked) {
                val known = db.queryTable(DBHelper.TABLE_GROUP_SIMCARD, arrayOf("rowid"), "groupid = ? AND contactKey = ?",
                    arrayOf(imsi, id), null, null, null)?.use { it.count > 0 } ?: false
                if (!known) db.insertTable(DBHelper.TABLE_GROUP_SIMCARD, ContentValues().apply { put("groupid", imsi); put("contactKey", id) })
            }
            picked
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            view?.hideProgressLoading()
            view?.setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra(EXTRA_CONTACT_IDS, it))
            view?.finish()
        }, {
            view?.hideProgressLoading()
            view?.showError(it.message ?: "")
        }))
    }

    /** Copies the phone's contacts into the app's contact table, then shows the list. */
    fun onLocalSync() {
        view?.showProgressLoading(-1)
        addSubscribe(Observable.fromCallable {
            val loader = ContactsDataLoader.getInstance()
            view?.showProgressLoading(loader.allCounts)
            loader.loadContacts()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            view?.hideProgressLoading()
            view?.showContent()
        }, {
            view?.hideProgressLoading()
            view?.showError(it.message ?: "")
        }))
    }

    companion object {
        const val EXTRA_CONTACT_IDS = "contactIds"
    }
}
