/*
 * Keeps call statistic samples in the callStateTranslate table and judges sender loss from them
 * with raw SQL run through DbHelper3. The companion trims the table to the newest rows and can
 * clear it. It checks for runs of three consecutive ids on one side of 3.0, or for too many rows
 * at or above a loss threshold. That threshold and the sampling width are stored as strings in
 * MMKV under keys tied to the current login code, read back on each call, with string defaults
 * when absent.
 */
package com.ixvonia.simbox.entity

import android.database.Cursor
import com.tencent.mmkv.MMKV
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.databases.DbHelper3
import java.io.Serializable
import org.xutils.common.util.IOUtil
import org.xutils.db.annotation.Column
import org.xutils.db.annotation.Table

@Table(name = "callStateTranslate")
class CallDateTranslateEntity : Serializable {
    /**
     * Filled in by the database on insert; the run checks below match rows by consecutive ids, so
     * a gap in ids breaks a run.
     */
    @Column(name = "_id", isId = true, autoGen = true)
    var id = 0
        internal set
    @Column(name = "time")
    var time: Long = 0
    @Column(name = "sender")
    var sender: Float = 0f
    @Column(name = "receiver")
    var receiver: Float = 0f

    companion object {
        /**
         * Key suffixes appended after "StatisticsManager" and the login code to build the MMKV
         * keys.
         */
        const val callStatsUpdated = "callStatsUpdated"
        const val lossRate = "lossRate"
        const val samplingWidth = "samplingWidth"

        const val lossRateDefault = "5.0"
        const val samplingWidthDefault = "3"
        //只保留按时间最新的 samplingWidth*2-1 条记录，其余删除
        fun saveLogsLimitEx() {
            var samplingWidthValue = getSamplingWidth()
            try {
                if (samplingWidthValue == null) {
                    samplingWidthValue = samplingWidthDefault
                }
                // The keep count samplingWidth*2-1 is computed as a Double, so the default "3"
                // gives 5.0. Nothing is deleted until more than five rows exist; then every row
                // whose time appears past the fifth newest is removed. A non-numeric stored width
                // throws inside the try and is only printed.
                val deleteCmd =
                    "delete from callStateTranslate where (select count(time) from callStateTranslate )> ${samplingWidthValue.toDouble() * 2 - 1} and " +
                            " time in (select time from callStateTranslate order by time desc limit  (select count(time) from callStateTranslate) offset ${samplingWidthValue.toDouble() * 2 - 1} )"
                DbHelper3.getInstance().databaseWrapper.execSQL(deleteCmd)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        //清空所有数据
        fun deleteAll() {
            try {
                DbHelper3.getInstance().databaseWrapper.execSQL("delete from callStateTranslate")
            } catch (e: Exception) {
                e.printStackTrace()
            }
       }

//       Whether three consecutive records all have a sender value above 3.0
       fun senderLostBig(): Boolean {
           var cursor: Cursor? = null
           try {
               // Joins the table to itself so that l1, l2 and l3 are rows with ids n, n+1 and n+2.
               // Any returned row means at least one such run exists, so only the count is checked
               // and the distinct values are ignored.
               val sql = "select distinct l1.sender as ConsecutiveNums from callStateTranslate l1, callStateTranslate l2, callStateTranslate l3\n" +
                       "            where l1._id=l2._id-1 and l2._id=l3._id-1\n" +
                       "            and l1.sender>3.0\n" +
                       "            and l2.sender>3.0\n" +
                       "            and l3.sender>3.0;"
               cursor =
                   DbHelper3.getInstance().databaseWrapper.rawQuery(sql, null)
               cursor?.apply {
                   if (!this.isClosed && this.count > 0) {
                       return true
                   }
               }
           } catch (e: java.lang.Exception) {
               e.printStackTrace()
           } finally {
               IOUtil.closeQuietly(cursor)
           }
           return false
       }

        /**
         * Mirror of senderLostBig for sender below 3.0; a value of exactly 3.0 matches neither
         * check and breaks both kinds of run.
         */
        fun senderLostLittle(): Boolean {
            var cursor: Cursor? = null
            try {
                val sql = "select distinct l1.sender as ConsecutiveNums from callStateTranslate l1, callStateTranslate l2, callStateTranslate l3\n" +
                        "            where l1._id=l2._id-1 and l2._id=l3._id-1\n" +
                        "            and l1.sender<3.0\n" +
                        "            and l2.sender<3.0\n" +
                        "            and l3.sender<3.0;"
                cursor =
                    DbHelper3.getInstance().databaseWrapper.rawQuery(sql, null)
                cursor?.apply {
                    if (!this.isClosed && this.count > 0) {
                        return true
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                IOUtil.closeQuietly(cursor)
            }
            return false
        }

        fun senderLostEx(): Boolean {
            var cursor: Cursor? = null
            var samplingWidthValue = getSamplingWidth()
            var lossRateValue = getLossRate()
            // If either setting is missing, both fall back to defaults, so a stored loss rate is
            // dropped when only the width is absent.
            if (samplingWidthValue == null || lossRateValue == null) {
                samplingWidthValue = samplingWidthDefault
                lossRateValue = lossRateDefault
            }
            try {
                // Count(*) without grouping yields a single row, so the one moveToNext below lands
                // on it.
                val sql = "select *, Count(*) as 'size' from callStateTranslate " +
                        " where sender >= '${lossRateValue}'"
                cursor = DbHelper3.getInstance().databaseWrapper.rawQuery(sql, null)
                cursor?.apply {
                    if (!this.isClosed) {
                        this.moveToNext()
                        val number =
                            this.getString(this.getColumnIndex("size"))
                        Timber.e("senderLostEx:${number}")
                        // With the defaults, four rows at or above 5.0 give 4 > 3 and return true;
                        // exactly three rows give false.
                        if(number.toDouble() > samplingWidthValue.toDouble()) {
                            return true
                        }
                    }
                    return false
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                IOUtil.closeQuietly(cursor)
            }
            return false
        }

        /**
         * 获取sp单项丢包比阈值缓存版本号
         */
        fun getCallStatsUpdatedVersion(): String? {
            // Keys include the current login code, so each logged-in user has its own version and
            // thresholds.
            return MMKV.defaultMMKV().decodeString("StatisticsManager" + UKSDKManager.getUserManager().userInfo.loginCode + callStatsUpdated)
        }

        /**
         * 保存sp的单项丢包比阈值版本号
         */
        fun saveCallStatsUpdatedVersion(callStatsUpdatedVersion: String) {
            MMKV.defaultMMKV().encode("StatisticsManager" + UKSDKManager.getUserManager().userInfo.loginCode + callStatsUpdated,                   callStatsUpdatedVersion)
        }

        /**
         * 获取sp的单项丢包比阈值
         */
        fun getLossRate(): String? {
            // Read by senderLostEx on each check; null means unset and triggers the defaults.
            return MMKV.defaultMMKV().decodeString("StatisticsManager" + UKSDKManager.getUserManager().userInfo.loginCode + callStatsUpdated + lossRate
            )
        }

        /**
         * 保存sp的单项丢包比阈值
         */
        fun saveLossRate(paramlossRate: String) {
            MMKV.defaultMMKV().encode("StatisticsManager" + UKSDKManager.getUserManager().userInfo.loginCode + callStatsUpdated + lossRate,
                paramlossRate)
        }

        /**
         * 获取sp的单项丢包比阈值的采样次数
         */
        fun getSamplingWidth(): String? {
            // Read by both saveLogsLimitEx and senderLostEx; null means unset and falls back to
            // the default width.
            return MMKV.defaultMMKV().decodeString("StatisticsManager" + UKSDKManager.getUserManager().userInfo.loginCode + callStatsUpdated + samplingWidth
            )
        }

        /**
         * 保存sp的单项丢包比阈值的采样次数
         */
        fun saveSamplingWidth(paramSamplingWidth: String) {
            MMKV.defaultMMKV().encode("StatisticsManager" + UKSDKManager.getUserManager().userInfo.loginCode + callStatsUpdated + samplingWidth,
                paramSamplingWidth)
        }
    }
}
