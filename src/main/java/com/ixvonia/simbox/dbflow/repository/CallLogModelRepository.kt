/*
 * Declares call log operations in RxJava form: a Maybe lookup by token, and deletions by one
 * token, a token list or a whole imsi, each emitting a Boolean.
 */
package com.ixvonia.simbox.dbflow.repository

import com.ixvonia.simbox.dbflow.models.CallLogModel

import io.reactivex.Maybe
import io.reactivex.Single

interface CallLogModelRepository {
    fun deleteAllByToken(token: String, imsi:String): Single<Boolean>


    fun getCallLogModelByToken(token: String): Maybe<CallLogModel>
    fun deleteAllByTokens(tokens: ArrayList<String>, imsi:String): Single<Boolean>

    fun deleteAllByImsi(imsi:String):Single<Boolean>
}
