/*
 * Reads and writes rows of the message table for one SIM, keyed by imsi, through DBFlow and raw
 * SQL. Raw-SQL readers come in up to three shapes that share one query builder: an Observable of
 * Cursor, an Observable of string maps made by passing that Cursor through convert, and a blocking
 * sync variant that runs on the caller's thread. Builder-based reads go through RXSQLite or plain
 * SQLite selects and return model lists, counts or flags. Updates and deletes run one statement
 * and then emit true or the library's result. Most conversation queries leave out businessType 6
 * rows, while the call-secretary queries select only those rows.
 */
package com.ixvonia.simbox.dbflow.impl

import android.database.Cursor
import com.alibaba.fastjson.JSON
import com.raizlabs.android.dbflow.kotlinextensions.and
import com.raizlabs.android.dbflow.kotlinextensions.or
import com.raizlabs.android.dbflow.rx2.language.RXSQLite
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.dbflow.DeleteHelper
import com.ixvonia.simbox.dbflow.models.MessageModel
import com.ixvonia.simbox.dbflow.models.MessageModel_Table
import com.ixvonia.simbox.dbflow.repository.MessageModelRepository
import com.ixvonia.simbox.phone.PhoneUtils
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

/**
 * Singleton with no fields of its own; every call reaches the database through DbHelper3's wrapper
 * or DBFlow's static SQLite builders, so no state is kept between calls.
 */
object MessageModelRepositoryImpl : MessageModelRepository {


    /**
     * Runs callSecretaryMessageByImsi on each subscription, on the subscribing thread, and emits
     * the open Cursor as its only item; the emitter is not completed here. The Cursor stays open
     * until the consumer closes it, which convert does. imsi fills both placeholders: first the
     * message filter, then the cardContact filter.
     */
    override fun getCallSecretaryMessage(imsi: String): Observable<Cursor> =
            Observable.create<Cursor> {
                it.onNext(
                    DbHelper3.getInstance().databaseWrapper.rawQuery(
                        callSecretaryMessageByImsi(),
                        arrayOf(imsi, imsi)
                    )
                )
            }

    /**
     * Same rows as getCallSecretaryMessage, copied into maps by convert, which also closes the
     * Cursor.
     */
    override fun getCallSecretaryMessage2(imsi: String): Observable<List<Map<String, String>>> =
        getCallSecretaryMessage(imsi).map { it.convert() }

    /**
     * Blocking twin of getCallSecretaryMessage; the returned Cursor is owned by the caller, who
     * must close it.
     */
    override fun syncGetCallSecretaryMessage(imsi: String): Cursor =
        DbHelper3.getInstance().databaseWrapper.rawQuery(callSecretaryMessageByImsi(), arrayOf(imsi, imsi))

    override fun queryMsgDetails2(
        number: String?,
        imsi: String?
    ): Observable<List<Map<String, String>>> {
        return queryMsgDetails(number, imsi).map {
            it.convert()
        }
    }

    /**
     * Binds number then imsi, in the order of messageDetailsSql's placeholders; toString on a null
     * argument yields the text "null", so a null argument is never bound as SQL NULL.
     */
    override fun queryMsgDetails(number: String?, imsi: String?): Observable<Cursor> =
            Observable.create<Cursor> {
                it.onNext(
                    DbHelper3.getInstance().databaseWrapper.rawQuery(
                        messageDetailsSql(),
                        arrayOf(number.toString(), imsi.toString())
                    )
                )
            }

    /**
     * imsi is passed three times because messageByImsi has three placeholders: the
     * ordinary-message branch, the newest businessType 6 branch and the contact join.
     */
    override fun getMessagesByImsi(imsi: String): Observable<Cursor> = Observable.create<Cursor> {
        it.onNext(DbHelper3.getInstance().databaseWrapper.rawQuery(messageByImsi(), arrayOf(imsi, imsi, imsi)))
    }

    override fun getMessagesByImsi2(imsi: String): Observable<List<Map<String, String>>> =
        getMessagesByImsi(imsi).map { it.convert() }

    override fun syncMessagesByImsi2(imsi: String): List<Map<String, String>> =
        syncMessagesByImsi(imsi).convert()

    override fun syncMessagesByImsi(imsi: String): Cursor =
        DbHelper3.getInstance().databaseWrapper.rawQuery(messageByImsi(), arrayOf(imsi, imsi, imsi))

    /**
     * Argument order matches messageBySearchSql: imsi first, then searchStr once for each of the
     * text, number and contactName LIKE tests. searchStr is bound as a value inside '%' || ? ||
     * '%', so with searchStr "ab" a text of "xaby" matches; any % or _ in the term still acts as a
     * LIKE wildcard.
     */
    override fun messageBySearch(searchStr: String, imsi: String): Observable<Cursor> =
            Observable.create<Cursor> {
                it.onNext(
                    DbHelper3.getInstance().databaseWrapper.rawQuery(
                        messageBySearchSql(),
                        arrayOf(imsi, searchStr, searchStr, searchStr)
                    )
                )
            }

    override fun messageBySearch2(searchStr: String, imsi: String): Observable<List<Map<String, String>>> =
        messageBySearch(searchStr, imsi).map { it.convert() }

    override fun syncMessageBySearch(searchStr: String, imsi: String): Cursor =
        DbHelper3.getInstance().databaseWrapper.rawQuery(messageBySearchSql(), arrayOf(imsi, searchStr, searchStr, searchStr))

    override fun syncMessageBySearch2(searchStr: String, imsi: String): List<Map<String, String>> =
        syncMessageBySearch(searchStr, imsi).convert()

    /**
     * Deletes every row whose token is in tokens, whatever its imsi or businessType.
     */
    override fun deleteMessages(tokens: List<String>): Observable<Boolean> =
        DeleteHelper<MessageModel>(MessageModel::class.java)
            .where(MessageModel_Table.token.`in`(tokens))
            .toObservable()

    override fun deleteMessages(imsi: String, numbers: List<Map<String, String>>): Observable<Boolean> =
        DeleteHelper<MessageModel>(MessageModel::class.java)
            .where(
                MessageModel_Table.businessType.isNot(6) or MessageModel_Table.businessType.isNull
            ).and(MessageModel_Table.imsi.eq(imsi))
            .and(MessageModel_Table.normalizedNumber.`in`(numbers.map {
                // Rows of businessType 6 are kept. Each map supplies normalizedNumber, or, when
                // that is null or empty, number formatted through PhoneUtils with the imsi:
                // {number="123", normalizedNumber=""} becomes getFormatPhoneNumber(imsi, "123").
                if (it["normalizedNumber"].isNullOrEmpty()) {
                    // Precondition: a map with an empty normalizedNumber must carry a number
                    // entry, or this cast throws.
                    PhoneUtils.getFormatPhoneNumber(imsi, it["number"] as String)
                } else {
                    it["normalizedNumber"]
                }
            }))
            .toObservable()

    /**
     * Clears the businessType 6 rows of this imsi only; other imsis keep theirs.
     */
    override fun deleteAllCallSecretaryMessages(imsi: String): Observable<Boolean> =
        DeleteHelper<MessageModel>(MessageModel::class.java)
            .where(MessageModel_Table.imsi.eq(imsi) and MessageModel_Table.businessType.eq(6))
            .toObservable()

    /**
     * The update executes inside create, so nothing changes until subscription, and it runs again
     * on every new subscription; true is emitted whatever number of rows changed.
     */
    override fun updateCallSecretaryMessageRead(imsi: String): Observable<Boolean> =
        Observable.create {
            SQLite.update(MessageModel::class.java)
                .set(MessageModel_Table.isRead.eq(true))
                .where(MessageModel_Table.businessType.eq(6))
                .and(MessageModel_Table.imsi.eq(imsi))
                .execute()
            it.onNext(true)
        }

    /**
     * Only normalizedNumber and imsi select the rows; number appears only in the log line. Rows of
     * businessType 6 keep their read flag.
     */
    override fun updateMessageRead(imsi: String, number: String, normalizedNumber: String): Observable<Boolean> =
        Observable.create {
            Timber.d("updateMessageRead imsi = $imsi , number = $number")
            SQLite.update(MessageModel::class.java)
                .set(MessageModel_Table.isRead.eq(true))
                .where(
                    MessageModel_Table.businessType.isNot(6)
                            or MessageModel_Table.businessType.isNull
                )
                .and(MessageModel_Table.imsi.eq(imsi))
                .and(MessageModel_Table.normalizedNumber.eq(normalizedNumber))
                .execute()
            it.onNext(true)
        }

    /**
     * Marks rows carrying this token as read, with no imsi or businessType filter.
     */
    override fun updateMessageRead(token: String): Observable<Boolean> = Observable.create {
        Timber.d("updateMessageRead token = $token")
        SQLite.update(MessageModel::class.java)
            .set(MessageModel_Table.isRead.eq(true))
            .where(MessageModel_Table.token.eq(token))
            .execute()
        it.onNext(true)
    }

    override fun updateMessageRead(imsi: String, numbers: List<String>): Observable<Boolean> {
        // Numbers are normalized once, when this method is called rather than per subscription, so
        // a second subscription reuses the same list.
        val normalizedNumbers = numbers.map {
            PhoneUtils.getFormatPhoneNumber(imsi, it)
        }
        return Observable.create {
            Timber.d("updateMessageRead imsi = $imsi , numbers = $numbers")
            SQLite.update(MessageModel::class.java)
                .set(MessageModel_Table.isRead.eq(true))
                .where(
                    MessageModel_Table.businessType.isNot(6)
                            or MessageModel_Table.businessType.isNull
                )
                .and(MessageModel_Table.imsi.eq(imsi))
                .and(MessageModel_Table.normalizedNumber.`in`(normalizedNumbers))
                .execute()
            it.onNext(true)
        }
    }

    override fun unReadMessageByNumber(number: String, imsi: String?): Observable<Int> {

        // normalizedNumber is null when imsi is null, and can be empty if PhoneUtils returns so;
        // in both cases the first branch matches on the raw number column, otherwise the second
        // matches on normalizedNumber.
        val normalizedNumber = imsi?.let { PhoneUtils.getFormatPhoneNumber(imsi, number) }
        return if(normalizedNumber.isNullOrEmpty()) {
            RXSQLite.rx(
                SQLite.select()
                    .from(MessageModel::class.java)
                    .where(
                        MessageModel_Table.businessType.isNot(6)
                            .or(MessageModel_Table.businessType.isNull)
                    )
                    .and(MessageModel_Table.imsi.eq(imsi))
                    .and(MessageModel_Table.number.eq(number))
                    .and(MessageModel_Table.isRead.eq(false))
            ).queryList().toObservable().map {
                // The count is the size of the loaded list, so every unread row is built as a
                // MessageModel before counting.
                it.size
            }
        } else {
            RXSQLite.rx(
                SQLite.select()
                    .from(MessageModel::class.java)
                    .where(
                        MessageModel_Table.businessType.isNot(6)
                            .or(MessageModel_Table.businessType.isNull)
                    )
                    .and(MessageModel_Table.imsi.eq(imsi))
                    .and(MessageModel_Table.normalizedNumber.eq(normalizedNumber))
                    .and(MessageModel_Table.isRead.eq(false))
            ).queryList().toObservable().map {
                it.size
            }
        }
    }

    /**
     * Counts unread businessType 6 rows across all imsis, since no imsi filter is applied.
     */
    override fun unReadCallSecretaryMessage(): Observable<Int> = RXSQLite.rx(
        SQLite.select()
            .from(MessageModel::class.java)
            .where(
                MessageModel_Table.businessType.eq(6)
            ).and(MessageModel_Table.isRead.eq(false))
    ).queryList().toObservable().map {
        it.size
    }

    /**
     * Counts unread rows from one fixed sender number across all imsis; messageByImsi leaves that
     * same number out of the conversation list.
     */
    override fun unReadSysMessage(): Observable<Int> = RXSQLite.rx(
        SQLite.select()
            .from(MessageModel::class.java)
            .where(
                MessageModel_Table.number.eq("GlocalMe Call")
            ).and(MessageModel_Table.isRead.eq(false))
    ).queryList().toObservable().map {
        it.size
    }

    /**
     * save() gives DBFlow's insert-or-update result; the write happens at subscription time, not
     * when this method is called.
     */
    override fun insertOrUpdateMessage(messageModel: MessageModel): Observable<Boolean> =
            Observable.create<Boolean> { it.onNext(messageModel.save()) }

    override fun sysInsertOrUpdateMessage(messageModel: MessageModel): Boolean = messageModel.save()

    /**
     * ext holds JSON, so the call id is not matched in SQL: all businessType 6 rows are loaded and
     * filtered in memory through isContainsCallId.
     */
    override fun getCallSecretaryMessageByCallId(boxCallId: String): Observable<List<MessageModel>> =
        RXSQLite.rx(
            SQLite.select()
                .from(MessageModel::class.java)
                .where(MessageModel_Table.businessType.eq(6))
        ).queryList().toObservable()
            .map { messageModels ->
                messageModels.filter { currentModel ->
                    isContainsCallId(currentModel.ext, boxCallId)
                }
            }

    /**
     * True only when ext parses as a JSON object whose boxCallId equals the given id:
     * '{"boxCallId":"42"}' with "42" gives true. The test is Kotlin ==, so a numeric 42 in the
     * JSON does not equal the string "42". Null, empty or unparsable ext gives false instead of
     * throwing.
     */
    private fun isContainsCallId(ext: String?, boxCallId: String): Boolean {
        if (ext.isNullOrEmpty()) {
            return false
        }
        return try {
            JSON.parseObject(ext)["boxCallId"] == boxCallId
        } catch (exception: Exception) {
            false
        }
    }

    /**
     * Copies every row into a map of column name to string, in cursor order, and closes the cursor
     * through use even if reading throws. Values are read with getString, so numbers arrive as
     * text, and SQL NULL becomes an empty string: a row with _id 1 and null text gives {_id="1",
     * text=""}.
     */
    private fun Cursor.convert() = mutableListOf<Map<String, String>>().apply {
            use {
                if (it.moveToFirst()) {
                    do {
                        val thisRow = mutableMapOf<String, String>()
                        for (i in 0 until it.columnCount) {
                            val title = it.getColumnName(i).toString()
                            thisRow[title] = it.getString(it.getColumnIndex(title)) ?: ""
                        }
                        add(thisRow)
                    } while (it.moveToNext())
                }
            }
        }

    /**
     * Lists every businessType 6 message of one imsi, newest first, joined to a contact by
     * normalizedNumber and to its download record by fileId for url, state, progress and path. The
     * contact side keeps one row per normalizedNumber through GROUP BY, so a number stored on
     * several contacts adds no duplicate message rows.
     */
    private fun callSecretaryMessageByImsi() = """
            SELECT
            A.rowid                     AS _id,
            A.imsi                      AS imsi,
            A.token                     AS token,
            A.number                    AS number,
            A.normalizedNumber          AS normalizedNumber,
            A.msgFrom                   AS msgFrom,
            A.time                      AS time,
            A.isRead                    AS isRead,
            A.businessType              AS businessType,
            A.countryCode               AS countryCode,
            A.fileId AS fileId,
            A.ext                       AS ext,
            B.contactName               AS contactName,
            B.contactKey                AS contactKey,
            C.url                       AS url,
            C.state                     AS state,
            C.progress                  AS progress,
            C.filePath                  AS path
             FROM
             (SELECT *FROM message WHERE businessType is 6 AND imsi = ?) A
              LEFT JOIN
              (select * FROM (SELECT * FROM contact LEFT JOIN cardContact USING(contactKey) where imsi = ?) LEFT JOIN phone USING(contactKey) GROUP BY normalizedNumber) AS B USING(normalizedNumber)
             LEFT JOIN  downloadInfo C USING(fileId) ORDER BY time DESC;
        """.trimIndent()

    /**
     * Builds one imsi's conversation list. Messages other than businessType 6 and the fixed sender
     * number give one row per normalizedNumber, and SQLite's bare-column rule with max(time) takes
     * the other columns from the newest message. UNION ALL then adds the single newest
     * businessType 6 message as one entry. Contact name, key and photo (as header) are joined by
     * normalizedNumber, and the list is sorted newest first. "is not 6" keeps rows whose
     * businessType is NULL, which != would drop.
     */
    private fun messageByImsi() = """
            SELECT A.rowid            AS _id,
                   A.imsi             AS imsi,
                   A.token            AS token,
                   A.number           AS number,
                   A.normalizedNumber AS normalizedNumber,
                   A.msgFrom          AS msgFrom,
                   A.time             AS time,
                   A.isRead           AS isRead,
                   A.text             AS text,
                   A.ext              AS ext,
                   A.businessType     AS businessType,
                   B.contactName      AS contactName,
                   B.contactKey       As contactKey,
                   B.photoName        AS header
            from (SELECT *, max(time) time
                  FROM message
                  WHERE businessType is not 6
                    AND number != 'GlocalMe Call'
                    AND imsi = ?
                  GROUP BY normalizedNumber
                  UNION ALL
                  SELECT *
                  FROM (SELECT *, time AS time
                        FROM message
                        WHERE businessType is 6
                          AND imsi = ?
                        ORDER BY message.time DESC
                        LIMIT 1)) A
                     LEFT JOIN (select phone.normalizedNumber, contact.contactName, contact.contactKey, contact.photoName
                                from phone
                                         left join contact using (contactKey)
                                         left join cardContact using (contactKey)
                                where imsi = ?
                                group by normalizedNumber) AS B
                               USING (normalizedNumber)
            ORDER BY time DESC;
        """.trimIndent()

    /**
     * Searches one imsi's messages other than businessType 6 whose text, number or contact name
     * contains the term, then groups by the raw number column with max(time), so each number
     * appears once with its newest matching row. Numbers written differently stay separate even if
     * they normalize alike. Left joins keep messages with no phone or contact row; their
     * contactName is NULL and never matches the LIKE.
     */
    private fun messageBySearchSql(): String {
        return "SELECT\n" +
            "\tA.rowid AS rowid,\n" +
            "\tA.imsi AS imsi,\n" +
            "\tA.number AS number,\n" +
            "\tA.normalizedNumber AS normalizedNumber,\n" +
            "\tmax( time ) time,\n" +
            "\tisRead,\n" +
            "\ttext,\n" +
            "\tbusinessType,\n" +
            "\tB.contactKey AS contactKey,\n" +
            "\tC.contactName AS contactName,\n" +
            "\tC.photoName AS header \n" +
            "FROM\n" +
            "\t((\n" +
            "\t\t\tmessage A\n" +
            "\t\t\tLEFT OUTER JOIN phone B USING ( normalizedNumber ) \n" +
            "\t\t\t)\n" +
            "\t\tLEFT OUTER JOIN contact C USING ( contactKey )\n" +
            "\t\tLEFT OUTER JOIN cardContact D USING ( contactKey ) \n" +
            "\t) \n" +
            "WHERE\n" +
            "\tA.imsi = ? \n" +
            "\tAND ( A.text LIKE '%' || ? || '%' OR A.number LIKE '%' || ? || '%' OR C.contactName LIKE '%' || ? || '%' ) \n" +
            "\tAND A.businessType IS NOT 6 \n" +
            "GROUP BY\n" +
            "\tA.number \n" +
            "ORDER BY\n" +
            "\ttime DESC;"
    }

    /**
     * Returns one conversation's full history for a number and imsi, oldest first, with download
     * url, state and path joined by fileId. isDelete <> 1 also drops rows whose isDelete is NULL,
     * since a comparison with NULL is not true, while "is not '6'" keeps rows whose type is NULL.
     */
    private fun messageDetailsSql() = """
                SELECT
                A.rowid                     AS rowid,
                A.imsi                      AS imsi,
                A.token                     AS token,
                A.number                    AS number,
                A.normalizedNumber          AS normalizedNumber,
                A.msgFrom                   AS msgFrom,
                A.time                      AS time,
                A.isRead                    AS isRead,
                A.businessType              AS businessType,
                A.countryCode               AS countryCode,
                A.fileId AS fileId,
                A.ext                       AS ext,
                A.isCollect                 AS isCollect,
                A.status                    AS status,
                A.text                      AS text,
                A.isListen                  AS isListen,
                B.url                       AS url,
                B.state                     AS downloadState,
                B.filePath                  AS path
                FROM message A LEFT JOIN   downloadInfo b USING(fileId)
                 where number = ?
                 and imsi = ?
                 and businessType is not '6'
                 and isDelete <> 1 order by time ASC;
    """.trimIndent()

    /**
     * update() writes only an existing row; its boolean result is emitted as the only item.
     */
    override fun update(messageModel: MessageModel): Observable<Boolean> = Observable.create(
        ObservableOnSubscribe<Boolean> {
            it.onNext(messageModel.update())
        }
    )

    /**
     * Emits one imsi entry per unread message, not per distinct imsi: three unread rows for imsi X
     * give [X, X, X], so callers count per SIM by occurrence. Rows with a null or empty imsi are
     * dropped, and no businessType filter applies.
     */
    override fun unReadMessageCount(imsis: List<String>): Observable<List<String>> {
        return RXSQLite.rx(
            SQLite.select()
                .from(MessageModel::class.java)
                .where(MessageModel_Table.imsi.`in`(imsis))
                .and(MessageModel_Table.isRead.eq(false))
        ).queryList().toObservable()
            .map {
                val list = mutableListOf<String>()
                for (messageModel in it){
                    if (!messageModel.imsi.isNullOrEmpty()){
                        list.add(messageModel.imsi.toString())
                    }
                }
                list
            }
    }

    /**
     * Loads every row of businessType 1, 4 or 5 across all imsis, read or unread; counting is left
     * to the caller as the list size.
     */
    override fun missedCallCount(): Observable<List<MessageModel>> {
        return RXSQLite.rx(
            SQLite.select()
                .from(MessageModel::class.java)
                .where(
                    MessageModel_Table.businessType.eq(1)
                        .or(MessageModel_Table.businessType.eq(4)
                            .or(MessageModel_Table.businessType.eq(5)))
                )
        ).queryList().toObservable()
            .map {
                it
            }
    }

    /**
     * Blocking twin of missedCallCount with the same filter.
     */
    override fun syncMissedCallCount(): List<MessageModel> {
        return SQLite.select()
            .from(MessageModel::class.java)
            .where(
                MessageModel_Table.businessType.eq(1)
                    .or(MessageModel_Table.businessType.eq(4)
                        .or(MessageModel_Table.businessType.eq(5)))
            ).queryList()
    }


    /**
     * Emits true when at least one row has this token; the whole matching list is loaded just to
     * test whether it is empty.
     */
    override fun existsMmsWhitToken(token: String): Observable<Boolean> = RXSQLite.rx(
        SQLite.select()
            .from(MessageModel::class.java)
            .where(MessageModel_Table.token.eq(token))
    ).queryList().toObservable().map {
        it.isNotEmpty()
    }

    override fun syncExistsMmsWhitToken(token: String): Boolean {
        val queryList = SQLite.select()
            .from(MessageModel::class.java)
            .where(MessageModel_Table.token.eq(token))
            .queryList()
        return queryList.isNotEmpty()
    }

    /**
     * Sets isListen, not isRead, on the rows with this token and emits true after the statement,
     * however many rows it changed.
     */
    override fun updateMessageIsListened(token: String?): Observable<Boolean> =  Observable.create {
        SQLite.update(MessageModel::class.java)
            .set(MessageModel_Table.isListen.eq(true))
            .where(MessageModel_Table.token.eq(token))
            .execute()
        it.onNext(true)
    }

}
