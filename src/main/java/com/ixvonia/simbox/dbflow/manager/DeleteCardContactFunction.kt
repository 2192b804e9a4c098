/*
 * Deletes one contact from one card (imsi) through ContactsManager when used as an RxJava
 * Function, ignoring the String input and returning that call's result.
 */
package com.ixvonia.simbox.dbflow.manager

import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.synccontact.exception.LockedException
import com.ixvonia.simbox.business.synccontact.util.CheckOperate
import io.reactivex.functions.Function

/**
 * 描述:删除单独卡中联系人
 */
internal class DeleteCardContactFunction(
    private val contactKey: String,
    private val imsi: String
) : Function<String, Boolean> {

    override fun apply(it: String): Boolean {
        // Throws LockedException instead when CheckOperate flags this key, so the stream errors.
        if (CheckOperate.isOperate(contactKey)) {
            throw LockedException(SimboxApp.getInstance().getString(R.string.sync_contact_action))
        }
        return ContactsManager.deleteCardConatct(contactKey, imsi)
    }
}
