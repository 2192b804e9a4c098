/*
 * Holds a request to switch IMSIs on or off in a device's SIM component. It carries the device
 * IMEI, one list of IMSIs to enable and one to disable, plus the current user's id, which the
 * empty constructor reads and every constructor passes through. Both lists default to empty.
 */
package com.ixvonia.sdk.common.apprequest.simbox

import com.ixvonia.sdk.http.request.BaseRequest as SBBaseRequest
import com.ixvonia.sdk.UKSDKManager

/**
 * 上行请求消息 设备Sim卡组件服务请求
 */
class OnOffImsiRequest : SBBaseRequest {
    /**
     * 设备绑定后用户或营业厅用户唯一码
     */
    private var loginCustomerId: String? = null
    /**
     * 设备IMEI
     */
    var imei = ""
    /**
     * 请求开启IMSI列表
     */
    var onImsiList: List<String> = mutableListOf()
    /**
     *  请求关闭IMSI列表
     */
    var offImsiList: List<String> = mutableListOf()

    /**
     * 上行请求消息 设备Sim卡组件服务请求
     */
    constructor() : super() {
        loginCustomerId = UKSDKManager.userManager.sbUserManager.getUserInfo().userId
    }
    /**
     * 上行请求消息 设备Sim卡组件服务请求
     * @param imei 设备IMEI
     * @param onImsiList 请求开启IMSI列表
     * @param offImsiList 请求关闭IMSI列表
     */
    constructor(imei: String, onImsiList: List<String>, offImsiList: List<String>) : this() {
        this.imei = imei
        // The lists are kept by reference, so later changes to a mutable list the caller passed
        // show up here. Nothing stops one IMSI from appearing in both lists.
        this.onImsiList = onImsiList
        this.offImsiList = offImsiList
    }
    override fun toString(): String {
        return "OnOffImsiRequest(loginCustomerId='$loginCustomerId', imei='$imei', onImsiList=$onImsiList, offImsiList=$offImsiList)"
    }


}
