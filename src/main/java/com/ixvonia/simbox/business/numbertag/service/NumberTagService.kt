/*
 * Keeps a local cache of phone-number tags in step with the server through a shared api client
 * that resetApi can replace. The tag dictionary for the current language is fetched and written
 * into the phoneTag table. Per-number marks are fetched and written into phoneTagRelation, with
 * one row for each source, platform or user. Custom tags are stored locally under an MD5 id of
 * their name and linked to a number the same way. checkoutLocalIsExist is the shared lookup that
 * decides whether a phoneTag row is already present.
 */
package com.ixvonia.simbox.business.numbertag.service

import android.content.ContentValues
import android.text.TextUtils
import com.ixvonia.simbox.util.MD5Util
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.business.common.TssResult
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.business.numbertag.api.NumberTagApi
import com.ixvonia.simbox.business.numbertag.bean.requestbean.AddPhoneMarkRequest
import com.ixvonia.simbox.business.numbertag.bean.requestbean.GetPhoneMarkRequest
import com.ixvonia.simbox.business.numbertag.bean.responsebean.PageData
import com.ixvonia.simbox.business.numbertag.bean.responsebean.ServerNumberTag
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.dbflow.parser.DbFlowDataParser
import io.reactivex.Observable

object NumberTagService {
    /**
     * Mutable so that resetApi can swap in a freshly built client. Each request method reads this
     * field when it is called, so calls made after a reset use the new instance.
     */
    var api: NumberTagApi = RxUtil.createService(NumberTagApi::class.java)

    fun resetApi() {
        api = RxUtil.createService(NumberTagApi::class.java)
    }

    /**
     * Emits the server dictionary list, including items skipped during caching. Writing the
     * phoneTag rows for the current language happens as a side effect inside the mapping step.
     */
    fun getNumberTagListDict(): Observable<List<ServerNumberTag>> {
        val language = SimboxLanguageManager.getLangTypeUpType()
        Timber.d("NumberTagService, getNumberTagListDict,param,dicCode=markType,language=$language")
        return api.getNumberTagListDict("markType",language)
                .map(RxUtil.filterTssResult())
                .map { t: TssResult<PageData<ServerNumberTag>> ->
                    t.data?.dataList ?: emptyList()
                }
                .map { t: List<ServerNumberTag> ->
                    Timber.d("NumberTagService, getNumberTagListDict, start insert data")
                    val contentValueList = ArrayList<ContentValues>()
                    t.forEach {
                        val contentValues = ContentValues()
                        Timber.d("getNumberTagListDict item?.code , = ${it.code}" + " + item?.name = ${it.name}")
                        // Entries without a code or name are logged and left out of the cache, but
                        // they still stay in the emitted list.
                        if (it.code == null || TextUtils.isEmpty(it.name)) {
                            Timber.d("NumberTagService, item?.code==null || TextUtils.isEmpty(item?.name)")
                        } else {
                            contentValues.put("tagId", "${it.code?.toString()}")
                            contentValues.put("tagName", "${it.name}")
                            contentValues.put("language", "$language")
                            // check local is exist
                            if (checkoutLocalIsExist("${it.code?.toString()}", language)) {
                                contentValues.put("isDelete", 0)
                            } else {
                                contentValues.put("isDelete", 1)
                            }
                            contentValues.put("isCustom", 0)
                            contentValueList.add(contentValues)
                        }
                    }
                    // Skips the database write when the server list was empty or every item was
                    // filtered out.
                    if (contentValueList.isNotEmpty()) {
                        val fail = DbFlowDataParser.replaceArrayAsync("phoneTag", contentValueList)
                        Timber.d("NumberTagService, getNumberTagListDict, replaceArrayAsync fail=$fail   list = $contentValueList")
                    }
                    t
                }
                .compose(RxUtil.ioMain())
    }


    /**
     * Sends one mark operation for phoneNum; markType and oprType may be null and go into the
     * request unchanged. Emits true whenever the result passes filterTssResult; the response body
     * itself is not inspected.
     */
    fun oprPhoneMark(markType: String? =  null,oprType: Int?=null,phoneNum:String): Observable<Boolean> {
        val param = AddPhoneMarkRequest().apply {
            this.markType = markType
            this.oprType = oprType
            this.phoneNum = phoneNum
        }
        Timber.d("NumberTagService, oprPhoneMark,param,AddPhoneMarkRequest=$param")
        return api.addPhoneMark(param)
                .map(RxUtil.filterTssResult())
                .map {
                    Timber.d("NumberTagService, oprPhoneMark,param,TssResult<Any?>=$it")
                    true
                }
                .compose(RxUtil.ioMain())
    }

    /**
     * Fetches the marks for phoneNum. countryCode and number are not sent; they are only written
     * into the cached relation rows.
     */
    fun getPhoneMark(phoneNum: String?,countryCode:String?,number:String?): Observable<Boolean> {
        val param = GetPhoneMarkRequest().apply {
            this.phoneNum = phoneNum
        }
        Timber.d("NumberTagService, oprPhoneMark,param,AddPhoneMarkRequest=$param")
        return api.getPhoneMark(param)
                .map(RxUtil.filterTssResult())
                .map {
                    Timber.d("NumberTagService, getPhoneMark,param,TssResult<Any?>=$it")
                    val getPhoneMarkResponse = it.data
                    val phoneMarkVO = getPhoneMarkResponse?.phoneMarkVO
                    val userMarkVO = getPhoneMarkResponse?.userMarkVO
                    // 缓存

                    val contentValueList = ArrayList<ContentValues>()
                    // The platform mark keeps its server amount. String templates turn a null
                    // markType, countryCode or phoneNum into the text "null".
                    if (phoneMarkVO != null) {
                        val contentValues = ContentValues()
                        contentValues.put("tagId", "${phoneMarkVO.markType}")
                        contentValues.put("number", number)
                        contentValues.put("countryCode", "$countryCode")
                        contentValues.put("normalizedNumber", "$phoneNum")
                        val amount = phoneMarkVO.amount
                        contentValues.put("amount", "$amount")
                        contentValues.put("relationFrom", "phoneMarkVO")
                        contentValueList.add(contentValues)
                    }
                    if (userMarkVO != null){
                        val contentValues2= ContentValues()
                        contentValues2.put("tagId", "${userMarkVO.markType}")
                        contentValues2.put("number", number)
                        contentValues2.put("countryCode", "$countryCode")
                        contentValues2.put("normalizedNumber", "$phoneNum")
                        // User marks carry no count, so their amount is stored as 0.
                        contentValues2.put("amount",  "0")
                        contentValues2.put("relationFrom", "userMarkVO")
                        contentValueList.add(contentValues2)
                    }
                    // At most two rows are written, one for each source, so a number marked by
                    // both the platform and the user gets two relation rows.
                    if (contentValueList.isNotEmpty()) {
                        val fail = DbFlowDataParser.replaceArrayAsync("phoneTagRelation", contentValueList)
                        Timber.d("NumberTagService, getNumberTagListDict, replaceArrayAsync fail=$fail   list = $contentValueList")
                    }
                    // 后台没有标签时返回 true
                    it.data?.phoneMarkVO == null && it.data?.userMarkVO == null
                }
                .compose(RxUtil.ioMain())
    }

    /**
     * Returns true only if some phoneTag row for tagId and language has a non-empty tagName; rows
     * with empty names don't count. The !! throws before the try is entered if the database
     * wrapper is null. An exception while reading is printed, and the value found so far is
     * returned. Once the try is reached, the cursor is closed in every case.
     */
    fun checkoutLocalIsExist(tagId:String,language:String): Boolean {
        val sql = "select * from phoneTag WHERE tagId= ? AND (language= ?)  ;"
        val cursor = DbHelper3.getInstance().databaseWrapper!!.rawQuery(sql, arrayOf(tagId, language))
        var exists = false
        try {
            if (cursor.moveToNext()) {
                do {
                    val columnIndex = cursor.getColumnIndex("tagName")
                    val string = cursor.getString(columnIndex)
                    Timber.d("checkoutLocalIsExist tagName = $string")
                    if (!TextUtils.isEmpty(string)){
                        exists = true
                    }
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor.close()
        }
        return exists
    }

    /**
     * Emits false when a tag with this name already exists for the current language, and otherwise
     * the negation of the replace result. In both branches the number is linked to the tag as a
     * user relation with amount 0. A null number or normalizedNumber throws inside map and reaches
     * the subscriber as an error.
     */
    fun saveCustomTag(tagName:String,countryCode:String?,number:String?,normalizedNumber:String?): Observable<Boolean> {
        return Observable.just(tagName)
                .map { t: String ->
                    val tagNameMd5 = MD5Util.GetMD5Code(tagName)
                    val language = SimboxLanguageManager.getLangTypeUpType()

                    if (checkoutLocalIsExist(tagNameMd5,language)){
                        saveTagRelation("$tagNameMd5",number!!,countryCode,normalizedNumber!!,0,true)
                        return@map false
                    }else{
                        val contentValues = ContentValues()
                        contentValues.put("tagId",  "$tagNameMd5")
                        contentValues.put("tagName",  "$tagName")
                        contentValues.put("language",  "$language")
                        contentValues.put("isDelete", 0)
                        contentValues.put("isCustom", 1)
                        val replace = DbFlowDataParser.replace("phoneTag", contentValues)
                        saveTagRelation("$tagNameMd5",number!!,countryCode,normalizedNumber!!,0,true)
                        return@map !replace
                    }
                }
                .compose(RxUtil.ioMain())
    }

    /**
     * Writes a single phoneTagRelation row. relationFromUser picks userMarkVO or phoneMarkVO as
     * its source, the same labels getPhoneMark uses, so user rows and platform rows for a number
     * can be told apart.
     */
    fun saveTagRelation(tagId:String,number:String,countryCode:String?,phoneNum:String,amount:Int,relationFromUser:Boolean) {
        // 缓存
        val contentValueList = ArrayList<ContentValues>()
        val contentValues = ContentValues()
        contentValues.put("tagId",  "$tagId")
        contentValues.put("number",  "$number")
        contentValues.put("countryCode",  "$countryCode")
        contentValues.put("normalizedNumber", "$phoneNum")
        contentValues.put("amount", "${amount.toString()}")
        if (relationFromUser){
            contentValues.put("relationFrom", "userMarkVO")
        }else{
            contentValues.put("relationFrom", "phoneMarkVO")
        }

        contentValueList.add(contentValues)

        if (contentValueList.isNotEmpty()) {
            val fail = DbFlowDataParser.replaceArrayAsync("phoneTagRelation", contentValueList)
            Timber.d("NumberTagService, saveTagRelation, replaceArrayAsync fail=$fail   list = $contentValueList")
        }
    }

}
