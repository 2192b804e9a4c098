/*
 * Holds the reported state of one device in DfDatabase, keyed by imei, with most values stored as
 * nullable text, including status codes such as update_status and deviceSipState. Two computed
 * properties, isOnLine and isUpdating, read those codes and are not columns. hotStatus and
 * flowShare are the only integer columns. sqlDevice is the matching create statement for the
 * device table, where flowShare defaults to 0.
 */
package com.ixvonia.simbox.dbflow.models

import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel

/**
 * 设备数据模型
 */
@Table(database = DfDatabase::class)
class DeviceModel : BaseModel() {

    /**
     * imei is the primary key, in line with "imei text primary key" in sqlDevice.
     */
    @PrimaryKey
    @Column var imei: String? = null
    @Column var status: String? = null
    @Column var update_status: String? = null
    @Column var update_version: String? = null
    @Column var update_time: String? = null
    @Column var new_version: String? = null
    @Column var version: String? = null
    @Column var wifiStatus: String? = null
    @Column var country: String? = null
    @Column var userCode: String? = null
    @Column var city: String? = null
    @Column var signal: String? = null
    @Column var location: String? = null
    @Column var deviceName: String? = null
    @Column var wifiName: String? = null
    @Column var deviceType: String? = null
    @Column var connectStatus: String? = null
    @Column var province: String? = null
    @Column var tmlType: String? = null
    @Column var battery: String? = null
    @Column var hotName: String? = null
    @Column var hotStatus: Int = 0
    @Column var devNet: String? = null
    @Column var deviceSipState: String? = null
    @Column var flowShare: Int? = 0 // 是否开启流量共享，1开启，0关闭


    /**
     * Only the exact string "1" counts as online; null, "0" or any other value gives false.
     */
    val isOnLine: Boolean get() {
        return deviceSipState == "1"
    }

    /**
     * Needs update_status of "1" or "2" and a new_version that is neither null nor empty: "2" with
     * a null new_version gives false, and "1" with any non-empty new_version gives true.
     */
    val isUpdating: Boolean get() {
        return ("1" == update_status || "2" == update_status) && !new_version.isNullOrEmpty()
    }

    override fun toString(): String {
        return "DeviceModel(imei=$imei, status=$status, update_status=$update_status, update_version=$update_version, update_time=$update_time," +
                " new_version=$new_version, " +
                "version=$version, wifiStatus=$wifiStatus, country=$country, userCode=$userCode, city=$city, signal=$signal, " +
                "location=$location, deviceName=$deviceName, wifiName=$wifiName, deviceType=$deviceType, connectStatus=$connectStatus, " +
                "province=$province, tmlType=$tmlType, battery=$battery, hotName=$hotName, " +
                "hotStatus=$hotStatus, devNet=$devNet, deviceSipState=$deviceSipState)"
    }


    companion object {
        /**
         * Columns are listed in a different order from the fields; flowShare is the only column
         * given a default value.
         */
        const val sqlDevice =
                "create table device(devNet text," +
                "hotStatus integer," +
                "hotName text," +
                "battery text," +
                "tmlType text," +
                "province text," +
                "connectStatus text," +
                "deviceType text," +
                "wifiName text," +
                "deviceName text," +
                "location text," +
                "signal text," +
                "city text," +
                "userCode text," +
                "wifiStatus text," +
                "deviceSipState text," +
                "country text," +
                "status text," +
                "update_status text," +
                "update_version text," +
                "update_time text," +
                "new_version text," +
                "version text," +
                "flowShare integer default 0," +
                "imei text primary key)"

    }
}
