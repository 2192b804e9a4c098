/*
 * Reads and deletes call log rows through DBFlow. A single lookup by token returns a Maybe. Each
 * delete method wraps its work in a transaction on the database wrapper from DbHelper3 and reports
 * success as a Single of Boolean. All queries are subscribed on the io scheduler and deliver their
 * results on the Android main thread. Callers reach the repository through the companion instance.
 */
package com.ixvonia.simbox.dbflow.impl

import com.raizlabs.android.dbflow.rx2.language.RXSQLite
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.ixvonia.simbox.dbflow.DbFlowDatabaseRepository
import com.ixvonia.simbox.dbflow.models.CallLogModel
import com.ixvonia.simbox.dbflow.models.CallLogModel_Table
import com.ixvonia.simbox.dbflow.repository.CallLogModelRepository
import com.ixvonia.simbox.databases.DbHelper3
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CallLogModelRepositoryImpl private constructor() : CallLogModelRepository {
    /**
     * The holder object is initialised on its first access, so the single instance is built lazily
     * when the companion getter is first read.
     */
    private object SingletonInstance {
        val instance = CallLogModelRepositoryImpl()
    }
    private val repository: DbFlowDatabaseRepository =
        DbFlowDatabaseRepository.getInstance()

    companion object {
        val instance: CallLogModelRepositoryImpl
            get() = CallLogModelRepositoryImpl.SingletonInstance.instance
    }

    /**
     * Emits the first row whose token column matches. If no row matches, it completes empty rather
     * than failing.
     */
    override fun getCallLogModelByToken(token: String) : Maybe<CallLogModel> {
        return RXSQLite.rx(
            SQLite
                .select()
                .from(CallLogModel::class.java)
                .where(CallLogModel_Table.token.eq(token))
        )
            .querySingle()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    // The token is matched against the start time column.
    override fun deleteAllByToken(token: String,imsi: String) : Single<Boolean> {
        // The just value is ignored. It only starts a chain whose map runs the delete on the io
        // thread when subscribed.
        return Single.just(true)
            .map {
                val dbHelper3 = DbHelper3.getInstance()
                val databaseWrapper: DatabaseWrapper =
                    dbHelper3.databaseWrapper
                // The delete and its success mark share one transaction, so either the whole
                // delete is kept or none of it is.
                databaseWrapper.beginTransaction()
                try {
                    SQLite.delete(CallLogModel::class.java)
                        .where(CallLogModel_Table.startTime.eq(token))
                        .and(CallLogModel_Table.imsi.eq(imsi))
                        .execute(databaseWrapper)
                    databaseWrapper.setTransactionSuccessful()
                }catch (e: Exception) {
                    e.printStackTrace()
                    // On any exception, setTransactionSuccessful has not run. The finally block
                    // still ends the transaction, so the delete is rolled back and false is
                    // emitted.
                    return@map false
                }finally {
                    databaseWrapper.endTransaction()
                }
                // True only means no exception was thrown. It is still emitted when no rows
                // matched.
                return@map true
            }

            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Deletes rows whose start time is any of the tokens and whose imsi matches. For example,
     * tokens a and b with imsi x remove rows (a, x) and (b, x) but leave (a, y).
     */
    override fun deleteAllByTokens(tokens: ArrayList<String>,imsi: String) : Single<Boolean> {
        return Single.just(true)
            .map {
                val dbHelper3 = DbHelper3.getInstance()
                val databaseWrapper: DatabaseWrapper =
                    dbHelper3.databaseWrapper
                databaseWrapper.beginTransaction()
                try {
                    SQLite.delete(CallLogModel::class.java)
                        .where(CallLogModel_Table.startTime.`in`(tokens))
                        .and(CallLogModel_Table.imsi.eq(imsi))
                        .execute(databaseWrapper)
                    databaseWrapper.setTransactionSuccessful()
                }catch (e: Exception) {
                    e.printStackTrace()
                    return@map false
                }finally {
                    databaseWrapper.endTransaction()
                }
                return@map true
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Removes every call log row for the given imsi, whatever its start time, using the same
     * commit-or-roll-back pattern.
     */
    override fun deleteAllByImsi(imsi: String) : Single<Boolean> {
        return Single.just(true)
            .map {
                val dbHelper3 = DbHelper3.getInstance()
                val databaseWrapper: DatabaseWrapper =
                    dbHelper3.databaseWrapper
                databaseWrapper.beginTransaction()
                try {
                    SQLite.delete(CallLogModel::class.java)
                        .where(CallLogModel_Table.imsi.eq(imsi))
                        .execute(databaseWrapper)
                    databaseWrapper.setTransactionSuccessful()
                }catch (e: Exception) {
                    e.printStackTrace()
                    return@map false
                }finally {
                    databaseWrapper.endTransaction()
                }
                return@map true
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }


}
