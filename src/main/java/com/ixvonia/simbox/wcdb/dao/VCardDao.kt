/*
 * Looks up a yellow-page entry for a phone number by joining the number table to its info and
 * photo rows on contactKey. Room builds the implementation and maps the selected columns onto
 * Result, returning null when no row matches.
 */
package com.ixvonia.simbox.wcdb.dao

import androidx.room.Dao
import androidx.room.Query
import com.ixvonia.simbox.wcdb.entity.Result

@Dao
interface VCardDao {
    /**
     * LEFT JOIN keeps a number row that has no info or photo row, so contactName or photoData can
     * be null. LIMIT 1 returns a single row even when several match.
     */
    @Query("SELECT contactKey,contactName,photoData,countryCode,number,normalizedNumber FROM yellowNumber\nLEFT JOIN yellowInfo USING(contactKey)\nLEFT JOIN yellowPhoto USING(contactKey)\n WHERE normalizedNumber = :normalizedNumber LIMIT 1")
    fun findNameByNormalizedNumber(normalizedNumber: String): Result?

    @Query("SELECT contactKey,contactName,photoData,countryCode,number,normalizedNumber FROM yellowNumber\nLEFT JOIN yellowInfo USING(contactKey)\nLEFT JOIN yellowPhoto USING(contactKey)\n WHERE countryCode = :countryCode AND number = :number LIMIT 1")
    fun findNameByNumberAndCountryCode(countryCode: String, number: String): Result?
}
