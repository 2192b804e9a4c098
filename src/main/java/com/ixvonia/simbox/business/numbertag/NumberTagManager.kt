/*
 * Looks up and maintains tags attached to phone numbers. Server calls (add or delete a mark, fetch
 * a number's mark, save a custom tag, fetch the tag list) are passed on to NumberTagService. Local
 * reads run raw SQL over two tables: phoneTagRelation links a number (normalizedNumber, or
 * countryCode plus number) to a tagId and records its source in relationFrom. phoneTag holds each
 * tagId's name per language with isCustom and isDelete flags. The display methods read the local
 * tag first, and when it is empty they call getPhoneMark and then read the local tables again. The
 * Observable methods run their queries when subscribed and pass through RxUtil.ioMain(); the
 * @JvmStatic readers query on the caller's thread.
 */
package com.ixvonia.simbox.business.numbertag

import android.database.Cursor
import android.text.TextUtils
import com.raizlabs.android.dbflow.kotlinextensions.and
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.bean.NumTagModule
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.business.numbertag.bean.NumTag
import com.ixvonia.simbox.business.numbertag.bean.responsebean.ServerNumberTag
import com.ixvonia.simbox.business.numbertag.service.NumberTagService
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.dbflow.DeleteHelper
import com.ixvonia.simbox.dbflow.models.PhoneTagRelationModel
import com.ixvonia.simbox.dbflow.models.PhoneTagRelationModel_Table
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

object NumberTagManager {

    /**
     * Stored in phoneTagRelation.relationFrom. The local display queries skip rows holding
     * TAG_FROM_USER, and getLocalTagNumberNameModule ranks TAG_FROM_USER above this value.
     */
    const val TAG_FROM_PHONE = "phoneMarkVO"         //渠道标识
    const val TAG_FROM_USER = "userMarkVO"         //渠道标识

    /**
     * Differs from delPhoneMark only in the operation code handed to oprPhoneMark: 0 here, 1
     * there.
     */
    fun addPhoneMark(markType: String? = null, phoneNum:String): Observable<Boolean>{
        return NumberTagService.oprPhoneMark(markType, 0, phoneNum)
    }
    fun delPhoneMark(markType: String? = null, phoneNum: String): Observable<Boolean> {
        return NumberTagService.oprPhoneMark(markType, 1, phoneNum)
    }
    /**
     * Runs the delete at once on the caller's thread, outside any Observable.
     */
    internal fun delTagName(id:String?, normalizedNumber: String?) {
        // Only this number's phone-sourced relation of this tag is removed, so user marks and
        // other numbers with the same tagId stay.
        DeleteHelper(PhoneTagRelationModel::class.java)
                .where(PhoneTagRelationModel_Table.tagId.eq(id).and( PhoneTagRelationModel_Table.relationFrom.eq(TAG_FROM_PHONE)))
                .and(PhoneTagRelationModel_Table.normalizedNumber.eq(normalizedNumber))
                .excute()
    }

    fun getPhoneMark(phoneNum:String?, countryCode:String?, number:String?): Observable<Boolean> {
        return NumberTagService.getPhoneMark(phoneNum, countryCode, number)
    }
    fun saveCustomTag(tagName: String, countryCode:String?, number:String?,normalizedNumber:String?): Observable<Boolean> {
        return NumberTagService.saveCustomTag(tagName, countryCode, number, normalizedNumber)
    }

    /**
     * Fire-and-forget: the returned list and any error are only logged. Nothing is stored here or
     * returned, and the Disposable is not kept, so callers cannot observe or cancel the request.
     */
    @JvmStatic
    fun getNumberTagListDict() {
        NumberTagService.getNumberTagListDict()
                .subscribe(object : Observer<List<ServerNumberTag>> {
                    override fun onComplete() {
                        Timber.d("queryTagNumData onComplete")
                    }

                    override fun onSubscribe(d: Disposable) {
                        Timber.d("queryTagNumData onComplete")
                    }

                    override fun onNext(t: List<ServerNumberTag>) {
                        Timber.d("queryTagNumData onNext t= " + t)
                    }

                    override fun onError(e: Throwable) {
                        Timber.d("queryTagNumData onError " + e.message)
                    }
                })

    }

    /**
     * Two lookups in sequence. First it finds a tagId for the number while skipping user-sourced
     * relations. Then it finds that tag's non-custom name in the current language.
     * Observable.just("") only seeds the chain, so both queries run inside map when subscribed.
     * Any failure or missing row makes the stream emit "" instead of an error.
     */
    fun getLocalNumberTag(phoneNum:String?, countryCode:String?, number:String?): Observable<String> {
        return Observable.just("")
                .map {
                    var cursor: Cursor? = null
                    var querySql: String = ""
                    var tagId: String? = null

                    try {
                        val queryArgs: Array<String>
                        if (!TextUtils.isEmpty(phoneNum)) {
                            querySql = "select tagId" +
                                    " from phoneTagRelation" +
                                    " WHERE normalizedNumber= ?" +
                                            " AND relationFrom != '" + NumberTagManager.TAG_FROM_USER + "'" +
                                    " ;"
                            // phoneNum is non-empty here, so toString() binds its own text as the
                            // query value.
                            queryArgs = arrayOf(phoneNum.toString())
                        } else {
                            querySql = "select tagId" +
                                    " from phoneTagRelation" +
                                    " WHERE countryCode= ?" +
                                     " AND (number = ?)" +
                                    " AND relationFrom != '" + NumberTagManager.TAG_FROM_USER + "'" +
                                    " ;"
                            // A null countryCode or number becomes the text "null" through
                            // toString(), so the query then matches that literal value.
                            queryArgs = arrayOf(countryCode.toString(), number.toString())
                        }
                        // A null databaseWrapper throws inside the try, so it is caught below and
                        // the result becomes "".
                        cursor = DbHelper3.getInstance().databaseWrapper!!.rawQuery(querySql, queryArgs)
                        // Each row overwrites tagId, so the last row wins; rows tagId 3 then 7
                        // give 7. The SQL has no ORDER BY, so SQLite decides which row comes last.
                        if (cursor.moveToNext()) {
                            do {
                                tagId = cursor.getString(cursor.getColumnIndex("tagId"))
                            } while (cursor.moveToNext())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        cursor?.close()
                    }

                    // An empty tagId skips the name query entirely.
                    if (TextUtils.isEmpty(tagId))
                        return@map ""

                    cursor = null
                    querySql = ""
                    var tagName: String? = null
                    try {
                        querySql = "select *" +
                                " from phoneTag" +
                                " WHERE tagId= ?" +
                                " AND (language = ?" +
                                " AND isCustom = " + 0 + ")"+
                                " ;"
                        // langTypeUpType is read when the map runs at subscription, not when
                        // getLocalNumberTag is called.
                        cursor =DbHelper3.getInstance().databaseWrapper!!.rawQuery(querySql,
                                arrayOf(tagId.toString(), SimboxLanguageManager.langTypeUpType.toString()))
                        if (cursor.moveToNext()) {
                            do {
                                tagName = cursor.getString(cursor.getColumnIndex("tagName"))
                            } while (cursor.moveToNext())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        cursor?.close()
                    }
                    // TextUtils.isEmpty is true for null, so the tagName!! below cannot throw.
                    if (TextUtils.isEmpty(tagName))
                        return@map ""
                    return@map tagName!!
                }.compose(RxUtil.ioMain())
    }

    /**
     * Unlike getLocalNumberTag, the language is settled when this method is called: a null or
     * empty lang falls back to SimboxLanguageManager.langTypeUpType.
     */
    fun getLocalNumberTagListDict(lang:String?): Observable<List<NumTag>> {
        var tagLang: String? = lang
        if(TextUtils.isEmpty(tagLang))
            tagLang = SimboxLanguageManager.langTypeUpType
        return Observable.just(0)
                .map {
                    // The list is created before the try, so an exception mid-cursor still emits
                    // the rows collected up to that point.
                    var localNumberTagList = ArrayList<NumTag>()
                    var cursor: Cursor? = null
                    try {
                        val querySql  = "select * from phoneTag" +
                                " WHERE (language = ?" +
                                " AND  isCustom = " + 0 + ")"+
                                " ;"
                         cursor =DbHelper3.getInstance().databaseWrapper!!.rawQuery(querySql, arrayOf(tagLang.toString()))
                        if (cursor.moveToNext()) {
                            do {
                                val numTag = NumTag()
                                val tagName = cursor.getString(cursor.getColumnIndex("tagName"))
                                val language = cursor.getString(cursor.getColumnIndex("language"))
                                val tagId = cursor.getString(cursor.getColumnIndex("tagId"))
                                // isDelete is copied into each NumTag but not used to filter, so
                                // rows flagged 1 are still returned.
                                val isDelete: Int = cursor.getInt(cursor.getColumnIndex("isDelete"))
                                val isCustom = cursor.getInt(cursor.getColumnIndex("isCustom"))
                                numTag.tagName = tagName
                                numTag.tagId = tagId
                                numTag.language = language
                                numTag.isCustom = isCustom == 1
                                numTag.isDelete = isDelete == 1
                                // The query already keeps only isCustom = 0, so every row read
                                // here has isCustom false and is added.
                                if(numTag.isCustom != true)
                                    localNumberTagList.add(numTag)
                            } while (cursor.moveToNext())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        cursor?.close()
                    }
                    return@map localNumberTagList
                }.compose(RxUtil.ioMain())
    }

    /**
     * The Boolean from getPhoneMark is ignored; only its emission triggers a second local read.
     * That second read's result is emitted even if it is still "", and an error from getPhoneMark
     * ends the stream.
     */
    fun getShowTagName(phoneNum: String?, countryCode:String?, number:String?): Observable<String> {
        return getLocalNumberTag(phoneNum, countryCode, number)
                .flatMap {
                    if(TextUtils.isEmpty(it)){
                        getPhoneMark(phoneNum, countryCode, number).flatMap {
                            getLocalNumberTag(phoneNum, countryCode, number)
                        }
                    }else{
                        Observable.just(it)
                    }
                }
                .compose(RxUtil.ioMain())
    }

    /**
     * phoneNum!! throws at call time, not inside the stream, when phoneNum is null.
     * getLocalTagNumberNameModule also runs synchronously on the caller's thread before any
     * Observable is built.
     */
    fun getShowTagName2(phoneNum: String?, tagLang: String?, countryCode:String?, number:String?): Observable<String> {
        var oldNumTagModule =getLocalTagNumberNameModule(phoneNum!!, tagLang)
        // Only a top relation from the user takes this branch. A phone-sourced relation, a null
        // module, or a null relationFrom goes to the server call in the else branch.
        if(oldNumTagModule?.relationFrom == TAG_FROM_USER){
            return getLocalNumberTag(phoneNum, countryCode, number)
                    .flatMap {
                        if(TextUtils.isEmpty(it)){
                            getPhoneMark(phoneNum, countryCode, number).flatMap {
                                getLocalNumberTag(phoneNum, countryCode, number)
                            }
                        }else{
                            Observable.just(it)
                        }
                    }
                    .compose(RxUtil.ioMain())
        }else{
            // This branch adds no RxUtil.ioMain() of its own; only the inner getLocalNumberTag has
            // one.
            return getPhoneMark(phoneNum, countryCode, number).flatMap {
                Timber.d("getShowTagName2 del = $it")
                // When getPhoneMark emits true, this number's phone-sourced relation of the
                // previous tag is removed locally and an empty name is shown. Otherwise the local
                // tag is read again. phoneNum is the number's normalizedNumber, as getPhoneMark
                // stores it.
                if(it) {
                    delTagName(oldNumTagModule?.tagId, phoneNum) // 去本地数据库删除标签
                    Observable.just("")
                }
                else
                    getLocalNumberTag(phoneNum, countryCode, number) // 重新获取标签
            }
        }
    }

    /**
     * Synchronous counterpart of getLocalNumberTag with looser filters. The first query does not
     * skip user-sourced relations, and the second does not require isCustom = 0, so user or custom
     * tag names can be returned. It returns "" on no match or on any exception.
     */
    @JvmStatic
    fun getLocalNumberTagName(phoneNum:String?, countryCode:String?, number:String?): String {
        var querySql: String = ""
        var cursor: Cursor? = null
        var tagId: String? = null

        try {
            val queryArgs: Array<String>
            if (!TextUtils.isEmpty(phoneNum)) {
                querySql = "select tagId" +
                        " from phoneTagRelation" +
                        " WHERE normalizedNumber= ?" +
                        "  ;"
                queryArgs = arrayOf(phoneNum.toString())
            } else {
                querySql = "select tagId" +
                        " from phoneTagRelation" +
                        " WHERE countryCode= ?" +
                        " AND (number = ?)" +
                        " ;"
                queryArgs = arrayOf(countryCode.toString(), number.toString())
            }

            cursor = DbHelper3.getInstance().databaseWrapper!!.rawQuery(querySql, queryArgs)
            if (cursor.moveToNext()) {
                do {
                    // Last row wins, and with no relationFrom filter that row may be a user
                    // relation; the order is left to SQLite.
                    tagId = cursor.getString(cursor.getColumnIndex("tagId"))
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }

        if (TextUtils.isEmpty(tagId))
            return ""

        cursor = null
        querySql = ""
        var tagName: String? = null
        try {
            querySql = "select *"+
                    " from phoneTag"+
                    " WHERE tagId= ?"+
                   " AND (language = ?)"+
                    " ;"
            // The current language is read on each call.
            cursor = DbHelper3.getInstance().databaseWrapper!!.rawQuery(querySql,
                    arrayOf(tagId.toString(), SimboxLanguageManager.langTypeUpType.toString()))
            if (cursor.moveToNext()) {
                do {
                    tagName = cursor.getString(cursor.getColumnIndex("tagName"))
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        if(TextUtils.isEmpty(tagName))
            return ""
        return tagName!!


    }


    /**
     * Single-join version of getLocalNumberTag's phone-number path, always using the current
     * language. It returns null rather than "" when nothing matches. The WHERE test on C.language
     * drops rows with no phoneTag match, so the left join keeps only matched rows.
     */
    @JvmStatic
    fun getLocalTagNumberName2(normalizedNumber:String): String?{
        val tagLang = SimboxLanguageManager.langTypeUpType
        val sql = "select * from phoneTagRelation as B left join phoneTag as C USING(tagId)" +
                " where normalizedNumber = ? and C.language = ? AND C." +
                "isCustom == 0 and B." +
                "relationFrom != '" + TAG_FROM_USER + "'"
        var cursor: Cursor? = null
        var tagNumberName: String? = null
        try {
            cursor = DbHelper3.getInstance().databaseWrapper!!.rawQuery(sql, arrayOf(normalizedNumber, tagLang.toString()))
            if(cursor.moveToNext()){
                do{
                    // When several relations match, the last row's tagName is returned.
                    tagNumberName = cursor.getString(cursor.getColumnIndex("tagName"))
                }while(cursor.moveToNext())
            }

        }catch (e: Exception){
            e.printStackTrace()
        }finally {
            cursor?.close()
        }
        return tagNumberName
    }

    /**
     * Returns one relation row for the number with its tag data, null only when the query fails
     * before a row is read. A tag with no name in the chosen language still yields its tagId and
     * relationFrom, with tagName null, because the language test sits in the ON clause.
     */
    @JvmStatic
    fun getLocalTagNumberNameModule(normalizedNumber:String, lang:String?): NumTagModule?{
        var tagLang: String? = lang
        if (TextUtils.isEmpty(tagLang))
            tagLang = SimboxLanguageManager.langTypeUpType
        // relation_order ranks user marks above phone marks for the same number
        val sql = "select * from ( select tagId,max(relation_order),number,relationFrom,amount" +
                " from ( select tagid,relationFrom,normalizedNumber,number,amount," +
                " (CASE WHEN relationFrom = '" + TAG_FROM_PHONE + "' THEN 0" +
                " WHEN relationFrom = '" + TAG_FROM_USER + "' THEN 1" +
                " END) as relation_order " +
                " from phoneTagRelation" +
                " where normalizedNumber = ?))" +
                " as B left join phoneTag as C" +
                " on B.tagId = C.tagId" +
                " and (C.language = ?" +
                " or C.language is NULL)"

        var cursor: Cursor? = null
        var numTag: NumTagModule? = null
        try {
            cursor = DbHelper3.getInstance().databaseWrapper!!.rawQuery(sql, arrayOf(normalizedNumber, tagLang.toString()))
            if(cursor.moveToNext()){
                do{
                    // A new module is built per row, so the last joined row is the one returned.
                    numTag = NumTagModule()
                    val tagId = cursor.getString(cursor.getColumnIndex("tagId"))
                    val amount = cursor.getInt(cursor.getColumnIndex("amount"))
                    val tagName = cursor.getString(cursor.getColumnIndex("tagName"))
                    val relationFrom = cursor.getString(cursor.getColumnIndex("relationFrom"))
                    // isCustom and isDelete stay as ints here, whereas NumTag stores them as
                    // booleans.
                    val isCustom = cursor.getInt(cursor.getColumnIndex("isCustom"))
                    val isDelete = cursor.getInt(cursor.getColumnIndex("isDelete"))
                    numTag.tagId = tagId
                    numTag.tagName = tagName
                    numTag.amount = amount
                    numTag.relationFrom = relationFrom
                    numTag.isCustom = isCustom
                    numTag.isDelete = isDelete
                }while(cursor.moveToNext())
            }

        }catch (e: Exception){
            e.printStackTrace()
        }finally {
            cursor?.close()
        }
        return numTag
    }
}
