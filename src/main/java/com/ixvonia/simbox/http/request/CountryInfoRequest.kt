package com.ixvonia.simbox.http.request

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.http.CommonParamUtil

/**
 * Country query body; the user id and language type are read at construction time.
 */
class CountryInfoRequest:BaseRequest() {

    var loginCustomerId = UKSDKManager.getUserManager().userInfo.userId

    var langType = CommonParamUtil.getLangType()

}
