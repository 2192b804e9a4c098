/*
 * Receives Huawei push callbacks and turns them into app actions. Token callbacks hand the new
 * token to UKSDKManager and, for a logged-in user, send it to the server through
 * UpdatePushTokenService. Data messages first acknowledge the push to the server. They then either
 * refresh access state on a running LinphoneService or start that service once the user agreement
 * is accepted, and finally call RequestLooper.startHoldIp(). Notification taps parse the first
 * JSON object of the payload and pick which activity to open.
 */
package com.ixvonia.simbox.receiver

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.huawei.hms.support.api.push.PushReceiver
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.push.server.service.UpdatePushTokenService
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.http.HttpUtil
import com.ixvonia.simbox.http.request.PushCallbackRequest
import com.ixvonia.simbox.linphone.LinphoneService
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.RequestLooper
import com.ixvonia.simbox.view.activity.BrowserActivity
import com.ixvonia.simbox.view.activity.FirmwareUpdateActivity
import com.ixvonia.simbox.view.activity.PermissionControllerActivity
import com.ixvonia.simbox.view.activity.PermissionOperationGuideActivity
import com.ixvonia.simbox.view.activity.SplashActivity

import org.json.JSONArray
import org.json.JSONObject

class HwPushBroadcastReceiver : PushReceiver() {
  companion object {
    private const val TAG = "HwPushBroadcastReceiver"
  }
  override fun onToken(context: Context, token: String, bundle: Bundle?) {
    // The login state and previous token are read before the new token is stored; the old token is
    // used only in the log.
    val loginSuccess = UKSDKManager.userManager.isLoginSuccessful()
    val oldToken = UKSDKManager.getMarkedPushToken()
    UKSDKManager.setPushToken("HuaWei",token)
    Timber.e("oldToken = $oldToken , PUSH_TOKEN = $token , loginSuccess = $loginSuccess")
    // The upload happens only when a user is logged in and the token is non-empty; otherwise the
    // token is only handed to UKSDKManager.
    if(loginSuccess && token.isNotEmpty()){
      token.let { UpdatePushTokenService.updatePushTokenToServer("HuaWei", it) }
    }
  }

  /**
   * Returns false on every path.
   */
  override fun onPushMsg(context: Context, msgBytes: ByteArray, bundle: Bundle): Boolean {
    Timber.d("华为  onPushMsg  msgBytes = ${String(msgBytes)}   $bundle")
    try {
      // The payload must be a JSON object with string fields "pushId" and "callid". A parse error
      // or missing key throws, skips the callback and is only logged, so the service handling
      // below still runs.
      val jsonobject = JSONObject(String(msgBytes))
      val pushId = jsonobject.getString("pushId")
      val callId = jsonobject.getString("callid")//需要返回给服务器的数据
      HttpUtil.pushCallback(PushCallbackRequest(callId, pushId),null)
    } catch (e: Exception) {
      Timber.d("error = $e")
    }
    when {
      SimboxApp.instance.checkLinPhoneServiceIsRun() -> {
        UKSDKManager.getAccessManager().refreshAccessWhitState()
      }
      else -> {
        if (!(SimboxApp.instance.getUserAgreementState(context))) {
          // Returning here also skips RequestLooper.startHoldIp() below.
          return false
        }
        LinphoneService.startService(context)
      }
    }
    RequestLooper.startHoldIp()
    return false
  }

  override fun onPushState(context: Context?, connectState: Boolean) {
    Timber.i("连接到华为推送服务器：${if(connectState) 
      "connected" else "disconnected"}")
  }

  /**
   * super.onEvent runs first; only notification-open and button-click events are handled.
   */
  override fun onEvent(context: Context?, event: Event?, bundle: Bundle?) {
    super.onEvent(context, event, bundle)
    Timber.d("onEvent $event")
    Timber.d("bundle $bundle")
    // Calling equals on the constant keeps a null event from throwing.
    if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
      try {
        Timber.d("id ${bundle?.getInt("pushNotifyId", 0).toString()}")
        val message = bundle?.getString("pushMsg")
        Timber.d("message $message")
        // pushMsg must be a JSON array whose first element drives routing. An empty array, a
        // non-array value or a missing key throws and lands in the catch below, so nothing opens.
        val jsonObject = JSONArray(message).getJSONObject(0)
        var intent = Intent(context, SplashActivity::class.java)
        // Checks run in order: a "call" key wins over "sms", and both win over "messageType". For
        // example, {"sms":1,"call":1} sets GoToHistory. With none of these keys, or with an
        // unlisted messageType, SplashActivity opens with no extras.
        when {
          jsonObject.has("call") -> {
            intent.putExtra("GoToHistory", true)
          }
          jsonObject.has("sms") -> {
            intent.putExtra("GoToChat", true)
          }
          jsonObject.has("messageType") -> {
            when(jsonObject.getString("messageType")){
              "upgrade" -> {
                // The firmware screen opens only for a logged-in user; a logged-out tap returns
                // after the ActivityUtils call, as "system" does.
                if (UKSDKManager.userManager.isLoginSuccessful()) {
                  val imei = jsonObject["imei"].toString()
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
                // Constants.openPermissionController() chooses between the controller screen and
                // the guide screen.
                intent = if(Constants.openPermissionController()){
                  Intent(context, PermissionControllerActivity::class.java)
                }else{
                  Intent(context, PermissionOperationGuideActivity::class.java)
                }
              }
              "survey" -> {
                // Survey opens BrowserActivity with the payload's url and returns, skipping the
                // flag and startActivity steps below.
                val url = jsonObject["url"].toString()
                BrowserActivity.start(context, "", url)
                return
              }
            }
          }
        }
        Timber.e(String.format("intent = %s    message = %s",intent,message))
        // Starting an activity from a receiver's context needs FLAG_ACTIVITY_NEW_TASK; the
        // assignment replaces any flags already set.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // A null context throws here and is logged by the catch.
        context!!.startActivity(intent)
      } catch (e: Exception) {
        Timber.e("onEvent  error = $e")
      }
    }
  }
}
