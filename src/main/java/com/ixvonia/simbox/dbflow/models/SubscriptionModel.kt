/*
 * Maps subscription orders to the subscription table through DBFlow, one row per orderRelationId,
 * holding the goods bought, state, dates, device type and optional imei and attrMap text. Every
 * value, dates included, is a string. The companion pairs the state values that state is compared
 * against with SQL that creates the table if absent.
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

/**
 * orderedCursorLookUp reads columns by position, so keep field order in line with the column order
 * of queries that load this model.
 */
@Table(
    database = SimBoxDatabase::class, tableName = "subscription",
    primaryKeyConflict = ConflictAction.IGNORE,
    orderedCursorLookUp = true
)
open class SubscriptionModel : BaseModel(), Serializable {

    @PrimaryKey
    @Column
    @NotNull
    var orderRelationId: String? = null

    @Column
    @NotNull
    var goodsId: String? = null

    @Column
    @NotNull
    var goodsName: String? = null

    @Column
    @NotNull
    var goodsCode: String? = null

    @Column
    @NotNull
    var state: String? = null

    /**
     * Dates are text, so comparing them orders characters, not times, unless every value uses one
     * fixed-width format.
     */
    @Column
    @NotNull
    var createDate: String? = null

    @Column
    @NotNull
    var effectiveDate: String? = null

    @Column
    @NotNull
    var expiryDate: String? = null

    @Column
    var imei: String? = null

    @Column
    var attrMap: String? = null

    @Column
    @NotNull
    var deviceType: String? = null


    companion object{
        /**
         * state holds the value text, so a not-yet-activated order reads NOT_ACTIVATED, not the
         * constant's name.
         */
        const val TO_BE_ACTIVATED = "NOT_ACTIVATED" // 尚未激活
        const val VALID = "VALID" //已激活并有效

        /**
         * This SQL puts NOT NULL on no column, and IF NOT EXISTS leaves an existing table as it
         * is.
         */
        const val subscription = "CREATE TABLE IF NOT EXISTS subscription (" +
                "orderRelationId text primary key," +
                "goodsId text," +
                "goodsName text," +
                "goodsCode text," +
                "state text," +
                "createDate text," +
                "effectiveDate text," +
                "expiryDate text," +
                "imei text," +
                "attrMap text," +
                "deviceType text" +
                ");"
    }
}
