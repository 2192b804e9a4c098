/*
 * Adds two nullable Cursor queries over one card's phone numbers to PhoneModelRepository: a text
 * search and a full listing.
 */
package com.ixvonia.simbox.db.manager.impl

import android.database.Cursor

import com.ixvonia.simbox.dbflow.repository.PhoneModelRepository

interface PhoneManagerImpl : PhoneModelRepository {
    /**
     * 搜索号码
     */
    fun serachPhoneCursor(cardImsi : String, msg: String): Cursor?

    fun allPhoneCursor(cardImsi : String): Cursor?
}
