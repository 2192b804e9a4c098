/*
 * Holds one number of a contact, linked by contactKey, with its type and whether the user chose to
 * add it.
 */
package com.ixvonia.simbox.dbflow.entity

import com.ixvonia.simbox.entity.BaseType

class PhoneEntity : BaseType() {
    var phoneid: String? = null
    var countryCode: String? = null //国家编码
    var number: String? = null  //电话号码
    var normalizedNumber: String? = null
    var contactKey: String? = null
    var type: String? = null
    var typeName: String? = null
    var isAdded = false	//此信息表示联系人是否被用户选择添加

    /**
     * Same effect as assigning the isAdded property.
     */
    fun setIsAdded( isAdded : Boolean){
        this.isAdded = isAdded
    }

    companion object {
        /**
         * A string key constant; this class never reads it.
         */
        val KEY_ALL_NUMBER = "allnumber"
    }
}
