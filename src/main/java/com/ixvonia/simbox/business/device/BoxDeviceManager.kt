/*
 * Clears the update columns of the device table through an Rx chain that writes only once the
 * returned Observable is subscribed.
 */
package com.ixvonia.simbox.business.device

import android.content.ContentValues
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.util.SqliteUtil
import com.ixvonia.simbox.databases.DBHelper
import io.reactivex.Observable

object BoxDeviceManager {

    /**
     * 释放设备正在更新状态
     */
    fun releaseDeviceUpdating(imei: String): Observable<Boolean> {
        // The write runs inside map, so it happens on whichever thread subscribes unless the
        // caller applies a scheduler.
        return Observable.just(imei)
            .map {
                val values = ContentValues()
                values.put("update_status", "0")
                values.put("update_version", "")
                values.put("update_time", "0")
                SqliteUtil.updateTable(
                    DBHelper.getInstance(SimboxApp.getInstance()).db,
                    "device",
                    values, "", null
                )
            }
    }

}
