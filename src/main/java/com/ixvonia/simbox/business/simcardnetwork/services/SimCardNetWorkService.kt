/*
 * Keeps one shared API client built by RxUtil, which can be rebuilt on demand.
 */
package com.ixvonia.simbox.business.simcardnetwork.services

import com.ixvonia.simbox.business.simcardnetwork.api.SimCardNetWorkApi
import com.ixvonia.simbox.business.util.RxUtil

object SimCardNetWorkService {

    var api: SimCardNetWorkApi

    init {
        api = RxUtil.createService(SimCardNetWorkApi::class.java)
    }

    /**
     * Callers that kept the earlier reference keep using the old client.
     */
    fun resetApi() {
        api = RxUtil.createService(SimCardNetWorkApi::class.java)
    }
}
