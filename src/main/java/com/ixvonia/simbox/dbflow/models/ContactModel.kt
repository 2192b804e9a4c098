/*
 * Maps one contact row in DfDatabase, keyed by contactKey, with name, avatar name, mark flag,
 * prefix, identifier and spelling and sort fields. Its phones property runs a one-to-many query
 * for the PhoneModel rows whose contactKey equals this contact's key, so contactKey has to be set
 * before phones is read. The companion holds two CREATE TABLE statements for the contact table;
 * contact2 differs from contact3 only by an extra non-null imsi column.
 */
package com.ixvonia.simbox.dbflow.models

import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.kotlinextensions.oneToMany
import com.raizlabs.android.dbflow.kotlinextensions.where
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.BaseModel

@Table(database = DfDatabase::class)
open class ContactModel : BaseModel() {
    companion object {
        /**
         * contactKey is declared NOT NULL UNIQUE and is the primary key, so a second row with the
         * same key breaks the unique constraint.
         */
        const val contact3 =
            "CREATE TABLE contact(isMark integer,spell text,contactName text,simplifiedSpell text,spellFirstChar text,contactKey text NOT NULL UNIQUE,sortKey text,photoName text,identifier text,prefix text,primary key(contactKey));"

        const val contact2 =
            "CREATE TABLE contact(isMark integer,spell text,contactName text,simplifiedSpell text,spellFirstChar text,imsi text NOT NULL,contactKey text NOT NULL UNIQUE,sortKey text,photoName text,identifier text,prefix text,primary key(contactKey));"
    }
    /**
     * Primary key of the contact, and also the value the phones query matches against PhoneModel
     * rows.
     */
    @PrimaryKey
    var contactKey: String? = null
    @Column
    var contactName: String? = null
    /**
     * 通讯录头像的名字
     */
    @Column
    var photoName: String? = null

    @Column
    var isMark = false

    @Column
    var sortKey: String? = null

    @Column
    var spellFirstChar: String? = null

    @Column
    var simplifiedSpell: String? = null

    @Column
    var spell: String? = null
    @Column
    var prefix: String? = null
    @Column
    var identifier: String? = null

    /**
     * The DBFlow oneToMany delegate runs this select when the property is read, returning the
     * PhoneModel rows whose contactKey column equals this contact's key.
     */
    var phones: List<PhoneModel>? by oneToMany {
        SQLite.select() from PhoneModel::class where PhoneModel_Table.contactKey.eq(contactKey)
    }

    /**
     * phones is left out here, so printing a contact never triggers the phone query.
     */
    override fun toString(): String {
        return "ContactModel(contactKey=$contactKey, contactName=$contactName, photoName=$photoName, isMark=$isMark, sortKey=$sortKey, spellFirstChar=$spellFirstChar, simplifiedSpell=$simplifiedSpell, spell=$spell, prefix=$prefix, identifier=$identifier)"
    }


}
