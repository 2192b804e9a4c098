/*
 * Receives Xiaomi push callbacks and maps them onto the same app actions as the Huawei receiver.
 * Pass-through messages start or refresh LinphoneService and then call
 * RequestLooper.startHoldIp(), without parsing the payload. Notification clicks route first by
 * message title and then by the "messageType" extra to an activity. Command results carry the
 * registration token, which is stored under "XiaoMi" and sent to the server for a logged-in user.
 */
package com.ixvonia.simbox.receiver

import android.content.Context
import android.content.Intent

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.push.server.service.UpdatePushTokenService
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.linphone.LinphoneService
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.RequestLooper
import com.ixvonia.simbox.view.activity.BrowserActivity
import com.ixvonia.simbox.view.activity.FirmwareUpdateActivity
import com.ixvonia.simbox.view.activity.PermissionControllerActivity
import com.ixvonia.simbox.view.activity.PermissionOperationGuideActivity
import com.ixvonia.simbox.view.activity.SplashActivity
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

class MiPushBroadcastReceiver : PushMessageReceiver() {
  companion object {
    private const val TAG = "MiPushBroadcastReceiver"
  }

  /**
   * Unlike the Huawei path, no server callback is sent; the message is only logged.
   */
  override fun onReceivePassThroughMessage(context: Context?, miPushMessage: MiPushMessage?) {
    super.onReceivePassThroughMessage(context, miPushMessage)
    Timber.d("小米  onReceivePassThroughMessage: $miPushMessage")
    when {
      SimboxApp.instance.checkLinPhoneServiceIsRun() -> {
        UKSDKManager.getAccessManager().refreshAccessWhitState()
      }
      else -> {
        // With a null context nothing is started, but startHoldIp below still runs; only a
        // declined user agreement skips it.
        if(context != null){
          if (!(SimboxApp.instance.getUserAgreementState(context))) {
            return
          }
          LinphoneService.startService(context)
        }
      }
    }
    RequestLooper.startHoldIp()
  }

  /**
   * Any failure, including a null message or context, is caught and logged, so a bad click opens
   * nothing.
   */
  override fun onNotificationMessageClicked(context: Context?, miPushMessage: MiPushMessage?) {
    super.onNotificationMessageClicked(context, miPushMessage)
    Timber.d("onNotificationMessageClicked miPushMessage = $miPushMessage")
    try {
      var intent = Intent(context, SplashActivity::class.java)
      when {
        // The title is matched by substring, and "sms" is checked before "call". A title
        // containing both opens chat, where the Huawei receiver would open history.
        miPushMessage!!.title.contains("sms") -> {
          intent.putExtra("GoToChat", true)
        }
        miPushMessage.title.contains("call") -> {
          intent.putExtra("GoToHistory", true)
        }
        else -> {
          // Titles matching neither word fall back to the "messageType" extra; an unlisted value
          // keeps the plain SplashActivity intent.
          when (miPushMessage.extra.get("messageType").toString()) {
            "survey" -> {
              val url = miPushMessage.extra.get("url")
              BrowserActivity.start(context, "", url)
              return
            }
            "upgrade" -> {
              // imei is read before the login check; a logged-out tap returns after the
              // ActivityUtils call without opening the firmware screen.
              val imei = miPushMessage.extra.get("imei").toString()
              if (UKSDKManager.userManager.isLoginSuccessful()) {
                intent = Intent(context, FirmwareUpdateActivity::class.java)
                intent.putExtra("imei", imei)
              } else {
                ActivityUtils.goToCurrentActivity(context, SplashActivity::class.java)
                return
              }
            }
            "system" -> {
              ActivityUtils.goToCurrentActivity(context, SplashActivity::class.java)
              return
            }
            "permission" -> {
              // Constants.openPermissionController() picks the controller screen over the guide
              // screen.
              intent = if(Constants.openPermissionController()){
                Intent(context, PermissionControllerActivity::class.java)
              }else{
                Intent(context, PermissionOperationGuideActivity::class.java)
              }
            }
          }
        }
      }
      Timber.e(String.format("intent = %s    message = %s",intent,miPushMessage))
      // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context; the
      // assignment replaces earlier flags.
      intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
      context!!.startActivity(intent)
    }catch (e : Exception){
      Timber.e("onNotificationMessageClicked error = $e")
    }
  }

  /**
   * Only the "register" command is acted on; other commands are just logged.
   */
  override fun onCommandResult(context: Context?, message: MiPushCommandMessage?) {
    val command = message?.command
    // cmdArg1 is the first command argument, or null when the list is null or empty.
    val cmdArg1 = ((if (message?.commandArguments != null && message.commandArguments
          .isNotEmpty()
    ) message.commandArguments[0] else null))
    Timber.d("onCommandResult command = $command")
    when{
      "register" == command -> {
        // Result codes are compared as strings, so a code of 0 gives "0" and counts as success.
        if (message?.resultCode.toString() == 0.toString()) {
          val loginSuccess = UKSDKManager.userManager.isLoginSuccessful()
          val oldToken = UKSDKManager.getMarkedPushToken()
          // cmdArg1 is stored after toString(), so a null argument becomes the text "null".
          UKSDKManager.setPushToken("XiaoMi", cmdArg1.toString())
          Timber.e("oldToken = $oldToken , PUSH_TOKEN = $cmdArg1 , loginSuccess = $loginSuccess")
          // The upload happens only when a user is logged in and the string is non-empty; the old
          // token read above is used only in the log.
          if(loginSuccess && cmdArg1.toString().isNotEmpty()){
            cmdArg1.toString().let { UpdatePushTokenService.updatePushTokenToServer("XiaoMi", it) }
          }
        }
      }
    }
  }
}
