/*
 * Request body naming a device IMEI and the IMSIs to switch on and off, with the user id read when
 * the object is made.
 */
package com.ixvonia.sdk.http.request

import com.ixvonia.sdk.UKSDKManager

class OnOffImsiReq: BaseRequest {
    constructor()
    constructor(imei: String, onImsiList: MutableList<String>, offImsiList: MutableList<String>):this(){
        this.imei = imei
        // The lists are stored as given, not copied, so later changes by the caller show in the
        // request.
        this.onImsiList = onImsiList
        this.offImsiList = offImsiList
    }

    private var loginCustomerId:String?=UKSDKManager.userManager.userInfo.userId
    var imei:String=""
    var onImsiList:MutableList<String> = arrayListOf()
    var offImsiList:MutableList<String> = arrayListOf()


    override fun toString(): String {
        return "OnOffImsiReq(loginCustomerId='$loginCustomerId', imei='$imei', onImsiList=$onImsiList, offImsiList=$offImsiList)"
    }

}
