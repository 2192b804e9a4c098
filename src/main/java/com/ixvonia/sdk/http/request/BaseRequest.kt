/*
 * Gives each request instance a stream number and the configured partner code.
 */
package com.ixvonia.sdk.http.request

import com.ixvonia.sdk.common.utils.getStreamNo
import com.ixvonia.sdk.constants.SBConstants

open class BaseRequest {

    private var streamNo = getStreamNo("SIMBOX")

    private var partnerCode = SBConstants.sbConfig.partnerCode

}
