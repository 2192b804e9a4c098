/*
 * Stores per-call sender and receiver samples in the callStateTranslate table and analyses them
 * with raw SQL, while tuning values are kept in MMKV. Every preference key joins the prefix
 * StatisticsManager, the logged-in user's loginCode and callStatsUpdated, so each login keeps its
 * own values. saveLogsLimitEx reads the sampling width to trim the table to its newest rows.
 * senderLostBig, senderLostLittle and senderLostEx inspect the sender column. The SQL helpers
 * catch every exception and fall back to doing nothing or returning false.
 */
package com.ixvonia.simbox.dbflow.models

import android.database.Cursor

import com.alibaba.fastjson.util.IOUtils
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.BaseModel
import com.tencent.mmkv.MMKV
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.databases.DbHelper3

import java.io.Serializable

class CallDateTranslateModel : BaseModel(), Serializable  {
    var _id: Int = 0
        internal set

    /**
     * Public setter for _id, because the property's own setter is internal to the module.
     */
    fun set_id(id: Int) {
        this._id = id
    }

    var sender: Float = 0f

    var receiver: Float = 0f

    var time: Long = 0L



    companion object{

        const val callStatsUpdated = "callStatsUpdated"
        const val lossRate = "lossRate"
        const val lossRateDefault = "5.0"

        const val samplingWidth = "samplingWidth"
        const val samplingWidthDefault = "3"

        /**
         * With loginCode "abc" the key is "StatisticsManagerabccallStatsUpdated"; the result is
         * null until saveCallStatsUpdatedVersion has run for that login.
         */
        fun getCallStatsUpdatedVersion():String?{
            return MMKV.defaultMMKV().decodeString("StatisticsManager"+ UKSDKManager.userManager.userInfo.loginCode+ callStatsUpdated)
        }

        fun saveCallStatsUpdatedVersion(callStatsUpdatedVersion: String){
            MMKV.defaultMMKV().encode("StatisticsManager"+ UKSDKManager.userManager.userInfo.loginCode+ callStatsUpdated,callStatsUpdatedVersion)
        }

        /**
         * The key appends lossRate to the callStatsUpdated key, so it differs from the version
         * key; the result is null until saveLossRate is called.
         */
        fun getLossRate():String?{
            return MMKV.defaultMMKV().decodeString("StatisticsManager"+ UKSDKManager.userManager.userInfo.loginCode+ callStatsUpdated+ lossRate)
        }

        fun saveLossRate(paramlossRate: String){
            MMKV.defaultMMKV().encode("StatisticsManager"+ UKSDKManager.userManager.userInfo.loginCode+ callStatsUpdated+ lossRate,paramlossRate)
        }

        fun getSamplingWidth():String?{
            return MMKV.defaultMMKV().decodeString("StatisticsManager"+ UKSDKManager.userManager.userInfo.loginCode+ callStatsUpdated+ samplingWidth)
        }

        fun saveSamplingWidth(paramSamplingWidth: String){
            MMKV.defaultMMKV().encode("StatisticsManager" + UKSDKManager.userManager.userInfo.loginCode + callStatsUpdated + samplingWidth, paramSamplingWidth)
        }

        fun saveLogsLimitEx(){
            var samplingWidth= getSamplingWidth()
            try {
                if (samplingWidth ==null){
                    samplingWidth = samplingWidthDefault
                }
                // Keeps the newest 2*width-1 rows by time: with width 3 the limit is 5.0, so
                // deletion happens only when more than 5 rows exist, and it removes rows whose
                // time falls past the first 5 in descending order. Rows are matched by time, so a
                // row that shares a timestamp with a trimmed row is deleted too.
                var s = "delete from callStateTranslate where (select count(time) from callStateTranslate )" +
                        "> ${samplingWidth!!.toDouble()*2-1}" +
                        " and " +
                        " time in (select time from callStateTranslate order by time desc limit " +
                        " (select count(time) from callStateTranslate) offset ${samplingWidth!!.toDouble()*2-1} )"
                DbHelper3.getInstance().databaseWrapper.execSQL(s)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }


        fun deleteAll() {
            try {
                SQLite.delete(CallDateTranslateModel::class.java).execute()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }


        /**
         * Self-joins the table three times on consecutive _id values, so it is true only when
         * three rows with adjacent ids all have sender above 3.0. For example, ids 4, 5 and 6 with
         * 3.5, 4.0 and 3.1 match, while a gap in the ids breaks the run.
         */
        fun senderLostBig():Boolean{
            var cursor : Cursor? = null
            try {
                cursor = DbHelper3.getInstance().databaseWrapper.rawQuery("select distinct l1.sender as ConsecutiveNums from callStateTranslate l1, callStateTranslate l2, callStateTranslate l3\n" +
                        "            where l1._id=l2._id-1 and l2._id=l3._id-1\n" +
                        "            and l1.sender>3.0\n" +
                        "            and l2.sender>3.0\n" +
                        "            and l3.sender>3.0;",null)
                if (cursor==null){
                    return false
                }
                // The count is read only on an open cursor; an empty result, a null cursor or any
                // exception ends in false, and the finally block closes the cursor on every path.
                if (!cursor.isClosed){
                    if (cursor.count>0){
                        return true
                    }
                }
            }catch (e:Exception){
                e.printStackTrace()
            }finally {
                IOUtils.close(cursor)
            }
            return false
        }

        /**
         * Mirrors senderLostBig for three rows with adjacent ids whose sender is strictly below
         * 3.0. A value of exactly 3.0 satisfies neither check.
         */
        fun senderLostLittle():Boolean{
            var cursor : Cursor? = null
            try {
                cursor = DbHelper3.getInstance().databaseWrapper.rawQuery("select distinct l1.sender as ConsecutiveNums from callStateTranslate l1, callStateTranslate l2, callStateTranslate l3\n" +
                        "            where l1._id=l2._id-1 and l2._id=l3._id-1\n" +
                        "            and l1.sender<3.0\n" +
                        "            and l2.sender<3.0\n" +
                        "            and l3.sender<3.0;",null)
                if (cursor==null){
                    return false
                }
                if (!cursor.isClosed){
                    if (cursor.count>0){
                        return true
                    }
                }
            }catch (e:Exception){
                e.printStackTrace()
            }finally {
                IOUtils.close(cursor)
            }
            return false
        }
        fun senderLostEx():Boolean{
            var cursor : Cursor? = null

            var samplingWidthVar = getSamplingWidth()
            var lossRateVar = getLossRate()
            // If either stored value is missing, both fall back to their defaults, so a saved
            // sampling width is ignored when no loss rate has been saved.
            if (samplingWidthVar == null || lossRateVar == null){
                samplingWidthVar = samplingWidthDefault
                lossRateVar = lossRateDefault
            }
            try {
                // Counts the rows whose sender is at least the loss rate. With the defaults 5.0
                // and 3, four such rows give 4 > 3 and return true, while three rows return false.
                val s = "select *, Count(*) as 'size' from callStateTranslate  where sender >= ?"
                cursor = DbHelper3.getInstance().databaseWrapper.rawQuery(s, arrayOf(lossRateVar))
                if (cursor!=null&&!cursor.isClosed){
                    // An aggregate query always yields exactly one row, so the cursor is moved
                    // onto it before the size column is read.
                    cursor.moveToNext()
                    val size = cursor.getString(cursor.getColumnIndex("size"))
                    Timber.e("senderLostEx:$size")
                    return size.toDouble()>samplingWidthVar.toDouble()
                }
            }catch (e:Exception){
                e.printStackTrace()
            }finally {
                IOUtils.close(cursor)
            }
            return false
        }
    }
}
