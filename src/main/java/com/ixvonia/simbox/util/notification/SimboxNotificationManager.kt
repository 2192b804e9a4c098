package com.ixvonia.simbox.util.notification

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import androidx.core.app.NotificationCompat

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.bean.NotificationId
import com.ixvonia.simbox.business.silentmode.SilentModeManager
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.constants.KeyCode
import com.ixvonia.simbox.databases.DbFlowUtils
import com.ixvonia.simbox.databases.SQL
import com.ixvonia.simbox.linphone.LinphoneManager
import com.ixvonia.simbox.receiver.NotificationBroadcastReceiver
import com.ixvonia.simbox.shortcutbadger.ShortcutBadger
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.PhoneRomUtil
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.Utils
import com.ixvonia.simbox.util.YellowPageInfo
import com.ixvonia.simbox.view.activity.FirmwareUpdateActivity
import com.ixvonia.simbox.view.activity.HelpCenterActivity
import com.ixvonia.simbox.view.activity.PermissionControllerActivity
import com.ixvonia.simbox.view.activity.PermissionOperationGuideActivity
import com.ixvonia.simbox.view.activity.SplashActivity

object SimboxNotificationManager {
    /**
     * TYPE and NOTIFICATION_ID are bundle keys. The TYPE_* values below are the strings stored
     * under TYPE to mark which kind of notification a click or delete broadcast came from.
     */
    const val TYPE = "TYPE"
    const val NOTIFICATION_ID = "NOTIFICATION_ID"
    const val TYPE_CALL = "TYPE_CALL"
    const val TYPE_MESSAGE = "TYPE_MESSAGE"
    const val TYPE_DEVICE_UPDATE = "TYPE_DEVICE_UPDATE"
    const val TYPE_DEVICE_OFFLINE = "TYPE_DEVICE_OFFLINE"
    const val TYPE_SIP = "TYPE_SIP"
    const val TYPE_CALL_PAGE = "TYPE_CALL_PAGE"
    const val TYPE_NOTICE_SYSTEM = "TYPE_NOTICE_SYSTEM"
    const val TYPE_NOTICE_PERMISSION_SETTING = "TYPE_NOTICE_PERMISSION_SETTING"
    const val TYPE_NOTICE_QUESTION_SURVEY = "TYPE_NOTICE_QUESTION_SURVEY"
    const val TYPE_NOTICE_UPDATE = "TYPE_NOTICE_UPDATE"
    const val TYPE_PERMISSION = "TYPE_PERMISSION"
    const val TYPE_SECRETARY_MESSAGE = "TYPE_SECRETARY_MESSAGE"
    const val TYPE_KEFU_UNREAD_MESSAGE = "KEFU_UNREAD_MESSAGE"

    /**
     * Application context used for MIUI badge updates and card-status strings. It is read once,
     * when the object is first initialised.
     */
    val mAppContext: Application = Utils.getApp()
    /**
     * Pending missed-call entries. These are per-number entries plus, once the total passes nine,
     * a single summary entry whose phone is "-2". The sum of their counts decides when the summary
     * path runs.
     */
    private val missCallNotifications = mutableListOf<NotificationId>()
    /**
     * Pending message entries, tracked like the missed calls. The summary entry here uses phone
     * "-1".
     */
    private val missMessageNotifications = mutableListOf<NotificationId>()
    /**
     * Full IMEIs whose firmware-update notification is showing. The notification id of each is the
     * numeric value of its last four characters.
     */
    private val deviceUpdateNotifications = mutableListOf<String>()
    /**
     * Ids of shown system and permission-setting notices, walked by
     * cancelSystemNoticeNotifications.
     */
    private val systemNoticeNotifications = mutableListOf<Int>()
    /**
     * Maps a device IMEI to its offline notification id, so a repeat offline alert for the same
     * device reuses that id.
     */
    val deviceOfflineMap = mutableMapOf<String, Int>()
    /**
     * Fixed id for the app download progress notification, so each progress update replaces the
     * previous one.
     */
    var appUpdateNotificationId = 1000
        private set
    /**
     * Shared by both subscription notifications, so whichever is posted last replaces the other.
     */
    var userSubscriptionComingExpiredNotificationId = 1001
        private set


    /**
     * Fixed id of the "enter call page" notification. It is also the base of that notification's
     * click request code.
     */
    const val NOTIFICATION_ENTER_CALL_PAGE = 123456

    /**
     * When isSilent is true, the requested type is ignored and the silent-mode channel key is used
     * instead. Otherwise type is passed on as given.
     */
    fun createNotificationCompatBuilder(
        type: String, isSilent: Boolean
    ): NotificationCompat.Builder {
        return if (isSilent) {
            NotificationFactory.createNotificationCompatBuilder("simbox_silent_mode_channel")
        } else {
            NotificationFactory.createNotificationCompatBuilder(type)
        }
    }

    // 未接来电
    fun showMissCallNotification(
        phoneNum: String?, imsi: String?, contactName: String?, context: Context, time: String?
    ) {
        // Asks SilentModeManager whether this number on this SIM should ring, then posts through
        // the overload below with that answer. On error, only a log line is written and no
        // notification appears.
        SilentModeManager.checkNeedRing(
            phoneNum, imsi
        ).compose(RxUtil.ioMain()).subscribe({ needSound ->
            showMissCallNotification(
                phoneNum, imsi, contactName, context, time, needSound
            )
        }, {
            Timber.e("showMessageNotification  error = $it")
        })
    }

    // 未接来电
    fun showMissCallNotification(
        phoneNum: String?, imsi: String?, contactName: String?, context: Context, time: String?,
        needSound: Boolean
    ) {
        // Title precedence works like this. An empty number posts nothing. A non-empty contact
        // name wins. Otherwise "0" and "anonymous" become the unknown-number text, and any other
        // number is shown as is.
        var title = phoneNum
        if (TextUtils.isEmpty(title)) {
            return
        }
        if (title == "0" || title == "anonymous") {
            title = Utils.getApp().getString(R.string.unknown_number)
        }
        if (!TextUtils.isEmpty(contactName)) {
            title = contactName
        }
        // time must hold epoch milliseconds as decimal text, and any non-numeric value makes
        // toLong throw. A null or empty value means now.
        var longTime = System.currentTimeMillis()
        if (!TextUtils.isEmpty(time)) {
            longTime = time!!.toLong()
        }

        // Converting the millisecond clock to Int keeps only its low 32 bits, so the id can be
        // negative. Two calls within the same millisecond get the same id and replace each other.
        val notificationId = System.currentTimeMillis().toInt()
        // count is the total of every tracked entry plus this call. For example, entries for A (2)
        // and B (1) give 4, so the per-number path runs. A total of 9 gives 10, so the summary
        // path runs.
        val count = getAllCallCount() + 1
        val contentHint: String
        val contentText: String
        val notify: NotificationId
        if (count > 9) {
            title = SimboxApp.instance.getString(R.string.dialing_history_unread)
            contentText = SimboxApp.instance.getString(
                R.string.notification_miss_call_over_10, count.toString()
            )
            contentHint = contentText
            // The summary path cancels every tracked entry, including an earlier summary, and
            // empties the list, leaving only the new summary. On the eleventh call, for example,
            // the summary with count 10 gives way to one with count 11.
            cancelAllMissCall()
            notify = NotificationId(notificationId, "-2", count)
        } else {
            // On the per-number path, the entry carries this number's stored count plus one, and
            // the earlier entry for the number has been cancelled. A count of one uses the
            // "unanswered call" hint; higher counts put the number into the text.
            notify = createNewMissCallNotificationId(notificationId, phoneNum!!)
            if (notify.count == 1) {
                contentText = SimboxApp.instance.getString(R.string.dialing_history_unread)
                contentHint = SimboxApp.instance.getString(R.string.you_have_an_unanswered_call)
            } else {
                contentText = SimboxApp.instance.getString(
                    R.string.notification_miss_call, notify.count.toString()
                )
                contentHint = SimboxApp.instance.getString(
                    R.string.notification_miss_call, notify.count.toString()
                )
            }
        }
        // The click bundle records the type, the time-based id and a GoToHistory flag for
        // NotificationBroadcastReceiver.
        val bundle = Bundle()
        bundle.putString(TYPE, TYPE_CALL)
        bundle.putInt(NOTIFICATION_ID, notificationId)
        bundle.putBoolean("GoToHistory", true)
        val nm =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // needSound false selects the silent-mode channel through createNotificationCompatBuilder.
        val createNotificationCompatBuilder = createNotificationCompatBuilder(
            "message_channel",
            !needSound
        )
        // The click request code derives from notify.id and the delete request code from
        // notificationId. See getClickPendingIntent for the +1 offset.
        val pendingIntent = getClickPendingIntent(notify.id, bundle)
        val cancelPendingIntent = getCancelPendingIntent(TYPE_CALL, notificationId)
        val defaultNotification = getDefaultNotification(
            longTime,
            title,
            contentText,
            contentHint,
            true,
            pendingIntent,
            cancelPendingIntent,
            createNotificationCompatBuilder
        )
        // Update the launcher icon badge count on MIUI
        modifyXiaomiShortcutBadger(defaultNotification, getCallCountByNumber(phoneNum!!) + 1)

        // Posting under an id already on screen replaces that notification. The entry joins the
        // tracking list only after posting, so the badge count above was read without it.
        nm.notify(notify.id, defaultNotification)
        missCallNotifications.add(notify)
        Log.e("info", "未接来电通知列表：" + missCallNotifications)
    }

    /**
     * Entry point for incoming messages. The content is trimmed, the ring decision comes from
     * SilentModeManager, and errors are only logged.
     */
    fun showMessageNotification(
            contactName2: String,
            phoneNum: String,
            imsi: String?,
            content2: String,
            context: Context,
            time: String?
    ) {
        SilentModeManager.checkNeedRing(phoneNum, imsi)
                .compose(RxUtil.ioMain())
                .subscribe({
                    showMessageNotification(contactName2, phoneNum, imsi, content2.trim(), context, time, it)
                }, {
                    Timber.e("showMessageNotification  error = $it")
                })
    }

    fun showMessageNotification(
        contactName2: String,
        phoneNum: String, imsi: String?, content2: String, context: Context, time: String?,
        needSound: Boolean
    ) {
        // The title is the contact name, or the display number when the name is empty. "0" and
        // "anonymous" display as unknown-number text, and an empty number posts nothing.
        var contentTitle = contactName2
        var displayNumber = phoneNum
        var contentText = content2.trim()
        var contentHint = content2.trim()
        if (TextUtils.isEmpty(displayNumber)) {
            return
        }
        if (displayNumber == "0" || displayNumber == "anonymous") {
            displayNumber = Utils.getApp().getString(R.string.unknown_number)
        }
        if (TextUtils.isEmpty(contentTitle)) {
            contentTitle = displayNumber
        }
        // Same time rule as for missed calls: decimal epoch milliseconds, or now when empty.
        var longTime = System.currentTimeMillis()
        if (!TextUtils.isEmpty(time)) {
            longTime = time!!.toLong()
        }
        val notificationId = System.currentTimeMillis().toInt()
        // As with missed calls, nine or more tracked messages before this one switch to a single
        // summary entry with phone "-1". That summary replaces all earlier message notifications.
        val count = getAllMmsCount() + 1
        val notify: NotificationId
        if (count > 9) {
            contentTitle = SimboxApp.instance.getString(R.string.notification_miss_message_title)
            contentText = SimboxApp.instance.getString(
                R.string.notification_miss_message_over_10, count.toString()
            )
            contentHint = SimboxApp.instance.getString(
                R.string.notification_miss_message_over_10, count.toString()
            )
            cancelAllMissMessage()
            notify = NotificationId(notificationId, "-1", count)
        } else {
            // A repeat message from one number replaces the previous notification and prefixes the
            // text with the running count. For example, a third message "hi" shows "[3]hi".
            notify = createNewMissMmsNotificationId(notificationId, phoneNum)
            if (notify.count > 1) {
                contentText = "[" + notify.count + "]" + contentText
                contentHint = "[" + notify.count + "]" + contentHint
            }
        }
        // The click bundle carries a GoToChat flag instead of GoToHistory.
        val bundle = Bundle()
        bundle.putString(TYPE, TYPE_MESSAGE)
        bundle.putInt(NOTIFICATION_ID, notificationId)
        bundle.putBoolean("GoToChat", true)
        val nm =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val createNotificationCompatBuilder = createNotificationCompatBuilder(
            "message_channel",
            !needSound
        )
        val pendingIntent = getClickPendingIntent(notify.id, bundle)
        val cancelPendingIntent = getCancelPendingIntent(TYPE_MESSAGE, notificationId)
        val defaultNotification = getDefaultNotification(
            longTime,
            contentTitle,
            contentText,
            contentHint,
            true,
            pendingIntent,
            cancelPendingIntent,
            createNotificationCompatBuilder
        )
        // Update the launcher icon badge count on MIUI
        modifyXiaomiShortcutBadger(defaultNotification, getMmsCountByNumber(phoneNum) + 1)

        nm.notify(notify.id, defaultNotification)
        LogUtils.d("弹出通知栏")
        missMessageNotifications.add(notify)
    }

    // Updates the launcher icon badge count on MIUI
    private fun modifyXiaomiShortcutBadger(notification: Notification, totalCount: Int) {
        if (PhoneRomUtil.isMiui()) {
            Timber.d("XiaoMi ShortcutBadger number = $totalCount")
            ShortcutBadger.applyNotification(mAppContext, notification, totalCount)
        }
    }

    /**
     * Ids of posted secretary notifications, appended in showSecretaryMessage and walked by
     * cancelSecretaryMessages.
     */
    val secretaryMessages = mutableListOf<Int>()

    /**
     * CheckResult is suppressed because the Disposable returned by subscribe is not kept.
     */
    @SuppressLint("CheckResult")
    fun showSecretaryMessage(phoneNum: String, imsi: String?) {
        // The map step does the database and yellow-page lookups, then pairs the name with the
        // ring decision in SecretaryMessageInfo. The subscriber passes both to the posting
        // overload.
        SilentModeManager.checkNeedRing(phoneNum, imsi)
                .map {
                    var contactName = ""
                    // Only the first row's contactName column is read. With no row or a null
                    // cursor, the name stays empty, and use closes the cursor after the read.
                    DbFlowUtils
                            .querySQL(SQL.MESSAGE_HISTORY.queryContactByNumber(imsi, phoneNum), null)
                            ?.use { cursor ->
                                if (cursor.moveToNext()) {
                                    contactName = cursor.getString(
                                            cursor.getColumnIndex("contactName")
                                    )
                                }
                            }

                    // The yellow-page name is used only when no stored contact was found. A
                    // yellow-page result equal to the number itself is ignored.
                    if (contactName.isEmpty()) {
                        YellowPageInfo.getInstance().getPhoneNameExt(imsi, phoneNum)?.let { phoneName ->
                            if (phoneNum != phoneName) {
                                contactName = phoneName
                            }
                        }
                    }

                    SecretaryMessageInfo(contactName, it)
                }
                .compose(RxUtil.ioMain())
                .subscribe({
                    showSecretaryMessage(it.contactName, phoneNum, imsi, it.needSound)
                }, {
                    Timber.e("showMessageNotification  error = $it")
                })
    }

    fun cancelSecretaryMessages() {
        for (notificationId in secretaryMessages) {
            cancelNotification(notificationId)
        }
    }

    /**
     * Name precedence works like this. "anonymous" always shows the unknown-number text; otherwise
     * the supplied name is used, or the number when the name is empty. An empty number posts
     * nothing, and the imsi rides in the click bundle.
     */
    fun showSecretaryMessage(contactName: String, phoneNum: String, imsi: String?, needSound: Boolean) {
        var contactName = contactName
        val longTime = System.currentTimeMillis()
        // The time-based id is the posted id, the click request code base and the delete request
        // code. It is truncated to Int as in the missed-call path.
        val notificationId = longTime.toInt()
        val bundle = Bundle()
        if (phoneNum.isEmpty()) return
        bundle.putString(TYPE, TYPE_SECRETARY_MESSAGE)
        bundle.putInt(NOTIFICATION_ID, notificationId)
        bundle.putString("imsi", imsi)

        val nm =
            Utils.getApp().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val createNotificationCompatBuilder =
                createNotificationCompatBuilder("message_channel", !needSound)
        val contentTitle = Utils.getApp().getString(R.string.call_secretary_notification_title)
        if (contactName.isEmpty()) {
            contactName = phoneNum
        }
        if (phoneNum == "anonymous") {
            contactName = Utils.getApp().getString(R.string.unknown_number)
        }
        val text = Utils.getApp().getString(R.string.call_secretary_notification_content, contactName)
        val pendingIntent = getClickPendingIntent(notificationId, bundle)
        val cancelPendingIntent = getCancelPendingIntent(TYPE_CALL, notificationId)
        val defaultNotification = getDefaultNotification(
                longTime,
                contentTitle,
                text,
                contactName,
                true,
                pendingIntent,
                cancelPendingIntent,
                createNotificationCompatBuilder
        )
        nm.notify(notificationId, defaultNotification)
        // Recorded so cancelSecretaryMessages can remove it later.
        secretaryMessages.add(notificationId)
    }


    /**
     * Displays or updates the app's persistent notification for cards offline / online status
     */
    fun updateCardStatusNotifi(
        cardStatus2: Int, onLineCard: Int, totalCard: Int, showSound: Boolean, isUpdate: Boolean
    ) {
        val application = Utils.getApp()
        val isResident = SharedPreferencesUtils.getBoolean(
            application, "RESIDENT_NOTIFICATION_BAR", false
        )
        // Return if the mobile phone version is less than 7.1 and the display status bar is not enabled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 && !isResident) {
            Timber.d("版本小于7.1并且未开启状态栏，不更新通知")
            return
        }

        Timber.d(
            "nowCardStatus = $cardStatus2  , lastCardStatus = ${Constants.lastCardStatus} " +
                " ,\n nowOnlineCard = $onLineCard   , lastOnLineSize  = ${Constants.lastOnLineSize} " +
                "  ,\n nowTotalCard = $totalCard   , lastTotalCard  =  ${Constants.lastTotalCard}"
        )

        // The last posted status, online count and total count live in Constants. An identical
        // triple is skipped unless isUpdate forces a repost. For example, last (Online, 2, 3) and
        // now (Online, 3, 3) reposts and stores the new triple.
        if (cardStatus2 == Constants.lastCardStatus && Constants.lastOnLineSize == onLineCard &&
            Constants.lastTotalCard == totalCard && !isUpdate
        ) {
            Timber.d(" 判断条件不满足， 不更新通知，" + " cardStatus = $cardStatus2")
            return
        }
        // Stored before posting, so the next call compares against what is about to be shown.
        Constants.lastOnLineSize = onLineCard
        Constants.lastTotalCard = totalCard
        Constants.lastCardStatus = cardStatus2
        Timber.d(" 判断条件满足， 更新通知，" + " cardStatus = $cardStatus2")

        // Recreate and replace the notification
        val mNotificationManager =
            application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Uses the fixed KeyCode.NOTIF_ID, so this replaces the previous status notification
        // rather than adding another.
        mNotificationManager?.notify(
            KeyCode.NOTIF_ID, getCardStatusNotifi(cardStatus2, onLineCard, totalCard, showSound)
        )
    }

    /**
     * Get online and offline status and online quantity status notification
     */
    fun getCardStatusNotifi(
        cardStatus2: Int, onLineCard: Int, totalCard: Int, showSound: Boolean
    ): Notification? {
        val application = Utils.getApp()
        // Opens the app when the notification is clicked
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.setClass(application, SplashActivity::class.java)
        intent.putExtra("Notification", true)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK.or(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        // Request code 0 with FLAG_UPDATE_CURRENT means every call reuses one PendingIntent and
        // refreshes its extras.
        val contentIntent = PendingIntent.getActivity(application, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        var mContent = ""
        // Status codes other than the three listed leave the content text empty.
        when (cardStatus2) {
            KeyCode.AccountException ->
                mContent = mAppContext.getString(R.string.account_exception)
            KeyCode.Online ->
                mContent = mAppContext.getString(
                    R.string.card_online_num, onLineCard.toString(), totalCard.toString()
                )
            KeyCode.NoCardOnline ->
                mContent = mAppContext.getString(R.string.no_card_online)
        }
        // Always uses the service channel, never the silent one, and is marked ongoing with the
        // service category.
        val notification = createNotificationCompatBuilder("service_channel", false)
        notification.setOngoing(true)
            .setWhen(System.currentTimeMillis())
            .setContentTitle(application.getString(R.string.service_name))
            .setContentText(mContent)
            .setContentIntent(contentIntent)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
        return notification.build()
    }

    fun showSipNotification(context: Context, content: String, showSound: Boolean) {
        // When the user manager reports no successful login, the SIP notification under the fixed
        // id 1 is removed instead of shown.
        if (!UKSDKManager.getUserManager().isLoginSuccessful()) {
            cancelNotification(1)
            return
        }
        var contentText = content
        val longTime = System.currentTimeMillis()
        val notificationId = 1
        val nm =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val createNotificationCompatBuilder =
            createNotificationCompatBuilder(
                "service_channel",
                false
            )
        createNotificationCompatBuilder.setContentTitle(
            SimboxApp.instance.getString(
                R.string.service_name
            )
        )
        // A "%s" placeholder is stripped only while LinphoneManager.getLc() returns a core.
        // Otherwise the text is shown exactly as passed.
        if (content.contains("%s") && LinphoneManager.getLc() != null) contentText =
            content.replace("%s", "")
        createNotificationCompatBuilder.setContentText(contentText)
        val bundle = Bundle()
        bundle.putString(TYPE, TYPE_SIP)
        bundle.putInt(NOTIFICATION_ID, notificationId)
        // The click request code is the current time as Int plus one. FLAG_UPDATE_CURRENT replaces
        // the extras if a matching PendingIntent already exists.
        createNotificationCompatBuilder.setWhen(longTime).setAutoCancel(false)
            .setContentIntent(
                getClickPendingIntent(
                    System.currentTimeMillis().toInt(),
                    bundle, PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
        val notification = createNotificationCompatBuilder.build()
        // Assigning flags replaces every bit set by build() with FLAG_NO_CLEAR alone, which keeps
        // the notification through clear-all.
        notification.flags = Notification.FLAG_NO_CLEAR
        nm.notify(notificationId, notification)
    }

    /**
     * The dial type, imsi and number travel in the click bundle under the CURRENT_DIAL_* keys.
     */
    fun showEnterCallPage(
        context: Context, type: Int, imsi: String?, number: String?, showSound: Boolean = false
    ) {
        val contentTitle = SimboxApp.instance.getString(R.string.tip)
        val contentText =
            SimboxApp.instance.getString(R.string.click_here_to_enter_the_call_interface)
        val contentHint =
            SimboxApp.instance.getString(R.string.click_here_to_enter_the_call_interface)
        val bundle = Bundle()
        bundle.putString(TYPE, TYPE_CALL_PAGE)
        bundle.putInt(NOTIFICATION_ID, NOTIFICATION_ENTER_CALL_PAGE)
        bundle.putInt("CURRENT_DIAL_TYPE", type)
        bundle.putString("CURRENT_DIAL_IMSI", imsi)
        bundle.putString("CURRENT_DIAL_NUM", number)
        val nm =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Uses call_channel unless the current time falls in silent mode.
        val createNotificationCompatBuilder =
            createNotificationCompatBuilder("call_channel", isSilent)
        // Sets a zero vibration pattern and a null sound on the builder. On Android 8.0 and later,
        // the channel's own sound and vibration settings decide instead.
        createNotificationCompatBuilder.setWhen(System.currentTimeMillis()).setAutoCancel(true)
            .setContentIntent(
                getClickPendingIntent(
                    NOTIFICATION_ENTER_CALL_PAGE,
                    bundle, PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
            .setTicker(contentHint).setContentTitle(contentTitle)
            .setVibrate(longArrayOf(0)).setSound(null)
            .setContentText(contentText)
        createNotificationCompatBuilder.setCategory(NotificationCompat.CATEGORY_CALL)
        val notification = createNotificationCompatBuilder.build()
        notification.flags = Notification.FLAG_NO_CLEAR
        // The fixed id means repeated calls replace one notification, and
        // cancelCallPageNotification removes it.
        nm.notify(NOTIFICATION_ENTER_CALL_PAGE, notification)
    }

    fun cancelCallPageNotification() {
        cancelNotification(NOTIFICATION_ENTER_CALL_PAGE)
    }

    fun cancelNotification(id: Int) {
        val nm = SimboxApp.instance.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        nm.cancel(id)
    }

    /**
     * Only the call and message types update the tracking lists. Every other type does nothing.
     */
    fun cancelNotification(type: String, notificationId: Int) {
        when (type) {
            TYPE_CALL -> {
                Log.e(
                    "info", "before cancelNotification type:" + type + "  list:" + missCallNotifications
                )
                cancelMissCallById(notificationId)
                Log.e(
                    "info", "after cancelNotification type:" + type + "  list:" + missCallNotifications
                )
                return
            }

            TYPE_MESSAGE -> {
                Log.e(
                    "info", "before cancelNotification type:" + type + "  list:" + missMessageNotifications
                )
                cancelMissMessageById(notificationId)
                Log.e(
                    "info", "after cancelNotification type:" + type + "  list:" + missMessageNotifications
                )
                return
            }

            else -> {}
        }
    }

    /**
     * Builds the notification but does not post it. Its bundle and delete request code use
     * KeyCode.KEFU_NOTIFI_ID, the click code that id plus one, and the click intent is one-shot.
     */
    fun getKefuMessageNotifi(title: String, ticker: String, content: String): Notification {
        val notificationId = KeyCode.KEFU_NOTIFI_ID
        val bundle = Bundle()
        bundle.putString(TYPE, TYPE_KEFU_UNREAD_MESSAGE)
        bundle.putInt(NOTIFICATION_ID, notificationId)
        val contentIntent = getClickPendingIntent(
            notificationId, bundle, PendingIntent.FLAG_ONE_SHOT
        )
        val deleteIntent = getCancelPendingIntent(TYPE_KEFU_UNREAD_MESSAGE, notificationId)

        val createNotificationCompatBuilder =
            createNotificationCompatBuilder(
                "system_channel",
                isSilent
            )
        return getDefaultNotification(
            System.currentTimeMillis(),
            title,
            content,
            ticker,
            true,
            contentIntent,
            deleteIntent,
            createNotificationCompatBuilder
        )
    }

    /**
     * Fills the given builder in place and builds it. canCancel true makes a tap dismiss the
     * notification, and ticker is the accessibility and ticker text.
     */
    private fun getDefaultNotification(
        longTime: Long,
        title: String?,
        text: String?,
        ticker: String?,
        canCancel: Boolean,
        contentIntent: PendingIntent?,
        cancelIntent: PendingIntent?,
        builder: NotificationCompat.Builder
    ): Notification {
        builder.setWhen(longTime).setContentIntent(contentIntent)
            .setDeleteIntent(cancelIntent)
            .setContentTitle(title).setContentText(text).setTicker(ticker).setAutoCancel(
                canCancel
            )
        return builder.build()
    }

    /**
     * Click broadcasts use request code notificationId + 1 (e.g. 5000 gives 5001), while delete
     * broadcasts use notificationId itself. The default FLAG_ONE_SHOT lets the PendingIntent be
     * sent only once.
     */
    private fun getClickPendingIntent(
        notificationId: Int, bundle: Bundle,
        flag: Int = PendingIntent.FLAG_ONE_SHOT
    ): PendingIntent {
        val intent =
            Intent(SimboxApp.instance, NotificationBroadcastReceiver::class.java)
        intent.action = "notification_clicked"
        intent.putExtra("bundle", bundle)
        return PendingIntent.getBroadcast(
            SimboxApp.instance, notificationId + 1, intent, flag
        )
    }

    /**
     * The delete broadcast carries its own bundle with the given type and id, separate from any
     * click bundle.
     */
    private fun getCancelPendingIntent(type: String, notificationId: Int): PendingIntent {
        val intent =
            Intent(SimboxApp.instance, NotificationBroadcastReceiver::class.java)
        intent.action = "notification_cancelled"
        val bundle = Bundle()
        bundle.putString(TYPE, type)
        bundle.putInt(NOTIFICATION_ID, notificationId)
        intent.putExtra("bundle", bundle)
        return PendingIntent.getBroadcast(
            SimboxApp.instance, notificationId, intent, PendingIntent.FLAG_ONE_SHOT
        )
    }

    /**
     * Matches are collected first and removed after the loop, because removing inside the for loop
     * would throw ConcurrentModificationException. NotificationId.cancelNotification decides which
     * entries match.
     */
    fun cancelMissCallById(notificationId: Int) {
        val removeList = mutableListOf<NotificationId>()
        for (notify in missCallNotifications) {
            if (notify.cancelNotification(notificationId)) {
                removeList.add(notify)
            }
        }
        missCallNotifications.removeAll(removeList)
    }

    /**
     * Calls each entry's cancelNotification with its own id, then empties the list whatever those
     * calls return.
     */
    fun cancelAllMissCall() {
        for (notify in missCallNotifications) {
            notify.cancelNotification(notify.id)
        }
        missCallNotifications.clear()
    }

    /**
     * The new count is this number's stored count plus one, read before the earlier entry is
     * cancelled; a stored 2, for example, gives 3. If several entries share the number, only the
     * last one found is cancelled.
     */
    private fun createNewMissCallNotificationId(
        notificationId: Int, phone: String
    ): NotificationId {
        val count = getCallCountByNumber(phone) + 1
        var findPhone: NotificationId? = null
        for (missCallNotification in missCallNotifications) {
            if (missCallNotification.phone == phone) {
                findPhone = missCallNotification
            }
        }
        // Replace the earlier notification for the same number
        if (findPhone != null) {
            cancelMissCallById(findPhone.id)
        }
        return NotificationId(notificationId, phone, count)
    }

    /**
     * Returns the count of the last entry for the number, not a sum, or 0 when the number has no
     * entry.
     */
    private fun getCallCountByNumber(phoneNum: String): Int {
        var count = 0
        for (missCallNotification in missCallNotifications) {
            if (missCallNotification.phone == phoneNum) {
                count = missCallNotification.count
            }
        }
        return count
    }

    /**
     * Sums every entry, including a summary entry. Once the summary exists, this keeps the total
     * above nine.
     */
    private fun getAllCallCount(): Int {
        var count = 0
        for (missCallNotification in missCallNotifications) {
            count += missCallNotification.count
        }
        return count
    }

    /**
     * Entries are dropped when NotificationId.cancelNotification(phone) returns true. A null phone
     * is passed through as is.
     */
    fun cancelMissMessageByPhone(phone: String?) {
        val removeList = mutableListOf<NotificationId>()
        for (notify in missMessageNotifications) {
            if (notify.cancelNotification(phone)) {
                removeList.add(notify)
            }
        }
        missMessageNotifications.removeAll(removeList)
    }

    /**
     * Applies cancelMissMessageByPhone to each number in turn.
     */
    fun cancelMissMessageByPhones(phone: List<String>) {
        for (number in phone) {
            cancelMissMessageByPhone(number)
        }
    }

    fun cancelMissMessageById(notificationId: Int) {
        val removeList = mutableListOf<NotificationId>()
        for (notify in missMessageNotifications) {
            if (notify.cancelNotification(notificationId)) {
                removeList.add(notify)
            }
        }
        missMessageNotifications.removeAll(removeList)
    }

    fun cancelAllMissMessage() {
        for (notify in missMessageNotifications) {
            notify.cancelNotification(notify.id)
        }
        missMessageNotifications.clear()
    }

    /**
     * Counterpart of createNewMissCallNotificationId for the message list. The count is the stored
     * count plus one, and the last earlier entry for the number is cancelled.
     */
    private fun createNewMissMmsNotificationId(
        notificationId: Int, phone: String
    ): NotificationId {
        val count = getMmsCountByNumber(phone) + 1
        var findPhone: NotificationId? = null
        for (missMessageNotification in missMessageNotifications) {
            if (missMessageNotification.phone == phone) {
                findPhone = missMessageNotification
            }
        }
        // Replace the earlier notification for the same number
        if (findPhone != null) {
            cancelMissMessageById(findPhone.id)
        }
        return NotificationId(notificationId, phone, count)
    }

    /**
     * Returns the last matching entry's count, or 0 when the number has no entry.
     */
    private fun getMmsCountByNumber(phoneNum: String): Int {
        var count = 0
        for (missMessageNotification in missMessageNotifications) {
            if (missMessageNotification.phone == phoneNum) {
                count = missMessageNotification.count
            }
        }
        return count
    }

    /**
     * Total over all message entries, including a summary entry.
     */
    private fun getAllMmsCount(): Int {
        var count = 0
        for (missMessageNotification in missMessageNotifications) {
            count += missMessageNotification.count
        }
        return count
    }

    /**
     * Cancels every notification this app has posted, including status and service ones. It then
     * clears the missed-call, message, device-update, system-notice and offline collections.
     */
    fun cancelAll() {
        val nm = SimboxApp.instance.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        nm.cancelAll()
        missCallNotifications.clear()
        missMessageNotifications.clear()
        deviceUpdateNotifications.clear()
        systemNoticeNotifications.clear()
        deviceOfflineMap.clear()
    }

    /**
     * Checks the full IMEI string, not its last four digits.
     */
    fun hadShowDeviceUpdate(imei: String?): Boolean {
        return deviceUpdateNotifications.contains(imei)
    }

    // Device Upgrade Notifications
    @SuppressLint("StringFormatInvalid")
    fun showDeviceUpdateNotification(imei: String?, version: String?, context: Context, time: String?) {
        // The IMEI needs at least four characters, and its last four must parse as an Int because
        // they form the id. For example, "...1234" gives 1234 and "...0042" gives 42; IMEIs with
        // the same last four digits share one notification.
        if (imei.isNullOrEmpty() || imei.length < 4) {
            return
        }
        if (version.isNullOrEmpty()) {
            return
        }
        val simBoxId = imei.substring(imei.length - 4, imei.length)
        val title = SimboxApp.instance.getString(R.string.firm_version_update_notification_title)
        val content = SimboxApp.instance.getString(R.string.firm_version_update_notification, simBoxId)
        var longTime = System.currentTimeMillis()
        if (!TextUtils.isEmpty(time)) {
            longTime = time!!.toLong()
        }
        val notificationId = simBoxId.toInt()
        val intent = Intent(context, FirmwareUpdateActivity::class.java)
        intent.putExtra("imei", imei)
        // The request code equals the notification id, so each device has its own activity
        // PendingIntent carrying its imei.
        val contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val nm =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val builder = createNotificationCompatBuilder(
            "system_channel",
            isSilent
        )
        nm.notify(
            notificationId,
            getDefaultNotification(
                longTime,
                title,
                content,
                content,
                true,
                contentIntent,
                getCancelPendingIntent(TYPE_DEVICE_UPDATE, notificationId),
                builder
            )
        )
        // Recorded by full IMEI for hadShowDeviceUpdate and the cancel methods.
        deviceUpdateNotifications.add(imei)
    }

    /**
     * Recomputes the same last-four-character id used when posting. IMEIs shorter than four
     * characters are ignored.
     */
    fun cancelDeviceUpdateByImei(imei: String?) {
        if (imei.isNullOrEmpty() || imei.length < 4) {
            return
        }
        val simBoxId = imei.substring(imei.length - 4, imei.length)
        val notificationId = simBoxId.toInt()
        cancelNotification(notificationId)
        deviceUpdateNotifications.remove(imei)
    }

    /**
     * Derives each notification's id from a stored IMEI the same way, then empties the list.
     */
    private fun cancelAllDeviceUpdate() {
        for (imei in deviceUpdateNotifications) {
            val simBoxId = imei.substring(imei.length - 4, imei.length)
            cancelNotification(simBoxId.toInt())
        }
        deviceUpdateNotifications.clear()
    }

    /**
     * progress is drawn against a maximum of 100, and at exactly 100 the text switches to the
     * installing message. Each call reposts under appUpdateNotificationId.
     */
    fun updateNotification(progress: Int) {
        val builder: NotificationCompat.Builder =
            createNotificationCompatBuilder("service_channel", false)
        builder.setContentTitle(SimboxApp.instance.getString(R.string.app_name))
            .setContentText(SimboxApp.instance.getString(R.string.downloading_update))
        builder.setProgress(100, progress, false)
        if (progress == 100) {
            builder.setContentText(SimboxApp.instance.getString(R.string.installing))
        }
        val mNotificationManager = SimboxApp.instance.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        val notification = builder.build()
        mNotificationManager.notify(appUpdateNotificationId, notification)
    }

    fun cancelUpdateNotification() {
        val mNotificationManager = SimboxApp.instance.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        mNotificationManager.cancel(appUpdateNotificationId)
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT means this and the expired notice reuse one
     * PendingIntent, refreshed with the latest intent's extras.
     */
    fun userSubscriptionComingExpiredNotification(activity: Activity, intent: Intent) {
        val builder: NotificationCompat.Builder =
            createNotificationCompatBuilder("system_channel", isSilent)
        val contentIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        builder.setContentIntent(contentIntent)
        builder.setContentTitle(
            SimboxApp.instance.getString(R.string.subscription_is_comming_expired_title)
        )
        builder.setContentText(
            SimboxApp.instance.getString(R.string.subscription_is_comming_expired_content)
        )
        val mNotificationManager = SimboxApp.instance.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        val notification = builder.build()
        mNotificationManager.notify(userSubscriptionComingExpiredNotificationId, notification)
    }

    fun userSubscriptionComingExpiredNotificationOver(
        activity: Activity, intent: Intent
    ) {
        val builder: NotificationCompat.Builder =
            createNotificationCompatBuilder("system_channel", isSilent)
        val contentIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        builder.setContentIntent(contentIntent)
        builder.setContentTitle(SimboxApp.instance.getString(R.string.subscription_over_expired_title))
        builder.setContentText(SimboxApp.instance.getString(R.string.subscription_over_expired_content))
        val mNotificationManager = SimboxApp.instance.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        val notification = builder.build()
        mNotificationManager.notify(userSubscriptionComingExpiredNotificationId, notification)
    }

    fun cancelUserSubscriptionComingExpiredNotification() {
        val mNotificationManager = SimboxApp.instance.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        mNotificationManager.cancel(userSubscriptionComingExpiredNotificationId)
    }

    // Shows the auto-launch permission notification
    fun showAutoLaunchNotification(time: String? = null) {
        val title = SimboxApp.instance.getString(R.string.auto_launch_tips_title)
        val content = SimboxApp.instance.getString(R.string.auto_launch_tips_content)
        val longTime = System.currentTimeMillis()
        val notificationId = System.currentTimeMillis().toInt()

        var intent = Intent(SimboxApp.instance, PermissionOperationGuideActivity::class.java)
        if (Constants.openPermissionController()) {
            intent = Intent(SimboxApp.instance, PermissionControllerActivity::class.java)
        }
        val contentIntent =
            PendingIntent.getActivity(SimboxApp.instance, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val nm =
            SimboxApp.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val builder = createNotificationCompatBuilder(
            "system_channel",
            isSilent
        )
        nm.notify(
            notificationId,
            getDefaultNotification(
                longTime,
                title,
                content,
                content,
                true,
                contentIntent,
                getCancelPendingIntent(TYPE_PERMISSION, notificationId),
                builder
            )
        )
    }

    // Display SIM card restrictions
    fun showSimRuleNotification(time: String?) {
        val title = SimboxApp.instance.getString(R.string.one_china_telecom)
        val content = SimboxApp.instance.getString(R.string.one_china_telecom_content)
        val longTime = System.currentTimeMillis()
        val notificationId = System.currentTimeMillis().toInt()
        val intent = Intent(SimboxApp.instance, HelpCenterActivity::class.java)
        val contentIntent = PendingIntent.getActivity(
            SimboxApp.instance, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
        )
        val nm =
            SimboxApp.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val builder = createNotificationCompatBuilder(
            "service_channel",
            false
        )
        nm.notify(
            notificationId,
            getDefaultNotification(
                longTime,
                title,
                content,
                content,
                true,
                contentIntent,
                getCancelPendingIntent(TYPE_PERMISSION, notificationId),
                builder
            )
        )
    }

    /**
     * Cancels each recorded id on screen.
     */
    fun cancelSystemNoticeNotifications() {
        val nm =
            SimboxApp.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        for (notificationId in systemNoticeNotifications) {
            nm.cancel(notificationId)
        }
    }

    /**
     * Display internal announcements
     */
    fun showSystemNotice(title: String, content: String, bundle: Bundle, type: String) {
        val longTime = System.currentTimeMillis()
        var notificationId = longTime.toInt()
        if (type == TYPE_NOTICE_UPDATE) {
            // Use simbox ID instead, easy to cancel
            val imei = bundle.getString("imei", "")
            if (imei.isNotEmpty()) {
                notificationId = imei.substring(imei.length - 4, imei.length).toInt()
                deviceUpdateNotifications.add(imei)
            }
        }

        bundle.putString(TYPE, type)
        bundle.putInt(NOTIFICATION_ID, notificationId)
        val nm =
            SimboxApp.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val builder = createNotificationCompatBuilder(
            "system_channel",
            isSilent
        )
        nm.notify(
            notificationId,
            getDefaultNotification(
                longTime,
                title,
                content,
                content,
                true,
                getClickPendingIntent(notificationId, bundle),
                getCancelPendingIntent(TYPE_PERMISSION, notificationId),
                builder
            )
        )
        // Only system and permission-setting notices are tracked for
        // cancelSystemNoticeNotifications.
        if (type == TYPE_NOTICE_SYSTEM || type == TYPE_NOTICE_PERMISSION_SETTING) {
            systemNoticeNotifications.add(notificationId)
        }
    }

    /**
     * Cancel Device Offline Notifications
     */
    fun cancelDeviceOfflineNotify(imei: String?) {
        if (deviceOfflineMap.containsKey(imei) && deviceOfflineMap[imei] != null) {
            val notifyId = deviceOfflineMap[imei]!!
            val nm =
                SimboxApp.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nm.cancel(notifyId)
            deviceOfflineMap.remove(imei.toString())
        }
    }

    /**
     * Cancel all device offline notifications
     */
    fun cancelAllDeviceOfflineNotify() {
        // Cancels every stored offline id, then empties the map.
        val nm =
            SimboxApp.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        for (notificationId in deviceOfflineMap.values) {
            nm.cancel(notificationId)
        }
        deviceOfflineMap.clear()
    }

    /**
     * Show device offline notifications
     */
    fun showDeviceOfflineNotify(title: String, content: String, imei: String?) {
        val longTime = System.currentTimeMillis()
        var notificationId = longTime.toInt()
        if (imei.isNullOrEmpty()) {
            return
        }
        if (deviceOfflineMap.containsKey(imei) && deviceOfflineMap[imei] != null) {
            notificationId = deviceOfflineMap[imei]!!
        } else {
            deviceOfflineMap[imei] = notificationId
        }

        val bundle = Bundle()
        bundle.putString(TYPE, TYPE_DEVICE_OFFLINE)
        bundle.putInt(NOTIFICATION_ID, notificationId)
        bundle.putBoolean("GoToPersonal", true)
        bundle.putString("imei", imei)

        val nm =
            SimboxApp.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val builder = createNotificationCompatBuilder(
            "system_channel",
            isSilent
        )
        nm.notify(
            notificationId,
            getDefaultNotification(
                longTime,
                title,
                content,
                content,
                true,
                getClickPendingIntent(notificationId, bundle),
                getCancelPendingIntent(TYPE_PERMISSION, notificationId),
                builder
            )
        )
    }

    /**
     * Re-evaluated from SilentModeManager on every read, so the channel choice follows the current
     * time.
     */
    val isSilent: Boolean
        get() = SilentModeManager.isTimeInSilentMode()
}
