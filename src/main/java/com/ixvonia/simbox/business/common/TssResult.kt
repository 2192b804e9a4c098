/*
 * Generic reply envelope with a typed payload in data.
 */
package com.ixvonia.simbox.business.common

class TssResult <T>{
    var streamNo : String ?= null
    var resultCode : String ?= null
    var resultDesc : String ?= null
    var responseDt : Long ?= null
    var data : T ?= null

    /**
     * Every field starts null and is shown as null until set.
     */
    override fun toString(): String {
        return "TssResult(streamNo=$streamNo, resultCode=$resultCode, resultDesc=$resultDesc, responseDt=$responseDt, data=$data)"
    }


}
