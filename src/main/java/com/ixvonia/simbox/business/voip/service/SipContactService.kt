/*
 * Looks up SIP contact details for optional phone and mail lists by posting them to the VoIP
 * server, then turns the response into one flat list of SipVo entries. The request, the response
 * conversion and the local database write all happen inside a single Observable chain. Entries
 * that carry a sip code are also written to the local sipcode table before the list is emitted.
 * The api field is shared state, and resetApi swaps it for a fresh instance.
 */
package com.ixvonia.simbox.business.voip.service

import android.content.ContentValues
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.business.voip.api.SipContactApi
import com.ixvonia.simbox.business.voip.bean.request.SipContactRequest
import com.ixvonia.simbox.business.voip.bean.request.SipMailVO
import com.ixvonia.simbox.business.voip.bean.request.SipPhoneVO
import com.ixvonia.simbox.business.voip.bean.response.SipContactResponse
import com.ixvonia.simbox.business.voip.bean.response.SipMailVoRes
import com.ixvonia.simbox.business.voip.bean.response.SipPhoneVoRes
import com.ixvonia.simbox.business.voip.bean.response.SipVo
import com.ixvonia.simbox.business.voip.bean.response.SipVoType
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.databases.DbFlowUtils
import io.reactivex.Observable

@Deprecated("没有地方调用， 暂时先标注为废弃")
object SipContactService {

    /**
     * Read on every sipContact call, so a resetApi takes effect for requests built after it.
     */
    var api: SipContactApi = RxUtil.createService(SipContactApi::class.java)

    fun resetApi() {
        api = RxUtil.createService(SipContactApi::class.java)
    }

    /**
     * Both lists default to null, so a caller can send phones only, mails only, or neither.
     */
    fun sipContact(sipPhoneVOList: List<SipPhoneVO>? = null,
                   sipMailVOList: List<SipMailVO>? = null): Observable<List<SipVo>> {
        var sipContactRequest = SipContactRequest()
        sipContactRequest.sipPhoneVOList = sipPhoneVOList
        sipContactRequest.sipMailVOList = sipMailVOList
        Timber.d("SipContactService_sipContact_params =$sipContactRequest")
        // Read on each call, so the endpoint follows the current environment: a voipIP of X gives
        // X/tss/usermanager/sip/contact.
        val server_url = Constants.environment.voipIP

        val serverUrl = "$server_url/tss/usermanager/sip/contact"

        // The conversion and database writes below live inside map, so nothing is stored until the
        // Observable is subscribed, and an exception thrown there ends the stream with an error.
        return api.sipContact(serverUrl, sipContactRequest)
            .map(RxUtil.filterTssResult())
            .map { tssResult ->

                val sipVoList = mutableListOf<SipVo>()

                // A null data object, or null or empty lists, yields an empty result and no
                // database writes.
                val sipContactResponse: SipContactResponse? = tssResult.data
                val sipPhoneVoResList: List<SipPhoneVoRes>? = sipContactResponse?.sipPhoneVOList
                val sipMailVoResList: List<SipMailVoRes>? = sipContactResponse?.sipMailVOList

                // Phone entries are added before mail entries, so the result keeps that order;
                // accountType is not set here and stays at SipVo's default.
                if (sipPhoneVoResList != null && !sipPhoneVoResList.isEmpty()) {
                    for (sipPhoneVoRes in sipPhoneVoResList) {
                        var sipVo = SipVo()
                        sipVo.countryCode = sipPhoneVoRes?.countryCode
                        sipVo.phone = sipPhoneVoRes?.phone
                        sipVo.glocalMePhone = sipPhoneVoRes?.glocalMePhone
                        sipVo.sipCode = sipPhoneVoRes?.sipCode
                        sipVo.customerId = sipPhoneVoRes?.customerId
                        sipVo.carrierName = sipPhoneVoRes?.carrierName
                        sipVo.geoLocation = sipPhoneVoRes?.geoLocation
                        sipVoList.add(sipVo)
                    }
                }

                if (sipMailVoResList != null && !sipMailVoResList.isEmpty()) {
                    for (sipMailVoRes in sipMailVoResList) {
                        var sipVo = SipVo()
                        // Only mail entries get an explicit type, which is how they can be told
                        // apart from phone entries later.
                        sipVo.accountType = SipVoType.TYPE_MAIL
                        sipVo.mail = sipMailVoRes?.mail
                        sipVo.sipCode = sipMailVoRes?.sipCode
                        sipVo.customerId = sipMailVoRes?.customerId
                        sipVo.carrierName = sipMailVoRes?.carrierName
                        sipVo.geoLocation = sipMailVoRes?.geoLocation
                        sipVoList.add(sipVo)
                    }
                }
                // store every entry that has a sip code in the local sipcode table
                if(sipVoList.isNotEmpty()) {
                    sipVoList.forEach {
                        // Entries without a sip code are skipped for storage but still returned to
                        // the caller.
                        if (null != it.sipCode) {
                            var sipContentValues = ContentValues().apply {
                                put("accountType",  it.accountType)
                                // A null field is written as SQL NULL, other fields as their text;
                                // accountType is put unconverted.
                                put("mail", it.mail)
                                put("countryCode", it.countryCode)
                                put("phone", it.phone)
                                put("glocalMePhone", it.glocalMePhone)
                                put("sipCode", "${it.sipCode}")
                                put("customerId", it.customerId)
                                put("carrierName", it.carrierName)
                                put("geoLocation", it.geoLocation)
                            }
                            // Rows are written one at a time inside the loop, not batched.
                            DbFlowUtils.replace("sipcode", sipContentValues)
                        }
                    }
                }
                // The emitted list holds every converted entry, whether or not it was stored.
                sipVoList
            }
            .compose(RxUtil.ioMain())
    }
}
