/*
 * Carries a picture-code check; langType falls back to the current language, evaluated on each
 * construction that omits it.
 */
package com.ixvonia.sdk.http.request

import com.ixvonia.sdk.constants.Constants

class VerifyPicCodeReq(val randomId: String, val randomCode: String, val langType: String = Constants.getLanguageType()) :
    BaseRequest(){
    override fun toString(): String {
        return "VerifyPicCodeReq(randomId='$randomId', randomCode='$randomCode', langType='$langType')"
    }

}
