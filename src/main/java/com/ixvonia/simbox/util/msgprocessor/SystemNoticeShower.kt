/*
 * Shows a converted system notice in one of two ways. While the app is in the foreground, it opens
 * DialogActivity with the content, title, token and a SYSTEM_NOTICE type. Otherwise it posts a
 * system notification.
 */
package com.ixvonia.simbox.util.msgprocessor

import android.content.Intent
import android.os.Bundle
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.linphone.SimBoxMessage
import com.ixvonia.simbox.util.isApplicationInBackground
import com.ixvonia.simbox.util.notification.SimboxNotificationManager
import com.ixvonia.simbox.view.activity.DialogActivity
import io.reactivex.functions.Consumer

internal class SystemNoticeShower(private val boxMessage: SimBoxMessage) : Consumer<SystemNoticeContent> {
  override fun accept(content: SystemNoticeContent) {
    val messageContent = content.content
    val messageTitle = content.title
    if (!SimboxApp.instance.isApplicationInBackground()) {
      val i = Intent(SimboxApp.instance, DialogActivity::class.java)
      i.putExtra("content", messageContent)
      i.putExtra("title", messageTitle)
      i.putExtra("token", boxMessage.token)
      i.putExtra("type", "SYSTEM_NOTICE")
      // The start comes from the application context rather than an Activity, and Android requires
      // FLAG_ACTIVITY_NEW_TASK for that.
      i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
      SimboxApp.instance.startActivity(i)
    }else{
      // A null title or content makes the non-null assertions throw here.
      SimboxNotificationManager.showSystemNotice(messageTitle!!,messageContent!!, Bundle(), "TYPE_NOTICE_SYSTEM")
    }
  }
}
