/*
 * Base for request bodies; its two private fields are filled once, when each subclass object is
 * constructed.
 */
package com.ixvonia.simbox.http.request

import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.http.CommonParamUtil

open class BaseRequest {

    private val streamNo = CommonParamUtil.getStreamNo()

    private val partnerCode = Constants.environment.getPartnerCode()
}
