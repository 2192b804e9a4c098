/*
 * Reads and writes download records through DBFlow. The two lookups build a SELECT filtered either
 * by file id or by a set of state values, wrap it with RXSQLite and emit the whole result list
 * through an Observable. The two writes both call the model's save, one deferred inside an
 * Observable and one run directly on the calling thread.
 */
package com.ixvonia.simbox.dbflow.impl

import com.raizlabs.android.dbflow.rx2.language.RXSQLite
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.ixvonia.simbox.dbflow.models.DownloadInfoModel
import com.ixvonia.simbox.dbflow.models.DownloadInfoModel_Table
import com.ixvonia.simbox.dbflow.repository.DownloadInfoModelRepository

import io.reactivex.Observable

object DownloadInfoModelRepositoryImpl : DownloadInfoModelRepository {

    /**
     * Emits one list of every row whose fileId matches; an unmatched id gives an empty list.
     */
    override fun getDownloadInfo(fileId : String): Observable<List<DownloadInfoModel>> {
        return RXSQLite.rx(
            SQLite.select()
                .from(DownloadInfoModel::class.java)
                .where(DownloadInfoModel_Table.fileId.eq(fileId)))
            .queryList()
            .toObservable()
    }

    /**
     * Matches rows whose state equals any of the given values, through an SQL IN clause.
     */
    override fun getDownloadInfo(states: List<Int>): Observable<List<DownloadInfoModel>> {
        return RXSQLite.rx(
            SQLite.select()
                .from(DownloadInfoModel::class.java)
                .where(DownloadInfoModel_Table.state.`in`(states)))
            .queryList()
            .toObservable()
    }

    override fun insertOrUpdateDownloadInfo(downloadInfoModel: DownloadInfoModel): Observable<Boolean> {
        // save runs only once a subscriber arrives, and its Boolean result is emitted as the
        // value.
        return Observable.create { emitter -> emitter.onNext(downloadInfoModel.save()) }
    }

    override fun syncInsertOrUpdateDownloadInfo(downloadInfoModel: DownloadInfoModel): Boolean {
        // Calls save immediately on the caller's thread and returns its result.
        return downloadInfoModel.save()
    }

}
