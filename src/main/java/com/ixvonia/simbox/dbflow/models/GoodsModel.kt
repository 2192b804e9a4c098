/*
 * Holds one row of the goods table, which the companion's SQL creates with goodsId as the primary
 * key. Each column has a nullable property of the same name, and all of them are text except
 * period, which is integer. The class extends the DBFlow base model, is Serializable, and is open
 * for subclassing.
 */
package com.ixvonia.simbox.dbflow.models

import com.raizlabs.android.dbflow.structure.BaseModel

import java.io.Serializable

open class GoodsModel : BaseModel(), Serializable {
    companion object {
        /**
         * IF NOT EXISTS lets this statement run against a database that already has the table
         * without failing.
         */
        const val goods = "CREATE TABLE IF NOT EXISTS goods (categoryCode text," +
                "createTime text," +
                "currencyType text," +
                "goodsCode text," +
                "goodsId text primary key," +
                "goodsName text," +
                "goodsPrice text," +
                "goodsType text," +
                "iso2List text," +
                "mccFlag text," +
                "mccList text," +
                "period integer," +
                "periodUnit text," +
                "attrMap text," +
                "deviceType text)"
    }
    var categoryCode: String? = null
    var createTime: String? = null
    var currencyType: String? = null
    var goodsCode: String? = null
    var goodsId: String? = null
    var goodsName: String? = null
    var goodsPrice: String? = null
    var goodsType: String? = null
    var iso2List: String? = null
    var mccFlag: String? = null
    var mccList: String? = null
    /**
     * period is the only integer column, so it alone is Int? rather than String?.
     */
    var period: Int? = null
    var periodUnit: String? = null
    var attrMap: String? = null
    var deviceType: String? = null
}
