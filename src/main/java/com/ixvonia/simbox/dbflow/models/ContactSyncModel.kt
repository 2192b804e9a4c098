/*
 * Stores the sync state of each contact under its contactKey: a lock flag, an anchor string that
 * starts at "0", and an integer status. The companion keeps the matching create statement for the
 * syncContact table.
 */
package com.ixvonia.simbox.dbflow.models

import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel

@Table(database = DfDatabase::class)
class ContactSyncModel : BaseModel() {

    /**
     * Primary key, so there is at most one sync row for each contactKey.
     */
    @PrimaryKey
    @Column
    var contactKey
            : String? = null

    @Column
    var isLocked = false

    @Column
    var anchor: String? = "0"

    //联系人同步状态
    @Column
    var status = 0
    override fun toString(): String {
        return "ContactSyncModel(contactKey=$contactKey, isLocked=$isLocked, anchor='$anchor', status=$status)"
    }


    companion object {
        val TAG = ContactSyncModel::class.java.simpleName

        //联系人同步
        const val syncContact =
        "create table syncContact(contactKey TEXT NOT NULL UNIQUE,isLocked bit default '0',anchor text defalut '0',status integer default 0,PRIMARY KEY(contactKey));"
    }
}
