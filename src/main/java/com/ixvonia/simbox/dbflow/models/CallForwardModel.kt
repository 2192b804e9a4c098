/*
 * Holds one call-forwarding record for a SIM as a DBFlow model: the IMSI, the target number, the
 * type codes, a result message and state fields.
 */
package com.ixvonia.simbox.dbflow.models

import com.raizlabs.android.dbflow.structure.BaseModel
import com.ixvonia.simbox.pojo.CallForwardInfo

import java.io.Serializable

class CallForwardModel : BaseModel(), Serializable {

    var rowid: Int = 0
    var date: String = ""
    var countryCode: String =""


    var imsi: String = ""
    var telNumber: String =""
    var subType: Int =0
    var cfType :Int =0
    var businessType: Int =0
    var message: String = ""


    var stateName: String = ""

    /**
     * Starts at -1, which isSucess treats as not successful.
     */
    var state :Int  = -1

    var activedState :Int  = -1
    /**
     * Any state other than -1 and the ordinal of CallForwardInfo.State.FAILED counts as success.
     * The comparison uses that enum's ordinals, not those of the nested State enum declared below.
     */
    fun isSucess():Boolean{
        return state != -1 && state != CallForwardInfo.State.FAILED.ordinal
    }

    enum class State {
        PENDING,
        CANCELLED,
        COMPLETE,
        FAILED,
    }
    override fun toString(): String {
        return "CallForwardEntity{rowid=$rowid, date='$date', countryCode='$countryCode', imsi='$imsi', telNumber='$telNumber', subType=$subType, cfType=$cfType, businessType=$businessType, message='$message', stateName='$stateName', state=$state, activedState=$activedState}"
    }

    companion object{
        const val IMSI = "imsi"
        const val SUBTYPE = "subType"
        const val CFTYPE = "cfType"
        const val BUSINESSTYPE = "businessType"
    }

}
