/*
 * For one SIM card's IMSI, this looks up the contacts linked to that card that have a phone number
 * and returns the distinct first spelling characters of those contacts as an ArrayList<String>,
 * ordered by sort key. As an RxJava Function it runs one DBFlow query, reads the cursor, and
 * removes duplicate characters in code. It closes the cursor in a finally block. The return type
 * is Any because a failed query yields Unit instead of a list.
 */
package com.ixvonia.simbox.dbflow.manager

import android.database.Cursor
import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.sql.language.Join
import com.raizlabs.android.dbflow.sql.language.NameAlias
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.dbflow.IOUtil
import com.ixvonia.simbox.dbflow.models.CardContactModel
import com.ixvonia.simbox.dbflow.models.CardContactModel_Table
import com.ixvonia.simbox.dbflow.models.ContactModel
import com.ixvonia.simbox.dbflow.models.ContactModel_Table
import com.ixvonia.simbox.dbflow.models.PhoneModel
import com.ixvonia.simbox.dbflow.models.PhoneModel_Table
import io.reactivex.functions.Function

/**
 * cardImsi is the value matched against column imsi of alias C in the subquery.
 */
internal class PhoneAlphabetArrayFunction(private val cardImsi: String) : Function<String, Any> {

    @Throws(Exception::class)
    override fun apply(t: String): Any {
        DbHelper3.getInstance().databaseWrapper
        var cursor: Cursor? = null
        val array = ArrayList<String>()
        // The subquery E left-joins contacts A to phones B and to card links C by contactKey and
        // keeps rows whose C.imsi equals cardImsi. The outer query joins contacts D to E, drops
        // rows with a null number and selects E.spellFirstChar in ascending E.sortKey order.
        try {
            //仅仅使用dbflow查询数据，其它转移到代码中处理
            cursor = SQLite.select(ContactModel_Table.spellFirstChar.withTable(NameAlias.builder("E").build()).distinct())
                    .from(ContactModel::class).`as`("D")
                    .leftOuterJoin(
                            SQLite.select(ContactModel_Table.contactName.withTable(NameAlias.builder("A").build()),
                                    ContactModel_Table.sortKey.withTable(NameAlias.builder("A").build()),
                                    ContactModel_Table.spellFirstChar.withTable(NameAlias.builder("A").build()),
                                    ContactModel_Table.photoName.withTable(NameAlias.builder("A").build()),
                                    ContactModel_Table.spell.withTable(NameAlias.builder("A").build()),
                                    PhoneModel_Table.contactKey.withTable(NameAlias.builder("B").build()).`as`("contactKey"),
                                    PhoneModel_Table.number.withTable(NameAlias.builder("B").build()).`as`("number"),
                                    CardContactModel_Table.imsi.withTable(NameAlias.builder("C").build()))
                                    .from(ContactModel::class).`as`("A")
                                    .join(PhoneModel::class.java, Join.JoinType.LEFT_OUTER).`as`("B")
                                    .using(PhoneModel_Table.contactKey)
                                    .join(CardContactModel::class.java, Join.JoinType.LEFT_OUTER).`as`("C")
                                    .using(CardContactModel_Table.contactKey)
                                    .where(CardContactModel_Table.imsi.withTable(NameAlias.builder("C").build()).eq(cardImsi))
                                    .orderBy(ContactModel_Table.contactKey.withTable(NameAlias.builder("A").build()), true)
                    ).`as`("E")
                    .using(ContactModel_Table.contactKey)
                    .where(PhoneModel_Table.number.isNotNull)
                    .orderBy(ContactModel_Table.sortKey.withTable(NameAlias.builder("E").build()), true)
                    .query()
            // A null cursor skips the loop, so an empty list is returned.
            while (cursor != null && cursor.moveToNext()) {
                val firstChar = cursor.getString(cursor.getColumnIndex("spellFirstChar"))
                // The list keeps the first occurrence of each character, so sort-key order
                // survives; for example, rows A, A, B, A give [A, B].
                if (!array.contains(firstChar)) {
                    array.add(firstChar)
                }
            }
            return array
        } catch (e: Exception) {
            // After the stack trace is printed, control falls through to return Unit, so callers
            // must check the result's type.
            e.printStackTrace()
        } finally {
            // This runs on both the success and failure paths, so the cursor is released before
            // either value is returned.
            IOUtil.closeQuietly(cursor)
        }
        return Unit
    }
}
