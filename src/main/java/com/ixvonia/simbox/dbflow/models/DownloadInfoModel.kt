/*
 * Records the state of one file download under its fileId: the source url, the final and temporary
 * paths, the display name and type, progress, a state code, and the total and written lengths. The
 * lengths are kept as strings that start at "0", while progress and state are integers that start
 * at 0. sqlDownloadInfo is the matching create statement for downloadInfo, with the same defaults
 * for those four columns.
 */
package com.ixvonia.simbox.dbflow.models

import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel

@Table(database = DfDatabase::class)
class DownloadInfoModel : BaseModel() {
    /**
     * Primary key, so each fileId has at most one download record.
     */
    @PrimaryKey
    @Column
    var fileId:String? = null
    
    @Column
    var url: String? = null
    
    @Column
    var filePath: String? = null
    
    @Column
    var tempFilePath: String? = null

    @Column
    var displayName: String? = null

    @Column
    var fileType: String? = null

    @Column
    var lastModifiedTime: String? = null
    
    /**
     * Nullable even though it starts at 0, so readers have to handle null from loaded rows.
     */
    @Column
    var progress: Int? = 0      //进度
    
    @Column
    var state: Int? = 0
    
    /**
     * Stored as text, so callers have to parse it before doing arithmetic; a new record holds "0",
     * which parses to zero.
     */
    @Column
    var contentLength: String? = "0"    // 总大小

    /**
     * Also text and starts at "0"; comparing it with contentLength as strings would not order
     * numbers correctly, for example "9" sorts after "10".
     */
    @Column     // 当前下载文件的长度
    var tempLength: String? = "0"

    @Column
    var lastStateTime: String? = null
    
    @Column
    var ext: String? = null

    override fun toString(): String {
        return "DownloadInfoModel(fileId=$fileId, url=$url, filePath=$filePath, tempFilePath=$tempFilePath, displayName=$displayName, fileType=$fileType," +
                " lastModifiedTime=$lastModifiedTime, progress=$progress, state=$state, contentLength=$contentLength, tempLength=$tempLength, " +
                "lastStateTime=$lastStateTime, ext=$ext)"
    }


    /**
     * The defaults in this statement match the field initialisers: 0 for progress and state, and
     * '0' for contentLength and tempLength.
     */
    companion object{
        /**
         * 下载信息
         */
        const val sqlDownloadInfo =
                    "create table downloadInfo(fileId text primary key," +
                            "url text," +
                            "filePath text," +
                            "tempFilePath text," +
                            "displayName text," +
                            "fileType text," +
                            "lastModifiedTime text," +
                            "progress integer default 0," +
                            "state integer default 0," +
                            "contentLength text default '0'," +
                            "tempLength text default '0'," +
                            "lastStateTime text," +
                            "ext text)"
    }
}
