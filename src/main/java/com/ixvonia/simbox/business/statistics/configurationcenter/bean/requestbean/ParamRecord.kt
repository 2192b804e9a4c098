/*
 * Holds one parameter change entry, sent in a batch by SetChangeParamRequest. Its owner and
 * creator default to the current user's data, read at construction.
 */
package com.ixvonia.simbox.business.statistics.configurationcenter.bean.requestbean

import com.ixvonia.sdk.UKSDKManager

data class ParamRecord(
   var belongId: String? = UKSDKManager.getUserManager().getUserInfo().sipCode,
   var belongType: String? = "0",
   var creator:String? = UKSDKManager.getUserManager().getUserInfo().countryCode + UKSDKManager.getUserManager().getUserInfo().userCode,
   var featureKey: String? = "",
   var featureName: String? = "",
   var paramDesc: String? = "",
   var paramName: String? = "",
   var paramValue: String? = "",
   var paramType: String? = "",
   var paramCondition: String? = "",
   var plateform: String? = "Android"

){

   /**
    * paramType and paramCondition are left out of this text, although they are still properties of
    * the record.
    */
   override fun toString(): String {
      return "ParamRecord(belongId=$belongId, belongType=$belongType, creator=$creator, featureKey=$featureKey, featureName=$featureName, paramDesc=$paramDesc, paramName=$paramName, paramValue=$paramValue, plateform=$plateform)"
   }


}
