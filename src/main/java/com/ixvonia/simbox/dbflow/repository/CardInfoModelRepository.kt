/*
 * Declares storage operations for SIM card records, most offered both as a blocking call prefixed
 * sync or sys and as an RxJava stream. Updates start from the DBFlow Update returned by update();
 * the finished Where built on it is then passed to syncUpdateCards or updateCards.
 */
package com.ixvonia.simbox.dbflow.repository

import com.raizlabs.android.dbflow.sql.language.Update
import com.raizlabs.android.dbflow.sql.language.Where
import com.ixvonia.simbox.dbflow.models.CardInfoModel

import io.reactivex.Observable
import io.reactivex.Single

interface CardInfoModelRepository {
    fun update(): Update<CardInfoModel>

    /**
     * Nullable result, so callers must handle an imsi with no stored card.
     */
    fun getUniqueSimCardInfo(imsi: String): CardInfoModel?

    fun syncGetCards(imsi: String? = null): List<CardInfoModel>

    fun syncUpdateCards(where: Where<CardInfoModel>): Boolean

    fun updateCards(where: Where<CardInfoModel>): Observable<Boolean>

    fun insertOrUpdateCard(cardInfoModel: CardInfoModel): Observable<Boolean>

    fun sysInsertOrUpdateCard(cardInfoModel: CardInfoModel): Boolean

    fun orderByCard(imsi: String, order: Int): Single<Boolean>


    /**
     * Returns Unit, so callers get no success signal for the network state change.
     */
    fun switchNetworkStatus(imsi: ArrayList<String>, state: Boolean)

    fun insertOrUpdateCards(cardInfoModel: List<CardInfoModel>): Observable<Boolean>

    /**
     * 通过imsi获得sim卡信息
     */
    fun getCards(imsi: String? = null): Observable<List<CardInfoModel>>


    /**
     * The imei argument defaults to null, as the imsi argument does in the card lookups.
     */
    fun syncGetCardsByImei(imei: String? = null): List<CardInfoModel>

    /**
     * 通过imei获得sim卡信息
     */
    fun getCardsByImei(imei: String? = null): Observable<List<CardInfoModel>>

    fun getOffLineSimCard():Single<List<CardInfoModel>>

    /**
     * 更新imsi对应卡的卡主排序
     */
    fun orderByCardMain(imsi: String, order: Int)
}
