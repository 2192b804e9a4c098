/*
 * Links a contact key to an optional start and end time, stored as nullable Longs.
 */
package com.ixvonia.simbox.dbflow.entity

import com.ixvonia.simbox.entity.BaseType

class TemporaryContact : BaseType() {
    var contactKey: String? = null

    var endTime: Long? = null

    var startTime: Long? = null
}
