/*
 * Gates and launches an outgoing SIP call screen from a map holding phone_imsi and phone_num, plus
 * optional boxCallId and breakInFlag. checkAndCall looks up the cards for the IMSI and takes the
 * MiFi path when the first card's IMEI is a known MiFi device, or the subscription path otherwise.
 * Both paths end in doCall once their package check passes. doCall runs a chain of guards and
 * starts CallActivity only if all of them pass, so every path emits true only when the call screen
 * was actually started.
 */
package com.ixvonia.simbox.business.linphone

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.raizlabs.android.dbflow.rx2.language.RXSQLite
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.mifi.MiFiManager
import com.ixvonia.simbox.business.subscription.util.UserSubscriptionUtil
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.models.CallLogModel
import com.ixvonia.simbox.dbflow.models.CallLogModel_Table
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.NoDoubleClickUtils
import com.ixvonia.simbox.util.PermissionManager
import com.ixvonia.simbox.util.PermissionUtil
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.SipPhoneUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.filterNull
import com.ixvonia.simbox.view.activity.CallActivity
import com.ixvonia.simbox.view.activity.DialogActivity
import com.yanzhenjie.permission.AndPermission

import io.reactivex.Observable
import io.reactivex.Single

import java.util.HashMap

@SuppressLint("CheckResult")
object SimCallManager{

    /**
     * doCall runs right here, as the Observable is built, not when it is subscribed; without a
     * MiFi service the purchase dialog is posted to the UI thread and false is emitted.
     */
    private fun checkMiFiPackages(map: HashMap<String, String>, activity: FragmentActivity): Observable<Boolean> {
        if (MiFiManager.getHasMiFiService()){
            return Observable.just(doCall(activity, map = map))
        }
        if (activity!=null && activity is  Activity){
            activity.runOnUiThread {
                val bundle = Bundle()
                bundle.putString("type", "NOT_BUY_MIFI_SERVICE")
                ActivityUtils.startActivity(bundle, DialogActivity::class.java)
            }
        }else{
            ToastUtils.makeToastOnUIShort(SimboxApp.instance.getString(R.string.user_has_not_valid_goods))
        }
        return Observable.just(false)
    }

    /**
     * A missing subscription for phone_imsi short-circuits to false, so doCall and its toasts are
     * skipped.
     */
    private fun checkBoxPackages(map: HashMap<String, String>, activity: FragmentActivity): Observable<Boolean> {
        return UserSubscriptionUtil.isUserHasSubscriptionObservable(map["phone_imsi"], activity)
            .map {
                if (!it){
                    return@map false
                }else{
                    return@map doCall(activity, map = map)
                }
            }
    }

    /**
     * Each failing guard shows its own feedback and returns false. Without RECORD_AUDIO the
     * permission is requested and false is returned at once, so the user has to dial again after
     * granting it; a denial opens the permission prompt instead.
     */
    private fun doCall(activity: FragmentActivity, map: HashMap<String, String>): Boolean {
        //检查权限
         if (!AndPermission.hasPermissions(activity, Manifest.permission.RECORD_AUDIO)) {
            PermissionUtil.requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO),
                object : PermissionUtil.PermissionCallback {
                    override fun onPermissionSuccess(grantPermissions: MutableList<String>) {
                    }

                    override fun onPermissionFail(grantPermissions: MutableList<String>) {
                        PermissionManager.goToGrantedPermission(activity,
                            SimboxApp.instance.getString(R.string.permission_audio_permission_unavailable_title),
                            SimboxApp.instance.getString(R.string.permission_audio_permission_unavailable_content), true, true)
                    }
                })
             return false
        }
        // 判断是否被限制呼叫
        val limitTime = SharedPreferencesUtils.getLong(SimboxApp.instance, "next_call_time", -1L)
        val currentTime = System.currentTimeMillis()
        Timber.d("call act")
        if (limitTime != -1L && currentTime < limitTime) {
            // 被限制呼叫直接弹窗
            val last_limit_code = SharedPreferencesUtils.getInt(SimboxApp.instance, "last_limit_code", -1)
            val intent = Intent(SimboxApp.instance, DialogActivity::class.java)
            // Any other stored code still opens DialogActivity, just without a type extra.
            when (last_limit_code) {
                814 -> {
                    intent.putExtra("type", "AUTH_FAIL")
                }
                668 -> {
                    intent.putExtra("type", "INSUFFICIENT")
                }
                825 -> {
                    intent.putExtra("type", "PURCHASE_PACKAGE")
                }
            }

            // NEW_TASK is required because the start goes through the application context rather
            // than an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            SimboxApp.instance.startActivity(intent)
            return false
        }

        //处理sip不在线和有无网状态
        //增加GSM通话检查
        if (SipPhoneUtil.isGsmCalling()){
            ToastUtils.makeToastOnUIShort(SimboxApp.instance.resources.getString(R.string.dialing_page_gsm_calling))
            return false
        }
        // Any Linphone state other than 2 blocks dialing; the toast tells no network
        // (CURRENT_NETWORK_STATE of 0 or less) apart from a SIP link that is still connecting.
        if (SipPhoneUtil.getCurrentLinphoneState() != 2) {
            if (Constants.CURRENT_NETWORK_STATE <= 0) {
                ToastUtils.makeToastOnUIShort(SimboxApp.instance.resources.getString(R.string.message_without_net))
            } else {
                ToastUtils.makeToastOnUIShort(SimboxApp.instance.resources.getString(R.string.sip_connecting))
            }
            return false
        }
        // A missing key and an empty string both count as no number.
        if (TextUtils.isEmpty(map["phone_num"])) {
            ToastUtils.makeToastOnUIShort(SimboxApp.instance.resources.getString(R.string.message_null_number))
            Timber.e("doCall phoneNumber is null")
            return false
        }
        Timber.d("isCallActivityRunning = ${ActivityUtils.isActivityExistsInStack(CallActivity::class.java)}   isInCall =  ${SipPhoneUtil.isInCall()}    data = $map")
        // Only one SIP call at a time is allowed, so a second dial during a call is refused.
        if (SipPhoneUtil.isInCall()) {
            ToastUtils.makeToastOnUIShort(SimboxApp.instance.resources.getString(R.string.dialing_again_with_one_doing_tip))
            return false
        }

              // Repeated starts within 1000 ms are dropped; because this guard sits after the
              // others, attempts rejected earlier never reach it.
              if(NoDoubleClickUtils.isDoubleClick(1000)){
                  Timber.e("1秒钟之内屏蔽多次启动通话界面的操作")
                  return  false
              }
        // NEW_TASK together with CLEAR_TASK leaves CallActivity as the only activity in its task;
        // IMSI, number and boxCallId travel as extras, with boxCallId passed through filterNull.
        val intent = Intent(SimboxApp.instance, CallActivity::class.java)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.putExtra("CURRENT_DIAL_TYPE", CallActivity.Type.DIAL)

        intent.putExtra("CURRENT_DIAL_IMSI", map["phone_imsi"])
        intent.putExtra("CURRENT_DIAL_NUM", map["phone_num"])
        intent.putExtra("boxCallId", filterNull(map["boxCallId"]))
        // breakInFlag is forwarded only when the caller put that key in the map.
        if(map.containsKey("breakInFlag")){
            intent.putExtra("breakInFlag",map["breakInFlag"])
        }
          // isCallEnd is cleared before the activity starts, so readers of this flag see a call in
          // progress.
          SharedPreferencesUtils.putBoolean(SimboxApp.instance, "isCallEnd",false)
        //记录下拨打电话号码，用来redial的时候，用来拨打号码
       SharedPreferencesUtils.putString(activity,"RECENT_DIALING_NUM",map["phone_num"])
        SimboxApp.instance.startActivity(intent)
        return true
    }

    /**
     * Reports only whether a SIP call is in progress.
     */
    fun notOperateSimbox():Boolean{
        return SipPhoneUtil.isInCall()
    }

    @JvmStatic
    var mLimitCallEndTimeMillis = 0L

    /**
     * An empty card list falls back to the subscription check, and only the first card's IMEI is
     * compared with the MiFi device list. The RxUtil.ioMain transformer is applied after the
     * branch, so it covers the whole chain.
     */
    fun checkAndCall(activity: FragmentActivity, map: HashMap<String, String>) : Observable<Boolean> {
        return CardInfoManager.getCards(map["phone_imsi"])
             /**
             * MIFI对应套餐
             */
            .flatMap {
                if (it.isNotEmpty()){
                    if (DeviceManager.getMiFiDeviceImeiList().contains(it[0].imei)) {
                        checkMiFiPackages(map, activity)
                    }else{
                        checkBoxPackages(map, activity)
                    }
                }else{
                    checkBoxPackages(map, activity)
                }
            }
            .compose(RxUtil.ioMain())
    }

    /**
     * Marks every unread CallLogModel row for the IMSI as read and emits the update result; a null
     * or empty IMSI gives an error Single, so no query without an IMSI filter is run.
     */
    fun markDialHistoryRead(imsi: String?):Single<Long>{
        return if (imsi.isNullOrEmpty()){
            Single.error(RuntimeException("markDialHistoryRead update dialHistory isRead imsi is null or empty"))
        }else{
            // The isRead = false condition keeps rows that are already read out of the update.
            RXSQLite.rx(
                SQLite.update(CallLogModel::class.java)
                    .set(CallLogModel_Table.isRead.eq(true))
                    .where(CallLogModel_Table.isRead.eq(false))
                    .and(CallLogModel_Table.imsi.eq(imsi))
            ).executeUpdateDelete()
        }
    }

}
