/*
 * Builds the alphabet index for a contact picker on one card. getAlphabetArray queries the
 * distinct first letters of the card's contacts in sort order, in an async DBFlow transaction. Its
 * callback collects the letters into a list created for each call and passes them to the view.
 */
package com.ixvonia.simbox.presenter

import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.sql.language.CursorResult
import com.raizlabs.android.dbflow.sql.language.Join
import com.raizlabs.android.dbflow.sql.language.NameAlias
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction
import com.ixvonia.simbox.dbflow.models.CardContactModel
import com.ixvonia.simbox.dbflow.models.CardContactModel_Table
import com.ixvonia.simbox.dbflow.models.ContactModel
import com.ixvonia.simbox.dbflow.models.ContactModel_Table
import com.ixvonia.simbox.dbflow.querymodels.AllTagsModelAlphabetArray
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.view.activity.SelectContactActivity

class SelectContactsPresenter : RxPresenter<SelectContactActivity>() {
    fun getAlphabetArray(cardImsi:String){
        val data = mutableListOf<String>()
        // The B.imsi condition keeps only contacts linked to this card, and DISTINCT yields one
        // entry per letter. Letters come in ascending A.sortKey order, so a letter appears at the
        // position of its first matching contact.
        SQLite.select(ContactModel_Table.spellFirstChar.withTable( NameAlias.builder("A").build()).distinct())
                .from(ContactModel::class).`as`("A")
                .join(CardContactModel::class.java, Join.JoinType.LEFT_OUTER).`as`("B")
                .using(ContactModel_Table.contactKey)
                .where(CardContactModel_Table.imsi.withTable(NameAlias.builder("B").build()).eq(cardImsi))
                .orderBy(ContactModel_Table.sortKey.withTable(NameAlias.builder("A").build()), true)
                .async().queryResultCallback(object : QueryTransaction.QueryResultCallback<ContactModel> {
                    override fun onQueryResult(transaction: QueryTransaction<ContactModel?>, tResult: CursorResult<ContactModel?>) {
                        //这里我们用 自定义的 Result类
                        tResult.toCustomListClose(AllTagsModelAlphabetArray::class.java)?.let {
                            LogUtils.e(Thread.currentThread().name+":"+it.toString())
                            it.forEach {
                                // A row whose spellFirstChar is null throws here.
                                data.add(it.spellFirstChar!!)
                            }
                        }
                        // The view is checked inside the callback because the query finishes
                        // later. When the result is null, the view still receives an empty list.
                        if (view != null){
                            view?.setLetters(data)
                        }
                    }
                }).execute()
    }
}
