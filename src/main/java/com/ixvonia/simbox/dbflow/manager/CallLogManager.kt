/*
 * Exposes call log operations as a singleton object. Token and IMSI based lookups and deletes are
 * forwarded to the CallLogModelRepositoryImpl singleton, and its Rx types are returned unchanged,
 * so threading and error behaviour come from that repository.
 */
package com.ixvonia.simbox.dbflow.manager

import android.database.Cursor

import com.ixvonia.simbox.dbflow.impl.CallLogModelRepositoryImpl
import com.ixvonia.simbox.dbflow.manager.impl.CallLogManagerImpl
import com.ixvonia.simbox.dbflow.models.CallLogModel

import io.reactivex.Maybe
import io.reactivex.Single

object CallLogManager : CallLogManagerImpl {

    /**
     * Returned as a Maybe, so callers must handle completion without a value as well as success
     * and error.
     */
    override fun getCallLogModelByToken(token: String): Maybe<CallLogModel>{
        return CallLogModelRepositoryImpl.instance.getCallLogModelByToken(token)
    }

    override fun allCallLogsCursor(cardImsi: String): Cursor? {
        TODO("not implemented")
    }

    override fun serachCardContactCursor(cardImsi: String, msg: String): Cursor? {
        TODO("not implemented")
    }

    override fun searchCallLogsCursor(cardImsi: String, searchStr: String): Cursor? {
        TODO("not implemented")
    }

    /**
     * Removes records for one token within one IMSI; the Boolean's meaning is decided by the
     * repository.
     */
    override fun deleteAllByToken(token: String, imsi: String): Single<Boolean> {
        return CallLogModelRepositoryImpl.instance.deleteAllByToken(token, imsi)
    }

    /**
     * Same as deleteAllByToken but covers a list of tokens under a single IMSI.
     */
    override fun deleteAllByTokens(tokens: ArrayList<String>, imsi: String): Single<Boolean> {
        return CallLogModelRepositoryImpl.instance.deleteAllByTokens(tokens, imsi)
    }

    /**
     * Filters by IMSI alone, with no token condition.
     */
    override fun deleteAllByImsi(imsi: String): Single<Boolean> {
        return CallLogModelRepositoryImpl.instance.deleteAllByImsi(imsi)
    }
}
