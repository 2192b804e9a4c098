/*
 * Maps call recording entries in the callRecord table through DBFlow: which number, which SIM
 * identity, the file size, where it is stored and when it started. orderedCursorLookUp makes
 * DBFlow read cursor columns by position, so the field order here has to match the column order of
 * queries that load this model. The companion keeps column name strings and SQL that creates the
 * table if absent.
 */
package com.ixvonia.simbox.dbflow.models

import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.ConflictAction
import com.raizlabs.android.dbflow.annotation.NotNull
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel
import com.ixvonia.simbox.dbflow.SimBoxDatabase
import java.io.Serializable

@Table(
    database = SimBoxDatabase::class, tableName = "callRecord",
    primaryKeyConflict = ConflictAction.IGNORE,
    orderedCursorLookUp = true
)
class RecordModel2 : BaseModel(), Serializable {
    /**
     * Non-null with an empty-string default, so a freshly built record already has a value for
     * each NOT NULL text column.
     */
    @PrimaryKey
    @Column
    @NotNull
    var normalizedNumber: String? = ""

    @Column
    @NotNull
    var imsi: String? = ""

    /**
     * 录音大小
     */
    @Column
    @NotNull
    var size: Double = 0.0

    @Column
    @NotNull
    var urlPath: String? = ""

    @Column
    @NotNull
    var token: String? = ""

    @Column
    @NotNull
    var phoneNumber: String? = ""

    /**
     * Stored as text, so ordering by it compares characters; "9" sorts after "10" unless every
     * value has the same width.
     */
    @PrimaryKey
    @Column
    @NotNull
    var startTime = ""

    companion object {
        /**
         * KEY_ID names SQLite's implicit rowid; of the rest, only KEY_IMSI and KEY_SIZE match
         * columns declared in sql.
         */
        const val KEY_ID = "rowid" // 主键
        const val KEY_NUMBER = "number" //联系人号码
        const val KEY_NAME = "contactName" //联系人名称
        const val KEY_CONTACTKEY = "contactKey" //联系人key
        const val KEY_PATH = "path" //录音路径
        const val KEY_CREATE_TIME = "createTime" // 录音创建时间
        const val KEY_MODIFIED_TIME = "modifiedTime" // 录音修改时间
        const val KEY_IS_READ = "isRead" // 是否已读
        const val KEY_IS_DELETE = "isDelete" // 是否删除
        const val KEY_IMSI = "imsi" // 本机imsi
        const val KEY_SIZE = "size" // 录音大小
        const val KEY_COUNTRY_CODE = "countryCode" // 录音号码所处国家的code


        /**
         * IF NOT EXISTS makes a second run a no-op; startTime is both UNIQUE and the key, so two
         * records with the same start text collide.
         */
        const val sql = """
            CREATE TABLE IF NOT EXISTS callRecord
            (normalizedNumber text NOT NULL,
            imsi text NOT NULL,
            size double,
            urlPath text NOT NULL,
            token text NOT NULL,
            startTime text NOT NULL UNIQUE,
            phoneNumber text NOT NULL,
            PRIMARY KEY(startTime));
        """
    }

    /**
     * Only startTime is quoted, so an empty start time prints as '' while other empty strings
     * print as nothing.
     */
    override fun toString(): String {
        return "RecordModel2(normalizedNumber=$normalizedNumber, imsi=$imsi, size=$size, urlPath=$urlPath, token=$token, phoneNumber=$phoneNumber, startTime='$startTime')"
    }


}
