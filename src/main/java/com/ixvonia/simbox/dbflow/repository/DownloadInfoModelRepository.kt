/*
 * Declares saving and lookup of download records, with a blocking save beside an RxJava one.
 */
package com.ixvonia.simbox.dbflow.repository

import com.ixvonia.simbox.dbflow.models.DownloadInfoModel

import io.reactivex.Observable

interface DownloadInfoModelRepository {
    fun insertOrUpdateDownloadInfo(downloadInfoModel: DownloadInfoModel): Observable<Boolean>
    fun syncInsertOrUpdateDownloadInfo(downloadInfoModel: DownloadInfoModel): Boolean
    /**
     * The two overloads select records either by a list of integer states or by one file id.
     */
    fun getDownloadInfo(states:List<Int>): Observable<List<DownloadInfoModel>>
    fun getDownloadInfo(fileId:String): Observable<List<DownloadInfoModel>>
}
