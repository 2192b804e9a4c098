/*
 * Request for one mvno parameter lookup. streamNo and langType default to CommonParamUtil values
 * read at construction and the other fields to fixed strings, so callers pass only the values that
 * differ.
 */
package com.ixvonia.simbox.business.bssapp.bean.request

import com.ixvonia.simbox.http.CommonParamUtil

class QueryMvnoParamRequest(
    var streamNo: String? = CommonParamUtil.streamNo,
    var partnerCode: String? = "UKAPP",
    var langType: String? = CommonParamUtil.langType,
    var mvnoCode: String? = "GCGROUP",
    var paramCode: String? = "noLogo_MvnoParamInfo_simbox"//参数map表key
){

    override fun toString(): String {
        return "QueryMvnoParamRequest(streamNo=$streamNo, partnerCode=$partnerCode, langType=$langType, mvnoCode=$mvnoCode, paramCode=$paramCode)"
    }

}
