/*
 * Builds and posts the app's status-bar notifications: missed calls, messages, card status, SIP
 * status, the call-page prompt, device and app updates, subscription warnings and server notices.
 * Missed calls and messages each keep a per-number list. A new event cancels that number's earlier
 * entry and posts one with a raised count. Once the running total reaches ten, everything
 * collapses into one summary entry. Most posts go through getDefaultNotification, which attaches
 * click and delete broadcasts to NotificationBroadcastReceiver, each carrying a bundle with TYPE
 * and NOTIFICATION_ID. On API 26+ a channel helper runs before each post so the target channel
 * exists.
 */
package com.ixvonia.simbox.util

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import android.text.TextUtils
import android.util.Log

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.bean.NotificationId
import com.ixvonia.simbox.constants.KeyCode
import com.ixvonia.simbox.contants.Constants
import com.ixvonia.simbox.linphone.LinphoneManager
import com.ixvonia.simbox.linphone.LinphoneService
import com.ixvonia.simbox.receiver.NotificationBroadcastReceiver
import com.ixvonia.simbox.view.activity.CallActivity
import com.ixvonia.simbox.view.activity.FirmwareUpdateActivity
import com.ixvonia.simbox.view.activity.HelpCenterActivity
import com.ixvonia.simbox.view.activity.PermissionControllerActivity
import com.ixvonia.simbox.view.activity.PermissionOperationGuideActivity
import com.ixvonia.simbox.view.activity.SplashActivity

import kotlin.jvm.JvmStatic

object SimboxNotificationManager {

	/**
	 * Channel ids and user-visible names; the channel helpers pair each *_CHANNEL_ID with the
	 * *_CHANNEL_NAME below it when they create the channel.
	 */
	val SYSTYME_CHANNEL_ID = "system_channel"
	val SYSTYME_CHANNEL_NAME = "系统通知"
	val SERVICE_CHANNEL_ID = "service_channel"
	val SERVICE_CHANNEL_NAME = "后台服务"
	val SERVER_PUSH_CHANNEL_ID = "server_push_channel"
	val SERVER_PUSH_CHANNEL_NAME = "系统推送"

	val MESSAGE_CHANNEL_ID = "message_channel"
	val MESSAGE_CHANNEL_NAME = "短信来电"

	/**
	 * On API 26+, showSipNotification sets this to the system channel id; otherwise it keeps this
	 * initial value.
	 */
	var defChannelId = "server_channel"
	/**
	 * Bundle keys that hold the notification type and id inside the click and delete broadcast
	 * intents.
	 */
	val NOTIFICATION_ID = "NOTIFICATION_ID"
	val TYPE = "TYPE"
	/**
	 * Type values stored under TYPE; cancelNotification(type, id) acts only on TYPE_CALL and
	 * TYPE_MESSAGE.
	 */
	const val TYPE_CALL = "TYPE_CALL"
	const val TYPE_MESSAGE = "TYPE_MESSAGE"
	/**
	 * Fixed ids, so a later post with the same id replaces the earlier notification: 1000 holds
	 * the download progress and 1001 both subscription notices.
	 */
	val appUpdateNotificationId = 1000
	val userSubscriptionComingExpiredNotificationId = 1001
	val TYPE_DEVICE_UPDATE = "TYPE_DEVICE_UPDATE"
	val TYPE_SIP = "TYPE_SIP"
	val TYPE_PERMISSION = "TYPE_PERMISSION"
	val TYPE_NOTICE_SYSTEM = "TYPE_NOTICE_SYSTEM"
	val TYPE_NOTICE_UPDATE = "TYPE_NOTICE_UPDATE"
	val TYPE_NOTICE_QUESTION_SURVEY = "TYPE_NOTICE_QUESTION_SURVEY"
	val TYPE_NOTICE_PERMISSION_SETTING = "TYPE_NOTICE_PERMISSION_SETTING"


	/**
	 * Fixed id of the prompt that leads back to CallActivity, so repeated prompts replace each
	 * other and cancelCallPageNotification can remove it.
	 */
	val NOTIFICATION_ENTER_CALL_PAGE = 123456

	/**
	 * Read once, when the object is first used; supplies the card status strings.
	 */
	val mAppContext = Utils.getApp()

    /**
     * Posted missed-call entries: at most one per number while the total stays below ten, or a
     * single summary entry with phone "-2" once the total reaches ten.
     */
    private val missCallNotifications: MutableList<NotificationId> = ArrayList()

	/**
	 * Same scheme as missCallNotifications, for messages; here the summary entry uses phone "-1".
	 */
	private val missMessageNotifications: MutableList<NotificationId> = ArrayList()

	/** 设备升级通知 */
	private val deviceUpdateNotifications: MutableList<String> = ArrayList()

    /**
     * Ids of posted TYPE_NOTICE_SYSTEM and TYPE_NOTICE_PERMISSION_SETTING notices, kept for
     * cancelSystemNoticeNotifications.
     */
    private val systemNoticeNotifications: MutableList<Int> = ArrayList()

	/**
	 * Posts or updates the missed-call notification for phoneNum, and returns at once for an empty
	 * number. When time is given it must parse with toLong; it becomes the shown timestamp in
	 * epoch milliseconds.
	 */
	fun showMissCallNotification(phoneNum : String?, contactName : String?, context: Context, time :String?) {
		if (TextUtils.isEmpty(phoneNum)) {
			return
		}
		// The contact name takes priority over the raw number when present; the summary branch
		// below may still replace it.
		var title = if(!TextUtils.isEmpty(contactName)) contactName else phoneNum
            var longTime = System.currentTimeMillis()
            if (!TextUtils.isEmpty(time)) {
                longTime = time!!.toLong()
            }

		// Lower 32 bits of the current time. The same value serves as notification id, bundle id
		// and base of both PendingIntent request codes.
		val notificationId = System.currentTimeMillis().toInt()
		// Running total across all numbers, plus this call. Example: entries A=2 and B=3 give 5 +
		// 1 = 6, which stays on the per-number path.
		val callCount = getAllCallCount() + 1
        val text:String
        val ticker:String
        val notifictionId: NotificationId
        // Ten or more unread calls collapse into one summary: every per-number notification is
        // cancelled and one entry with phone "-2" holds the whole count. Because that entry keeps
        // the count, the next call computes count + 1 and stays in summary mode, e.g. 10 and then
        // 11.
        if (callCount > 9) {//over ten call
            title = SimboxApp.getInstance().getString(R.string.dialing_history_unread)
            text = SimboxApp.getInstance().getString(R.string.notification_miss_call_over_10, callCount.toString())
            cancelAllMissCall()
            notifictionId = NotificationId(notificationId, "-2", callCount)
            ticker = text
        } else {
            // Per-number path: the number's previous notification is cancelled and the new entry
            // carries its count plus one. Example: a third call from A gives count 3, and the text
            // is notification_miss_call formatted with "3".
            notifictionId = createNewMissCallNotificationId(notificationId, phoneNum!!)
            // A first call from a number uses fixed strings instead of a counted message.
            if (notifictionId.count == 1) {
                text = SimboxApp.getInstance().getString(R.string.dialing_history_unread)
                ticker = SimboxApp.getInstance().getString(R.string.you_have_an_unanswered_call)
            } else {
                text = SimboxApp.getInstance().getString(R.string.notification_miss_call,notifictionId.count.toString())
                ticker = SimboxApp.getInstance().getString(R.string.notification_miss_call,notifictionId.count.toString())
            }
        }
		val bundle = Bundle()
		bundle.putString(TYPE, TYPE_CALL)
		bundle.putInt(NOTIFICATION_ID, notificationId)
		// Extra flag sent in the click bundle next to TYPE and NOTIFICATION_ID.
		bundle.putBoolean("GoToHistory", true)
		val mgr = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		// On API 26+ the service channel is created or refreshed first; the pre-26 builder path in
		// getDefaultNotification ignores the id.
		val channelId = if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) createServiceNotificationChannel() else SERVICE_CHANNEL_ID

		// Both actions are broadcasts to NotificationBroadcastReceiver: the click uses request
		// code id + 1 and the delete uses code id.
		val notification = getDefaultNotification(context, longTime, title, text, ticker,
			getClickPendingIntent(notifictionId.id, bundle), getCancelPendingIntent(TYPE_CALL, notificationId), channelId)

		// The entry is added only after posting, so the count lookups above never include the
		// current call.
		mgr.notify(notifictionId.id, notification)
		missCallNotifications.add(notifictionId)
		Log.e("info", "未接来电通知列表：$missCallNotifications")
	}

	/**
	 * Message counterpart of showMissCallNotification: the same empty-number check, time parsing
	 * and ten-item summary rule, with the body text taken from content.
	 */
	fun showMessageNotification(contactName: String, phoneNum : String, content: String, context: Context, time: String?) {
        var title = contactName
        var text = content
		if (TextUtils.isEmpty(phoneNum)) {
			return
		}
		if (TextUtils.isEmpty(contactName)) {
            title = phoneNum
		}
		var longTime = System.currentTimeMillis()
		if(!TextUtils.isEmpty(time)){
            longTime = time!!.toLong()
		}

		val notificationId = System.currentTimeMillis().toInt()
		val mmsCount = getAllMmsCount() + 1
        val ticker:String
		val notifictionId:NotificationId
        // With ten or more unread messages, every per-number notification is cancelled and one
        // summary entry with phone "-1" holds the total. Example: nine stored plus this one gives
        // 10.
        if (mmsCount > 9) {
            title = SimboxApp.getInstance().getString(R.string.notification_miss_message_title)
            text = SimboxApp.getInstance().getString(R.string.notification_miss_message_over_10, mmsCount.toString())
            ticker = SimboxApp.getInstance().getString(R.string.notification_miss_message_over_10, mmsCount.toString())
            cancelAllMissMessage()
            notifictionId = NotificationId(notificationId, "-1", mmsCount)
        } else {
            notifictionId = createNewMissMmsNotificationId(notificationId, phoneNum)
            // Repeat messages from one number get the count as a prefix, e.g. the third shows
            // "[3]" followed by content. A first message shows content alone.
            if (notifictionId.count > 1) {
                text = "[" + notifictionId.count + "]" + content
                ticker = text
            } else {
                ticker = text
            }
        }
		val bundle = Bundle()
		bundle.putString(TYPE, TYPE_MESSAGE)
		bundle.putInt(NOTIFICATION_ID, notificationId)
		bundle.putBoolean("GoToChat", true)
		val mgr = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Uses the high-importance message channel on API 26+, while missed calls use the
        // low-importance service channel.
        val channelId = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) createMessageNotificationChannel() else MESSAGE_CHANNEL_ID

		val notification = getDefaultNotification(context, longTime, title, text, ticker,
			getClickPendingIntent(notifictionId.id, bundle), getCancelPendingIntent(TYPE_MESSAGE, notificationId), channelId)
		mgr.notify(notifictionId.id, notification)
        //弹出通知栏
        LogUtils.d("弹出通知栏")
		// Added after posting, as in the missed-call flow, so the next count includes this
		// message.
		missMessageNotifications.add(notifictionId)
	}

    /**
     * 更新通知
     * 根据cardStatus状态更新通知
     */
    fun updateCardStatusNotifi(cardStatus: Int, onLineCard: Int, totalCard: Int, showSound: Boolean){
        // Content stays empty for Logout and unknown statuses, so the notification then shows only
        // its title.
        var content: String = ""
        //常驻通知开关打开或rom为7.1及以上才弹出通知
        val resident = SharedPreferencesUtils.getBoolean(Utils.getApp(), "RESIDENT_NOTIFICATION_BAR", false)
        // Runs only on API 25+ or when the RESIDENT_NOTIFICATION_BAR preference is on; otherwise
        // nothing is posted or remembered.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1 || resident) {
	        Timber.d("nowCardStatus = $cardStatus  , lastCardStatus = ${Constants.lastCardStatus}" +
			        "  , nowOnlineCard = $onLineCard   , lastOnLineSize  = ${Constants.lastOnLineSize}" +
			        "   , nowTotalCard = ${totalCard}   , lastTotalCard  =  ${Constants.lastTotalCard}")

            // The last status, online count and total live in Constants. An identical triple skips
            // the post entirely, so showSound has no effect on repeats. Any change is stored
            // before posting, and the next call compares against it.
            if(cardStatus == Constants.lastCardStatus && Constants.lastOnLineSize == onLineCard &&
                    Constants.lastTotalCard == totalCard) {
				Timber.d(" 判断条件不满足， 不更新通知")
                return
            } else {
                Constants.lastOnLineSize = onLineCard
                Constants.lastTotalCard = totalCard
				Constants.lastCardStatus = cardStatus
				Timber.d(" 判断条件满足， 更新通知")
            }
            val context = Utils.getApp()
            val systemService = context.getSystemService(Context.NOTIFICATION_SERVICE)
            val notificationManager: NotificationManager?
            notificationManager = systemService as NotificationManager
            // Persists the status under CardStatusSP; unknown codes are stored as Logout.
            when (cardStatus) {
                KeyCode.Logout -> {
                    SharedPreferencesUtils.putInt(Utils.getApp(), "CardStatusSP", KeyCode.Logout)
                }
                KeyCode.AccountException -> {
                    SharedPreferencesUtils.putInt(Utils.getApp(), "CardStatusSP", KeyCode.AccountException)
                    content = mAppContext.getString(R.string.account_exception)
                }
                KeyCode.Online -> {
                    SharedPreferencesUtils.putInt(Utils.getApp(), "CardStatusSP", KeyCode.Online)
                    content = mAppContext.getString(R.string.card_online_num, onLineCard.toString(), totalCard.toString())
                }
                KeyCode.NoCardOnline -> {
                    SharedPreferencesUtils.putInt(Utils.getApp(), "CardStatusSP", KeyCode.NoCardOnline)
                    content = mAppContext.getString(R.string.no_card_online)
                }
                else -> {
                    SharedPreferencesUtils.putInt(Utils.getApp(), "CardStatusSP", KeyCode.Logout)
                }
            }
            // Every update posts under KeyCode.NOTIF_ID, replacing the one card status
            // notification.
            notificationManager?.notify(KeyCode.NOTIF_ID, getCardStatusNotifi(content, showSound))
        } else {
            Timber.d("版本小于7.1并且未开启状态栏，不更新通知")
        }
    }

    /**
     * Builds, but does not post, the ongoing card status notification; a click opens
     * SplashActivity with the Notification extra set to true.
     */
    fun getCardStatusNotifi(content: String, showSound: Boolean): Notification? {
        val context = Utils.getApp()
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.setClass(context, SplashActivity::class.java)
        //标记从通知栏启动
        intent.putExtra("Notification", true)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        // Request code 0 with FLAG_UPDATE_CURRENT: every call reuses one PendingIntent and
        // refreshes its extras.
        val intent2 = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val builder : NotificationCompat.Builder
        // On API 26+ the builder targets the service channel, and that channel's sound applies.
        // The setSound call below matters only on older releases.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            builder = NotificationCompat.Builder(context, createServiceNotificationChannel())
        } else {
            builder = NotificationCompat.Builder(context)
        }
		val sound: Uri = Uri.parse("android.resource://" + SimboxApp.getInstance().packageName + "/" + com.ixvonia.simbox.R.raw.notify_sound_32k)
		builder.setOngoing(true)
            .setContentTitle(context.getString(R.string.service_name))
            .setContentText(content)
            .setSmallIcon(R.mipmap.ic_launcher_round)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources,R.mipmap.ic_launcher))
            .setContentIntent(intent2)
			.setSound(if (showSound) sound else null)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setPriority(NotificationCompat.PRIORITY_MIN)

        // VISIBILITY_SECRET hides the notification on a secure lock screen; it is set only from
        // API 24.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            builder.setVisibility(android.app.Notification.VISIBILITY_SECRET)
        }
        return builder.build()
    }

	/**
	 * Posts the persistent SIP status under id 1, or removes it when the login_success preference
	 * is false.
	 */
	fun showSipNotification(context : Context, content: String, showSound: Boolean) {
        if (!SharedPreferencesUtils.getBoolean(SimboxApp.getInstance(),"login_success",false)) {
            cancelNotification(1)
            return
        }
        var channelId = SYSTYME_CHANNEL_ID
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			channelId = createNotificationChannel()
		}
        val mNotificationManager = context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // On API 26+ this creates the system channel a second time and records its id in
        // defChannelId; creating a channel with an existing id does not duplicate it.
        defChannelId = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createNotificationChannel()
        } else {
            defChannelId
        }
        val noti_builder : NotificationCompat.Builder
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            noti_builder = NotificationCompat.Builder(context,channelId)
        } else {
            noti_builder = NotificationCompat.Builder(context)
        }
        noti_builder.setContentTitle(SimboxApp.getInstance().getString(R.string.service_name))
        // A %s placeholder is stripped only while LinphoneManager.getLc() returns non-null;
        // otherwise the text is shown as given.
        val mcontent = if(content.contains("%s") && LinphoneManager.getLc()!= null) content.replace("%s","") else content
        noti_builder.setContentText(mcontent)

		val bundle = Bundle()
		bundle.putString(TYPE, TYPE_SIP)
		// The bundle id matches notify id 1 below; the PendingIntent request code instead comes
		// from the current time plus one.
		bundle.putInt(NOTIFICATION_ID, 1)
        /*指定通知消息时间，该时间默认为系统发出通知的时间，通常不用设置*/
        noti_builder.setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.linphone_notification_icon, R.mipmap.ic_launcher_round)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_round))
                .setAutoCancel(false)
                .setLights(Color.BLUE, 300, 0)//指定闪光灯的间隔
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(getClickPendingIntent(System.currentTimeMillis().toInt(), bundle, PendingIntent.FLAG_UPDATE_CURRENT))

        val notification = noti_builder.build()
        // Assigning flags replaces everything the builder set with FLAG_NO_CLEAR alone, so a
        // clear-all does not remove the SIP status.
        notification.flags = Notification.FLAG_NO_CLEAR
        mNotificationManager.notify(1, notification)
	}

	/**
	 * Posts the call-page prompt under NOTIFICATION_ENTER_CALL_PAGE. A click starts CallActivity
	 * directly instead of going through the broadcast receiver.
	 */
	fun showEnterCallPage(context : Context, showSound: Boolean = false) {
        val title = SimboxApp.getInstance().getString(R.string.tip)
        val content = SimboxApp.getInstance().getString(R.string.click_here_to_enter_the_call_interface)
        val ticker = SimboxApp.getInstance().getString(R.string.click_here_to_enter_the_call_interface)
		val pendingIntent = PendingIntent.getActivity(context, 0, Intent(context, CallActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT)
		val mgr = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		val channelId = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) createNotificationChannel() else SYSTYME_CHANNEL_ID

		// This builder always receives a channel id; releases before 26 ignore it.
		val builder = NotificationCompat.Builder(context, channelId)
        builder.setWhen(System.currentTimeMillis())
			.setSmallIcon(R.drawable.linphone_notification_icon, R.mipmap.ic_launcher_round)
			.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher_round))

			.setAutoCancel(true)
			.setContentIntent(pendingIntent)
			.setTicker(ticker)
			.setContentTitle(title)
			.setContentText(content)
		.setLights(Color.BLUE, 300, 0)
		// Default sound and vibration are requested only when showSound is true.
		if (showSound) {
			builder.setDefaults(Notification.DEFAULT_VIBRATE or Notification.DEFAULT_SOUND)
		}
		val notification = builder.build()
		// The assignment replaces the builder's flags with FLAG_NO_CLEAR alone; the prompt stays
		// until cancelCallPageNotification or cancelAll removes it.
		notification.flags = Notification.FLAG_NO_CLEAR
		mgr.notify(NOTIFICATION_ENTER_CALL_PAGE, notification)
	}

	fun cancelCallPageNotification() {
		cancelNotification(NOTIFICATION_ENTER_CALL_PAGE)
	}

	/**
	 * Removes a notification by id; none of the tracking lists change.
	 */
	fun cancelNotification(id: Int) {
		val mgr = SimboxApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		mgr.cancel(id)
	}

	/**
	 * Shared builder for call, message, update, permission and notice notifications. It sets the
	 * timestamp from longTime, a delete intent for swipe-away, auto-cancel on click, maximum
	 * priority, and default sound plus vibration.
	 */
	private fun getDefaultNotification(context : Context, longTime: Long, title : String?, text : String?,
									   ticker : String?, contentIntent: PendingIntent, cancelIntent: PendingIntent, channelId : String): Notification {
		val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
		val ringVolume = audio.ringerMode
		// Only a silent ringer switches to the bundled raw sound; vibrate and normal modes keep
		// the defaults.
		val isSilent : Boolean = ringVolume == AudioManager.RINGER_MODE_SILENT
		// The branches differ only here: API 26+ uses the channel-aware builder and always sets
		// public visibility.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			val builder = NotificationCompat.Builder(context, channelId)
			builder.setWhen(longTime)
				.setSmallIcon(R.mipmap.ic_launcher_round)
				.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher_round))
				.setContentIntent(contentIntent)
				.setDeleteIntent(cancelIntent)
				.setContentTitle(title)
				.setContentText(text)
				.setTicker(ticker)
				.setAutoCancel(true)
				.setLights(Color.BLUE, 300, 0)
				.setDefaults(Notification.DEFAULT_VIBRATE or Notification.DEFAULT_SOUND)
				.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
				.setPriority(NotificationCompat.PRIORITY_MAX)
			if(isSilent) {
				//修改声音
				builder.setSound(Uri.parse("android.resource://" + SimboxApp.getInstance().packageName + "/" + com.ixvonia.simbox.R.raw.notify_sound_32k))
			}

			return builder.build()
		} else{
			val builder = NotificationCompat.Builder(context)
			builder.setWhen(longTime)
				.setSmallIcon(R.mipmap.ic_launcher_round)
				.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher_round))
				.setContentIntent(contentIntent)
				.setDeleteIntent(cancelIntent)
				.setContentTitle(title)
				.setContentText(text)
				.setTicker(ticker)
				.setAutoCancel(true)
				.setLights(Color.BLUE, 300, 0)
				.setDefaults(Notification.DEFAULT_VIBRATE or Notification.DEFAULT_SOUND)
				.setPriority(NotificationCompat.PRIORITY_MAX)
			// In this pre-26 branch, lock-screen visibility is set only on API 24 and 25.
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
				builder.setVisibility(android.app.Notification.VISIBILITY_PUBLIC)
			}
			if(isSilent) {
				//修改声音
				builder.setSound(Uri.parse("android.resource://" + SimboxApp.getInstance().packageName + "/" + com.ixvonia.simbox.R.raw.notify_sound_32k))
			}
			return builder.build()
		}
	}

	/**
	 * Click broadcast to NotificationBroadcastReceiver with action notification_clicked. Its
	 * request code is notificationId + 1, so for one id it differs from the delete intent's code.
	 * The default FLAG_ONE_SHOT lets it fire once.
	 */
	private fun getClickPendingIntent(notificationId: Int, bundle: Bundle, flag : Int = PendingIntent.FLAG_ONE_SHOT): PendingIntent {
		val intent = Intent(SimboxApp.getInstance(), NotificationBroadcastReceiver::class.java)
		intent.action = "notification_clicked"
		intent.putExtra("bundle", bundle)
		return PendingIntent.getBroadcast(SimboxApp.getInstance(),
			notificationId + 1, intent, flag)
	}

	/**
	 * Delete broadcast with action notification_cancelled. Its bundle carries the type and id in
	 * the form that cancelNotification(type, id) accepts.
	 */
	private fun getCancelPendingIntent(type: String, notificationId: Int): PendingIntent {
		Log.e("info", "notificationId:$notificationId")
		val intent = Intent(SimboxApp.getInstance(), NotificationBroadcastReceiver::class.java)
		intent.action = "notification_cancelled"
		val bundle = Bundle()
		bundle.putString(TYPE, type)
		bundle.putInt(NOTIFICATION_ID, notificationId)
		intent.putExtra("bundle", bundle)
		return PendingIntent.getBroadcast(SimboxApp.getInstance(),
			notificationId, intent, PendingIntent.FLAG_ONE_SHOT)

	}

	/**
	 * Dispatches on type: calls and messages leave their lists through the by-id helpers.
	 * TYPE_DEVICE_UPDATE and every other type, including TYPE_PERMISSION, do nothing here.
	 */
	fun cancelNotification(type: String, notificationId: Int) {
		if(type == TYPE_CALL) {
			Log.e("info", "before cancelNotification type:$type  list:$missCallNotifications")
			cancelMissCallById(notificationId)
			Log.e("info", "after cancelNotification type:$type  list:$missCallNotifications")
		} else if(type == TYPE_MESSAGE) {
			Log.e("info", "before cancelNotification type:$type  list:$missMessageNotifications")
			cancelMissMessageById(notificationId)
			Log.e("info", "after cancelNotification type:$type  list:$missMessageNotifications")
		} else if(type == TYPE_DEVICE_UPDATE){
			//todo 清掉设备升级通知
		}
	}

	/**
	 * Collects matches first and removes them after the loop, because removing inside a for-each
	 * over an ArrayList throws ConcurrentModificationException.
	 * NotificationId.cancelNotification(notificationId) decides which entries match.
	 */
	fun cancelMissCallById(notificationId: Int) {
		val removeItems: MutableList<NotificationId> = ArrayList()
		for (notifi in missCallNotifications) {
			if (notifi.cancelNotification(notificationId)) {
				removeItems.add(notifi)
			}
		}
		missCallNotifications.removeAll(removeItems)
	}

	/**
	 * Calls cancelNotification on each entry with its own id, then empties the list.
	 */
	fun cancelAllMissCall(){
		for(notifi in missCallNotifications) {
			notifi.cancelNotification(notifi.id)
		}
		missCallNotifications.clear()
	}

	/**
	 * Builds the next per-number entry. Its count is the number's stored count plus one, or 1 for
	 * a new number. The number's existing entry, if any, is first cancelled and dropped from the
	 * list.
	 */
	private fun createNewMissCallNotificationId(notificationId: Int, phone: String): NotificationId {
		val newId: NotificationId?
		val oldCount = getCallCountByNumber(phone) + 1
		var oldId: NotificationId? = null
		for(notifi in missCallNotifications) {
			// If a number appears more than once, the last match is the one cancelled.
			if (notifi.phone == phone) {
				oldId = notifi
			}
		}
		if(oldId != null) {
			cancelMissCallById(oldId.id)
		}
		newId = NotificationId(notificationId, phone, oldCount)
		return newId
	}

	/**
	 * Returns the count of the last entry for the number, or 0 when there is none.
	 */
	private fun getCallCountByNumber(phoneNum : String): Int {
		var count = 0
		for (notifi in missCallNotifications) {
			if (notifi.phone == phoneNum) {
				count = notifi.count
			}
		}
		return count
	}

	/**
	 * Sums counts over all entries; a summary entry contributes the whole total.
	 */
	private fun getAllCallCount(): Int {
		var count = 0
		for (notifi in missCallNotifications) {
			count += notifi.count
		}
		return count
	}

	/**
	 * Cancels by phone: entries whose NotificationId.cancelNotification(phone) returns true are
	 * dropped. A null phone is passed through as given.
	 */
	fun cancelMissMessageByPhone(phone: String?) {
		val removeItems: MutableList<NotificationId> = ArrayList()
		for (notifi in missMessageNotifications) {
			if (notifi.cancelNotification(phone)) {
				removeItems.add(notifi)
			}
		}
		missMessageNotifications.removeAll(removeItems)
	}

	/**
	 * Same collect-then-remove pattern as cancelMissCallById, applied to messages.
	 */
	fun cancelMissMessageById(notificationId: Int) {
		val removeItems: MutableList<NotificationId> = ArrayList()
		for (notifi in missMessageNotifications) {
			if (notifi.cancelNotification(notificationId)) {
				removeItems.add(notifi)
			}
		}
		missMessageNotifications.removeAll(removeItems)
	}

	fun cancelAllMissMessage() {
		for(notifi in missMessageNotifications) {
			notifi.cancelNotification(notifi.id)
		}
		missMessageNotifications.clear()
	}

	/**
	 * Message counterpart of createNewMissCallNotificationId, with the same count-plus-one rule.
	 */
	private fun createNewMissMmsNotificationId(notificationId: Int, phone: String): NotificationId {
		val newId: NotificationId?
		val oldCount = getMmsCountByNumber(phone) + 1
		var oldId: NotificationId? = null
		for (notifi in missMessageNotifications) {
			if (notifi.phone == phone) {
				oldId = notifi
			}
		}
		if(oldId != null) {
			cancelMissMessageById(oldId.id)
		}
		newId = NotificationId(notificationId, phone, oldCount)
		return newId
	}

	private fun getMmsCountByNumber(phoneNum : String): Int {
		var count = 0
		for (notifi in missMessageNotifications) {
			if (notifi.phone == phoneNum) {
				count = notifi.count
			}
		}
		return count
	}

	private fun getAllMmsCount(): Int {
		var count = 0
		for (notifi in missMessageNotifications) {
			count += notifi.count
		}
		return count
	}

    /**
     * Clears every notification this app posted and all four tracking lists, so the next call or
     * message counts from 1 again.
     */
    fun  cancelAll(){
        val mgr = SimboxApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mgr.cancelAll()
        missCallNotifications.clear()
        missMessageNotifications.clear()
		deviceUpdateNotifications.clear()
		systemNoticeNotifications.clear()
    }

	/**
	 * Compares full IMEI strings, so two devices sharing the last four digits are tracked
	 * separately here.
	 */
	fun hadShowDeviceUpdate(imei: String?): Boolean {
		return deviceUpdateNotifications.contains(imei)
	}

	@SuppressLint("StringFormatInvalid")
	fun showDeviceUpdateNotification(imei: String?, version: String?, context: Context, time: String?) {
		// Requires an IMEI of at least four characters and a non-empty version; the extra null
		// checks let the compiler treat both as non-null.
		if(imei.isNullOrEmpty() || imei == null || imei.length < 4 || version.isNullOrEmpty() || version == null) return
		// The last four characters must be digits, since toInt turns them into the notification id
		// and request code. Example: an IMEI ending in 0123 gives 123.
		val imeiSuffix = imei.substring(imei.length - 4, imei.length)
		val title = SimboxApp.getInstance().getString(R.string.firm_version_update_notification_title)
		val content = SimboxApp.getInstance().getString(R.string.firm_version_update_notification, imeiSuffix)
		var longTime = System.currentTimeMillis()
		if(!TextUtils.isEmpty(time)){
			longTime = time!!.toLong()
		}
		val intValue = imeiSuffix.toInt()
		val intent = Intent(context, FirmwareUpdateActivity::class.java)
		intent.putExtra("TYPE", "TYPE_FROM_NOTIFY")
		intent.putExtra("imei", imei)
		intent.putExtra("version", "")
		intent.putExtra("newVersion", version)
		val pendingIntent = PendingIntent.getActivity(context, intValue, intent, PendingIntent.FLAG_UPDATE_CURRENT)
		val mgr = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		// Creates only the system channel, whose id is passed explicitly below.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			createNotificationChannel()
		}
		mgr.notify(intValue, getDefaultNotification(context, longTime, title, content, content, pendingIntent,
			getCancelPendingIntent(TYPE_DEVICE_UPDATE, intValue), SYSTYME_CHANNEL_ID))
		// Records the full IMEI, so hadShowDeviceUpdate reports it until cancelDeviceUpdateByImei
		// or cancelAll runs.
		deviceUpdateNotifications.add(imei)
	}

	/**
	 * Uses the same last-four-digit id as showDeviceUpdateNotification, so it also removes a
	 * TYPE_NOTICE_UPDATE notice that showSystemNotice posted for that IMEI.
	 */
	fun cancelDeviceUpdateByImei(imei: String?) {
		if(imei.isNullOrEmpty() || imei == null || imei.length < 4) return
		val imeiSuffix = imei.substring(imei.length - 4, imei.length)
		cancelNotification(imeiSuffix.toInt())
		deviceUpdateNotifications.remove(imei)
	}

	/**
	 * Every stored IMEI already passed the substring and toInt steps when it was added, so the
	 * same suffix parsing succeeds here.
	 */
	private fun cancelAllDeviceUpdate() {
		for (imei in deviceUpdateNotifications) {
			val imeiSuffix = imei.substring(imei.length - 4, imei.length)
			cancelNotification(imeiSuffix.toInt())
		}
		deviceUpdateNotifications.clear()
	}

	/**
	 * Shows download progress out of 100 under the fixed appUpdateNotificationId, so each call
	 * replaces the last. At 100 the text switches to the installing string.
	 */
	fun updateNotification(progress : Int){
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			// Recreates the system channel as low importance with no sound or vibration. If the
			// channel already exists, the platform does not apply these sound and vibration
			// settings again.
			createCustomNotificationChannel(false, false, SYSTYME_CHANNEL_ID, SYSTYME_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW)
		}
		val builder = NotificationCompat.Builder(SimboxApp.getInstance(),SYSTYME_CHANNEL_ID)
		builder.setSmallIcon(R.mipmap.ic_launcher_round)
		builder.setContentTitle(SimboxApp.getInstance().getString(R.string.app_name))
		builder.setContentText(SimboxApp.getInstance().getString(R.string.downloading_update))
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			//用于android 8.0及以上版本
			val sound: Uri = Uri.parse("android.resource://" + SimboxApp.getInstance().packageName + "/" + com.ixvonia.simbox.R.raw.notify_sound_32k)
			builder.setSound(sound)
		} else {
			//用于android 8.0以下版本
			builder.setPriority(NotificationCompat.PRIORITY_LOW)
		}
		builder.setProgress(100, progress, false)
		if (progress == 100) {
			builder.setContentText(SimboxApp.getInstance().getString(R.string.installing))
		}
		val notifyManager: NotificationManager? = SimboxApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		val notification = builder.build()
		notifyManager?.notify(appUpdateNotificationId, notification)
	}

	/**
	 * Creates a channel with the given vibration setting and importance. Lights are always on;
	 * hasSound false clears the channel sound, otherwise the platform default stays.
	 */
	@TargetApi(26)
	fun createCustomNotificationChannel(isVibrate : Boolean, hasSound: Boolean, channelId :String, channelName: String,importance: Int){
		val mChannel : NotificationChannel
		mChannel = NotificationChannel(channelId, channelName, importance)
		val notificationManager = SimboxApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		mChannel.enableVibration(isVibrate)
		mChannel.enableLights(true)
		if(!hasSound) {
			mChannel.setSound(null, null)
		}
		if (notificationManager != null) {
			notificationManager.createNotificationChannel(mChannel)
		}
	}

	/**
	 * Removes the progress notification that updateNotification posts.
	 */
	fun cancelUpdateNotification() {
		val notifyManager: NotificationManager? = SimboxApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		notifyManager?.cancel(appUpdateNotificationId)
	}

	/**
	 * Posts the expiry warning under id 1001; the caller supplies the intent opened on click.
	 */
	fun userSubscriptionComingExpiredNotification(activity: Activity, intent: Intent){
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			createNotificationChannel()
		}
		val builder = NotificationCompat.Builder(SimboxApp.getInstance(),SYSTYME_CHANNEL_ID)
		// Request code 0 with FLAG_UPDATE_CURRENT: an equal intent from an earlier call is updated
		// instead of duplicated.
		builder.setContentIntent(PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
		builder.setSmallIcon(R.mipmap.ic_launcher_round)
		builder.setContentTitle(SimboxApp.getInstance().getString(R.string.subscription_is_comming_expired_title))
		builder.setContentText(SimboxApp.getInstance().getString(R.string.subscription_is_comming_expired_content))
		val notifyManager: NotificationManager? = SimboxApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		val notification = builder.build()
		notifyManager?.notify(userSubscriptionComingExpiredNotificationId, notification)
	}

	/**
	 * Uses the same id as the expiry warning, so the expired notice replaces it in place.
	 */
	fun userSubscriptionComingExpiredNotificationOver(activity: Activity, intent: Intent){
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			createNotificationChannel()
		}
		val builder = NotificationCompat.Builder(SimboxApp.getInstance(),SYSTYME_CHANNEL_ID)
		builder.setContentIntent(PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
		builder.setSmallIcon(R.mipmap.ic_launcher_round)
		builder.setContentTitle(SimboxApp.getInstance().getString(R.string.subscription_over_expired_title))
		builder.setContentText(SimboxApp.getInstance().getString(R.string.subscription_over_expired_content))
		val notifyManager: NotificationManager? = SimboxApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		val notification = builder.build()
		notifyManager?.notify(userSubscriptionComingExpiredNotificationId, notification)
	}

	/**
	 * Cancels whichever of the two subscription notices is showing.
	 */
	fun cancelUserSubscriptionComingExpiredNotification(){
		val notifyManager: NotificationManager? = SimboxApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		notifyManager?.cancel(userSubscriptionComingExpiredNotificationId)
	}

	/**
	 * 弹出自启动权限引导通知
	 */
	fun showAutoLaunchNotification(time: String? = null) {
		// Each call posts a separate notification, since the id comes from the current time.
		val title = SimboxApp.getInstance().getString(R.string.auto_launch_tips_title)
		val content = SimboxApp.getInstance().getString(R.string.auto_launch_tips_content)
		val longTime = System.currentTimeMillis()
		val intValue = System.currentTimeMillis().toInt()
		val intent = Intent(SimboxApp.getInstance(), PermissionOperationGuideActivity::class.java)
		// Opens PermissionControllerActivity when Constants.openPermissionController() is true,
		// otherwise the operation guide.
		val controllerIntent = if(Constants.openPermissionController()) Intent(SimboxApp.getInstance(), PermissionControllerActivity::class.java) else intent
		val pendingIntent = PendingIntent.getActivity(SimboxApp.getInstance(), 0, controllerIntent, PendingIntent.FLAG_UPDATE_CURRENT)
		val mgr = SimboxApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			createServiceNotificationChannel()
		}
		// The delete intent is tagged TYPE_PERMISSION, so no tracking list records this
		// notification.
		mgr.notify(intValue, getDefaultNotification(SimboxApp.getInstance(), longTime, title, content, content, pendingIntent,
			getCancelPendingIntent(TYPE_PERMISSION, intValue), SERVICE_CHANNEL_ID))
	}

	/**
	 * Follows the showAutoLaunchNotification pattern, but opens HelpCenterActivity with fixed
	 * title and content strings.
	 */
	fun showSimRuleNotification(time: String?) {
		val title = SimboxApp.getInstance().getString(R.string.one_china_telecom)
		val content = SimboxApp.getInstance().getString(R.string.one_china_telecom_content)
		val longTime = System.currentTimeMillis()
		val intValue = System.currentTimeMillis().toInt()
		val intent = Intent(SimboxApp.getInstance(), HelpCenterActivity::class.java)
		val pendingIntent = PendingIntent.getActivity(SimboxApp.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
		val mgr = SimboxApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			createServiceNotificationChannel()
		}
		mgr.notify(intValue, getDefaultNotification(SimboxApp.getInstance(), longTime, title, content, content, pendingIntent,
			getCancelPendingIntent(TYPE_PERMISSION, intValue), SERVICE_CHANNEL_ID))
	}


	/**
	 * Creates the low-importance system channel and returns its id; calling it again with the same
	 * id keeps the existing channel.
	 */
	@RequiresApi(api = android.os.Build.VERSION_CODES.O)
	@JvmStatic
	fun createNotificationChannel(): String {
		val channel = NotificationChannel(SYSTYME_CHANNEL_ID, SYSTYME_CHANNEL_NAME,
			NotificationManager.IMPORTANCE_LOW)
		val notificationManager = SimboxApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		notificationManager.createNotificationChannel(channel)
		return SYSTYME_CHANNEL_ID
	}

	/**
	 * Service channel with no badge, vibration or lights, using the bundled raw sound. Missed
	 * calls, card status, permission prompts and server notices post here.
	 */
	@RequiresApi(api = android.os.Build.VERSION_CODES.O)
	@JvmStatic
    fun createServiceNotificationChannel(): String {
        val channel = NotificationChannel(SERVICE_CHANNEL_ID, SERVICE_CHANNEL_NAME,
				NotificationManager.IMPORTANCE_LOW)
        channel.setShowBadge(false)
		channel.enableVibration(false)
		channel.enableLights(false)
		val sound: Uri = Uri.parse("android.resource://" + SimboxApp.getInstance().packageName + "/" + com.ixvonia.simbox.R.raw.notify_sound_32k)
		channel.setSound(sound, null)
        val notificationManager = SimboxApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
		return SERVICE_CHANNEL_ID
    }

	@RequiresApi(api = android.os.Build.VERSION_CODES.O)
	@JvmStatic
	fun createMessageNotificationChannel(): String {
		val channel = NotificationChannel(MESSAGE_CHANNEL_ID, MESSAGE_CHANNEL_NAME,
			NotificationManager.IMPORTANCE_HIGH)
		channel.setShowBadge(true)
		channel.enableVibration(true)
		channel.enableLights(true)
		val notificationManager = SimboxApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		notificationManager.createNotificationChannel(channel)
		return MESSAGE_CHANNEL_ID
	}


	/**
	 * Posts a server notice. The caller's bundle is extended in place with TYPE and
	 * NOTIFICATION_ID and then sent as the click payload.
	 */
	fun showSystemNotice(title: String, content: String, bundle: Bundle, type: String) {
        val longTime = System.currentTimeMillis()
		var notificationId = System.currentTimeMillis().toInt()
		// Update notices with an IMEI reuse its last four digits as the id, matching
		// showDeviceUpdateNotification, so each device's update shows once. Example: ...0123 gives
		// id 123. The IMEI needs at least four trailing digits, or substring and toInt throw.
		if(type == TYPE_NOTICE_UPDATE) {
			//如果是带imei的升级通知，那么就将id固定
			val imei = bundle.getString("imei", "")
			if(!imei.isNullOrEmpty()) {
				val suffix = imei.substring(imei.length - 4, imei.length)
				notificationId = suffix.toInt()
				deviceUpdateNotifications.add(imei)
			}
		}
		bundle.putString(TYPE, type)
		bundle.putInt(NOTIFICATION_ID, notificationId)

		val mgr = SimboxApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			createServiceNotificationChannel()
		}
		// The click goes through getClickPendingIntent with FLAG_ONE_SHOT; the delete intent is
		// tagged TYPE_PERMISSION whatever the notice type.
		mgr.notify(notificationId, getDefaultNotification(SimboxApp.getInstance(), longTime, title, content, content,
			getClickPendingIntent(notificationId, bundle),
				getCancelPendingIntent(TYPE_PERMISSION, notificationId), SERVICE_CHANNEL_ID))
		// Only system and permission-setting notices are tracked for bulk cancel.
		if(type == TYPE_NOTICE_SYSTEM || type == TYPE_NOTICE_PERMISSION_SETTING)
			systemNoticeNotifications.add(notificationId)
	}

    /**
     * Cancels each tracked notice id but keeps the list, so later calls cancel the same ids again;
     * only cancelAll empties it.
     */
    fun cancelSystemNoticeNotifications(){
		val mgr = SimboxApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		for(id in systemNoticeNotifications) {
			mgr.cancel(id)
		}
    }

}
