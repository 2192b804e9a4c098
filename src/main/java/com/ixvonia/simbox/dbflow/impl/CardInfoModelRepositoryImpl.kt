/*
 * Reads and writes CardInfoModel rows through DBFlow. Most operations come in two forms: an RxJava
 * form that does its work when subscribed, and a direct "sync" form that blocks the caller. Every
 * list returned by the four card lookups and by getOffLineSimCard passes through sortCardBySlotNo.
 * That step groups cards by imei and orders each group by slotNo. Bulk updates are built with
 * update(), then handed back to updateCards or syncUpdateCards for execution.
 */
package com.ixvonia.simbox.dbflow.impl

import com.raizlabs.android.dbflow.rx2.language.RXSQLite
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.sql.language.Update
import com.raizlabs.android.dbflow.sql.language.Where
import com.raizlabs.android.dbflow.sql.queriable.ModelQueriable
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.dbflow.models.CardInfoModel_Table
import com.ixvonia.simbox.dbflow.repository.CardInfoModelRepository
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object CardInfoModelRepositoryImpl : CardInfoModelRepository {
    override fun getCardsByImei(imei: String?): Observable<List<CardInfoModel>> {
        // The query runs only when the caller subscribes. Its single result list is then reordered
        // by slot.
        return RXSQLite.rx(SQLite.select()
            .from(CardInfoModel::class.java)
            .where(CardInfoModel_Table.imei.eq(imei)))
            .queryList()
            .toObservable()
            .map { sortCardBySlotNo(it) }
    }

    override fun syncGetCardsByImei(imei: String?): List<CardInfoModel> {
        return SQLite.select()
            .from(CardInfoModel::class.java)
            .where(CardInfoModel_Table.imei.eq(imei))
            .queryList().let { sortCardBySlotNo(it) }
    }

    override fun getCards(imsi: String?): Observable<List<CardInfoModel>> {
        val from = SQLite.select().from(CardInfoModel::class.java)
        // A null or empty imsi drops the filter, so every stored card is returned.
        val where: ModelQueriable<CardInfoModel> =
            if (imsi.isNullOrEmpty()) from else from.where(CardInfoModel_Table.imsi.eq(imsi))
        return RXSQLite.rx(where)
            .queryList().toObservable()
            .map { sortCardBySlotNo(it) }
    }

    override fun syncGetCards(imsi: String?): List<CardInfoModel> {
        // Same rule as getCards: an empty or null imsi reads the whole table.
        val from = if (imsi.isNullOrEmpty()) SQLite.select().from(CardInfoModel::class.java).queryList()
                   else SQLite.select().from(CardInfoModel::class.java).where(CardInfoModel_Table.imsi.eq(imsi)).queryList()

        return sortCardBySlotNo(from)
    }

    override fun insertOrUpdateCard(cardInfoModel: CardInfoModel): Observable<Boolean> {
        // save() runs when the observable is subscribed to, and its result is emitted as the only
        // value.
        return Observable.create<Boolean> {
            it.onNext(cardInfoModel.save())
        }
    }

    override fun sysInsertOrUpdateCard(cardInfoModel: CardInfoModel): Boolean {
        return cardInfoModel.save()
    }

    override fun insertOrUpdateCards(cardInfoModel: List<CardInfoModel>): Observable<Boolean> {
        return Observable.create<Boolean>() {
            // All models are saved inside one database transaction rather than one by one. The
            // observable emits true once executeTransaction has returned.
            DbHelper3.getInstance().databaseDefinition.executeTransaction(
                ProcessModelTransaction.Builder<CardInfoModel>(
                    ProcessModelTransaction.ProcessModel<CardInfoModel> { model, wrapper -> model.save(wrapper) })
                    .addAll(cardInfoModel).build())
            it.onNext(true)
        }
    }

    /**
     * The Where passed in is typically built from update().set(...).where(...) and is executed
     * only on subscription.
     */
    override fun updateCards(where: Where<CardInfoModel>): Observable<Boolean> {
        return Observable.create<Boolean>() {
            where.execute()
            it.onNext(true)
        }
    }

    override fun syncUpdateCards(where: Where<CardInfoModel>): Boolean {
        where.execute()
        return true
    }

    override fun update(): Update<CardInfoModel> {
        return SQLite.update(CardInfoModel::class.java)
    }

    override fun getOffLineSimCard(): Single<List<CardInfoModel>> {
        // The Single.just(true) value is ignored. It only starts the chain, so the query runs on
        // the io scheduler and the result is delivered on the main thread.
        return Single.just(true).map {
            val lineImsis = CardInfoManager.getLineImsis(false)
            // Keeps non-deleted cards whose imsi is among the line IMSIs from CardInfoManager,
            // sorted ascending by cardOrderBy.
            val listImsis = SQLite.select().from(CardInfoModel::class.java)
                .where(CardInfoModel_Table.imsi.`in`(lineImsis),
                       CardInfoModel_Table.isDelete.eq(false))
                .orderBy(CardInfoModel_Table.cardOrderBy.nameAlias
                         , true).queryList()
            if (listImsis.isNullOrEmpty()) ArrayList<CardInfoModel>()
            else listImsis
        }.map{
            // Regrouping by imei keeps the cardOrderBy sequence only between cards that share a
            // slotNo within the same group, because sortBy is stable.
            sortCardBySlotNo(it)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    }

    override fun orderByCard(imsi: String, order: Int): Single<Boolean> {
         return Single.just(true)
            .map {
                val cardDb = DbHelper3.getInstance()
                val databaseWrapper = cardDb.databaseWrapper
                // setTransactionSuccessful is reached only if the update succeeds. endTransaction
                // in the finally block therefore commits on success and rolls back after an
                // exception, which yields false.
                databaseWrapper.beginTransaction()
                try {
                    SQLite.update(CardInfoModel::class.java)
                        .set(CardInfoModel_Table.cardOrderBy.eq(order))
                        .where(CardInfoModel_Table.imsi.eq(imsi)).execute(databaseWrapper)
                    databaseWrapper.setTransactionSuccessful()
                    return@map true
                } catch (e: Exception) {
                    e.printStackTrace()
                    return@map false
                } finally {
                    databaseWrapper.endTransaction()
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun orderByCardMain(imsi: String, order: Int) {
        SQLite.update(CardInfoModel::class.java)
            .set(CardInfoModel_Table.cardOrderBy.eq(order))
            .where(CardInfoModel_Table.imsi.eq(imsi)).execute()
    }

    override fun switchNetworkStatus(imsi: ArrayList<String>,state:Boolean) {
        SQLite.update(CardInfoModel::class.java)
            .set(CardInfoModel_Table.networkStatus.eq(state))
            .where(CardInfoModel_Table.imsi.`in`(imsi)).execute()
    }

    override fun getUniqueSimCardInfo(imsi: String): CardInfoModel? {
        // querySingle gives one matching row, or null when no card has this imsi.
        return SQLite.select()
            .from(CardInfoModel::class.java)
            .where(CardInfoModel_Table.imsi.eq(imsi))
            .querySingle()
    }

    /**
     * 按照插槽顺序排序
     * */
    private fun sortCardBySlotNo(cardInfos: List<CardInfoModel>): List<CardInfoModel> {
        // Example: input A(imei1, slot2), B(imei2, slot1), C(imei1, slot1) forms groups imei1 with
        // [A, C] and imei2 with [B], giving [C, A, B].
        val newCards = ArrayList<CardInfoModel>()
        val cardGroup: MutableMap<String, MutableList<CardInfoModel>> = mutableMapOf()
        cardInfos.forEach {
            // The key is the imei's string form. mutableMapOf keeps insertion order, so groups
            // appear in the order their first card appeared.
            cardGroup.getOrPut(it.imei.toString()) { mutableListOf() }.add(it)
        }

        cardGroup.values.forEach { cards ->
            if(cards.size > 1){
                cards.sortBy{
                    it.slotNo
                }
            }
            newCards.addAll(cards)
        }

        return newCards
    }
}
