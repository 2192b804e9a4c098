/*
 * Body for converting an amount between two currencies. streamNo, langType and mvnoCode are read
 * from shared parameters once, when the object is constructed.
 */
package com.ixvonia.simbox.business.payment.bean.request

import com.ixvonia.simbox.http.CommonParamUtil

class ExchangeRateConversionFromDSDSRequest {
    //唯一流水号
    var streamNo: String? = CommonParamUtil.streamNo
    var partnerCode: String? = "UKAPP"
    //语言
    var langType: String? = CommonParamUtil.langType
    //运营商编码
    var mvnoCode: String? = CommonParamUtil.mvnoCode

    var sourceCurrency:String? = null //币种编码
    var targetCurrency:String? = null //币种编码
    /**
     * A Double field cannot be null, so the amount stays 0.0 unless the caller sets it.
     */
    var amount:Double = 0.0

    override fun toString(): String {
        return "ExchangeRateConversionFromDSDSRequest(streamNo=$streamNo, partnerCode=$partnerCode, langType=$langType, mvnoCode=$mvnoCode, sourceCurrency=$sourceCurrency, targetCurrency=$targetCurrency, amount=$amount)"
    }


}
