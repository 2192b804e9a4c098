/*
 * Reads and writes contact phone-number rows, passing per-contact operations to the
 * PhoneModelRepositoryImpl singleton and running two raw SQL queries of its own. Those queries
 * join contacts with their numbers for one SIM card. Writes return RxJava Completables, and the
 * raw queries return open cursors that the caller owns and must close.
 */
package com.ixvonia.simbox.dbflow.manager

import android.database.Cursor

import com.raizlabs.android.dbflow.structure.database.FlowCursor
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.db.manager.impl.PhoneManagerImpl
import com.ixvonia.simbox.dbflow.impl.PhoneModelRepositoryImpl
import com.ixvonia.simbox.dbflow.models.PhoneModel

import io.reactivex.Completable
import io.reactivex.Observable

object PhoneManager : PhoneManagerImpl {
    override fun getPhoneModels(contactKey: String): Observable<PhoneModel> {
        return PhoneModelRepositoryImpl.instance.getPhoneModels(contactKey)
    }

    override fun updatePhoneModel(event: PhoneModel): Completable {
        return PhoneModelRepositoryImpl.instance.updatePhoneModel(event)
    }

    override fun createPhoneModel(event: PhoneModel): Completable {
        return PhoneModelRepositoryImpl.instance.createPhoneModel(event)
    }

    override fun deletePhoneModelsByContactKey(contactKey: String): Completable {
        return PhoneModelRepositoryImpl.instance.deletePhoneModelsByContactKey(contactKey)
    }

    /**
     * 查询当前的cardImsi 下面的所有联系人
     * @param cardImsi
     */
    override fun allPhoneCursor(cardImsi: String): Cursor? {
        //order by排序
        val sql =
                "select * from (SELECT A.contactName,A.sortKey,A.spellFirstChar,A.photo,A.spell, " +
                        "B.contactKey AS contactKey, B.number AS number FROM  contact A left join phone B" +
                        " ON A.contactKey = B.contactKey  " +
                        " and  A.imsi = ? " +
                        "order by A.contactKey ) as C where C.number IS NOT NULL order by sortKey"
        // The imsi condition sits in the join's ON clause, so contacts of other IMSIs are still
        // kept but with null phone columns. The outer number IS NOT NULL filter drops them,
        // together with contacts that have no number. A contact with two numbers yields two rows.
        val cursor: FlowCursor = DbHelper3.getInstance().databaseWrapper.rawQuery(sql, arrayOf(cardImsi))
        return cursor
    }

    /**
     * 按关键字搜索当前的cardImsi 下面的联系人
     * @param cardImsi
     * @param msg
     */
    override fun serachPhoneCursor(cardImsi: String,msg:String): Cursor? {
        //order by排序
        val sql =
                "select * from (SELECT A.contactName,A.sortKey,A.spellFirstChar,A.photo,A.spell,A.briefSpell, " +
                        "B.contactKey AS contactKey, B.number AS number FROM  contact A left join phone B" +
                        " ON A.contactKey = B.contactKey  " +
                        " and  A.imsi = ? " +
                        "order by A.contactKey ) as C where C.number IS NOT NULL AND (number like ? " +
                        "or contactName like ? or spell like ? or spellFirstChar like ? " +
                        "or briefSpell like ? )"
        // msg is wrapped as a substring pattern, for example 13 becomes %13%, and it is bound five
        // times, once per LIKE column. A % or _ inside msg still acts as a wildcard, and an empty
        // msg matches every row that has a number. Unlike allPhoneCursor, the results have no
        // outer ORDER BY.
        val pattern = "%" + msg + "%"
        val cursor: FlowCursor = DbHelper3.getInstance().databaseWrapper.rawQuery(sql,
                arrayOf(cardImsi, pattern, pattern, pattern, pattern, pattern))
        return cursor
    }


}
