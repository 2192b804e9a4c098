package com.ixvonia.simbox.view.activity

import android.content.Intent
import android.view.View

/** "Reply by message" on an incoming call: declines the call and opens the chat with the caller on that card. */
internal class InComingMsgClickListener(private val activity: CallActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.realHangup()
        val intent = Intent(activity, MessageChatActivity::class.java)
        intent.putExtra("number", activity.number)
        intent.putExtra("imsi", activity.imsi)
        activity.startActivity(intent)
    }
}
