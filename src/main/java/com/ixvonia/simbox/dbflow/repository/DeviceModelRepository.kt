/*
 * Declares storage operations for device records looked up by imei, pairing blocking sync calls
 * with RxJava Observables. Updates start from the Update returned by update(); the finished Where
 * is then passed to syncUpdateDevices or updateDevices.
 */
package com.ixvonia.simbox.dbflow.repository

import com.raizlabs.android.dbflow.sql.language.Update
import com.raizlabs.android.dbflow.sql.language.Where
import com.ixvonia.simbox.dbflow.models.DeviceModel

import io.reactivex.Observable

interface DeviceModelRepository {
    fun update(): Update<DeviceModel>

    fun syncGetDevices(imei: String? = null): List<DeviceModel>
    fun syncUpdateDevices(where: Where<DeviceModel>): Boolean
    fun updateDevices(where: Where<DeviceModel>): Observable<Boolean>

    fun syncInsertOrUpdateDevice(deviceModel: DeviceModel): Boolean
    fun insertOrUpdateDevice(deviceModel: DeviceModel): Observable<Boolean>

    fun getDevices(imei: String? = null): Observable<List<DeviceModel>>

    fun deleteDevice(device: DeviceModel): Observable<Boolean>
    /**
     * Overload without arguments, separate from the overload that deletes a given list.
     */
    fun deleteDevices(): Observable<Boolean>
    fun deleteDevices(devices: List<DeviceModel>): Observable<Boolean>

    /**
     * imei is nullable here and in syncIsDeviceOnLine and existDevice.
     */
    fun isDeviceOnLine(imei: String?): Observable<Boolean>
    fun syncIsDeviceOnLine(imei: String?): Boolean
    fun existDevice(imei: String?): Observable<Boolean>

    fun insertOrUpdateDevices(deviceModel: List<DeviceModel>): Observable<Boolean>
}
