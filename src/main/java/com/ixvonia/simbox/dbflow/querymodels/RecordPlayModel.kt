/*
 * Holds one recording row as mutable properties, with text fields starting as empty strings and
 * numeric fields at zero; the class carries a deprecation marker.
 */
package com.ixvonia.simbox.dbflow.querymodels

@Deprecated(message = "暂时先废弃，后期看情况是否使用")
class RecordPlayModel{
    var rowid:Int = 0
    var imsi:String? = ""
    var number:String? = ""
    var countryCode:String? = ""
    var contactKey:String? = ""
    var contactName:String? = ""
    var modifiedTime:Long = 0
    var createTime:Long = 0
    var isDelete:Int = 0
    var path:String? = ""
    var isRead:Int = 0
    var size:Long = 0


}
