/*
 * Fills the contact header of a MessageChatActivity with the yellow page name for its number.
 * updateContactName is an extension on CoroutineScope: it starts the lookup with async in that
 * scope and suspends until the result arrives, then writes the activity's views, so the scope has
 * to run where Android allows view access.
 */
package com.ixvonia.simbox.view.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ixvonia.simbox.R
import com.ixvonia.simbox.util.YellowPageInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class YellowPageNumberInfoUpdater(private val activity: MessageChatActivity) {
    suspend fun CoroutineScope.updateContactName() {
        val deferredYellowPageNumber = async {
            YellowPageInfo.getInstance().getPhoneNumberName(activity.imsi, activity.number)
        }
        val yellowPageInfo = deferredYellowPageNumber.await()
        // The views are changed only when the chat has no contact key and the lookup returned a
        // non-null name. Because null was ruled out here, the branch below hides the old-phone row
        // only for an empty name.
        if (activity.contactKey.isNullOrEmpty() && yellowPageInfo != null && yellowPageInfo.contactName != null) {
            activity.findViewById<TextView>(R.id.tv_contacts_name).apply {
                text = yellowPageInfo.contactName
            }
            activity.findViewById<TextView>(R.id.tv_contacts_phone).apply {
                text = activity.number
            }
            if (yellowPageInfo.contactName.isNullOrEmpty()) {
                activity.findViewById<LinearLayout>(R.id.ll_contact_old_phone).apply {
                    visibility = View.GONE
                }
            } else {
                activity.findViewById<LinearLayout>(R.id.ll_contact_old_phone).apply {
                    visibility = View.VISIBLE
                }
            }
        }
    }
}
