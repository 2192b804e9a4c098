/*
 * Request body for a picture code, with language defaulting to Constants.languageType.
 */
package com.ixvonia.sdk.http.request

import com.ixvonia.sdk.constants.Constants

class GetPicCodeReq(val langType:String=Constants.languageType): BaseRequest() {
    override fun toString(): String {
        return "GetPicCodeReq(langType='$langType')"
    }
}
