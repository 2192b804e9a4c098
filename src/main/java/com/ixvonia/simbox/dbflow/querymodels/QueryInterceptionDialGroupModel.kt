/*
 * Mutable field holder with no behavior: count stays null until set, isRead starts false, every
 * other field is a nullable String, and equality is by identity.
 */
package com.ixvonia.simbox.dbflow.querymodels

class QueryInterceptionDialGroupModel {
        var count: Int? = null
        var token: String? = null
        var isRead : Boolean= false
        var contactKey: String?= null
        var contactName: String?= null
        var startTime: String? = null
        var imsi: String? = null
        var number: String?= null
        var countryCode: String?= null
        var normalizedNumber: String?= null
        var cardName: String?= null
        var phone: String?= null
}
