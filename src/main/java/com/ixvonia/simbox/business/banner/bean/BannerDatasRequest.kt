/*
 * Builds the banner query body by filling every field when the object is created: some come from
 * the SDK's current user, the language manager and common params, and the channel and position
 * codes are fixed.
 */
package com.ixvonia.simbox.business.banner.bean

import com.hbb20.CCPCountry
import com.hbb20.CountryCodePicker
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.http.CommonParamUtil
import com.ixvonia.simbox.http.request.BaseRequest
import java.io.Serializable

class BannerDatasRequest : BaseRequest() , Serializable {

    var mvno_code: String? = CommonParamUtil.getMvnoCode()

    var channel_code = "hrv0hxcp_glocalmecall_app"
    var position_code = "personal_center_banner"
    /**
     * This is read once at construction, so a later change to the user's org is not reflected in
     * an existing request.
     */
    var org_code = UKSDKManager.getUserManager().userInfo.orgCode
    var lang: String? = SimboxLanguageManager.getLangTypeUpType()
    // Region derived from the user's country code, falling back to "CN"
    var region_code: String? = if (   UKSDKManager.getUserManager().userInfo.countryCode != null &&
        "" != UKSDKManager.getUserManager().userInfo.countryCode)
        /**
         * A null lookup result also falls back to "CN", so the region code is never null here.
         */
        CCPCountry.getCountryForCode(SimboxApp.getInstance(), CountryCodePicker.Language.CHINESE_SIMPLIFIED, null, UKSDKManager.getUserManager().userInfo.countryCode)?.nameCode ?: "CN" else "CN"

}
