/*
 * Mutable field holder with no behavior or equals override: interceptionType starts at 0, isRead
 * at false, and the string fields at null.
 */
package com.ixvonia.simbox.dbflow.querymodels

class QueryInterceptionDialItemModel {
        var interceptionType: Int = 0
        var isRead : Boolean= false
        var token: String? = null
        var startTime: String? = null
        var imsi: String? = null
        var number: String?= null
        var countryCode: String?= null
        var normalizedNumber: String?= null
        var cardName: String?= null
        var phone: String?= null
}
