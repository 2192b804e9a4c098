/*
 * Runs the Linphone SIP core as an Android foreground service and turns its call and registration
 * callbacks into saved preferences, notifications, call screen launches, missed-call records and
 * reports to the access SDK. onCreate hands the whole setup to the Lp thread and publishes the
 * static instance only after the manager, listener and keep-alive alarm exist, so isReady() and
 * instance() succeed only after that; onStartCommand puts the service in the foreground. The call
 * callbacks work together through the "CURRENT_CALL_ID" and "callId" preference keys. onDestroy
 * undoes the registrations and, unless Constants.STOPSE_RVICE_HAND is set, schedules a job and
 * starts the service again. The nested ActivityMonitor counts resumed activities to switch
 * friend-list subscription between foreground and background.
 */
package com.ixvonia.simbox.linphone;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ixvonia.sdk.UKSDKManager;
import com.ixvonia.sdk.access.AccessStatus;
import com.ixvonia.sdk.common.network.NetworkReceiver;
import com.ixvonia.sdk.common.utils.BootModeUtil;
import com.ixvonia.sdk.common.utils.Timber;
import com.ixvonia.sdk.common.utils.TimberEx;
import com.ixvonia.simbox.R;
import com.ixvonia.simbox.SimboxApp;
import com.ixvonia.simbox.business.cardstate.CardStateManager;
import com.ixvonia.simbox.constants.Constants;
import com.ixvonia.simbox.events.FireGlobalEvent;
import com.ixvonia.simbox.events.LinphoneServiceReady;
import com.ixvonia.simbox.events.OnSipStateChangeEvent;
import com.ixvonia.simbox.http.ExceptionUpload;
import com.ixvonia.simbox.keepalive.JobSchedulerService;
import com.ixvonia.simbox.linphone.compatibility.Compatibility;
import com.ixvonia.simbox.receiver.ScreenLockReceiver;
import com.ixvonia.simbox.util.ActivityUtils;
import com.ixvonia.simbox.util.DeviceManager;
import com.ixvonia.simbox.util.DeviceUtil;
import com.ixvonia.simbox.util.EventBusUtil;
import com.ixvonia.simbox.util.LogUtils;
import com.ixvonia.simbox.util.RequestLooper;
import com.ixvonia.simbox.util.SharedPreferencesUtils;
import com.ixvonia.simbox.util.SipPhoneUtil;
import com.ixvonia.simbox.util.Utils;
import com.ixvonia.simbox.util.ViewUtil;
import com.ixvonia.simbox.util.notification.SimboxNotificationManager;
import com.ixvonia.simbox.view.activity.CallActivity;
import com.ixvonia.simbox.voip.error.GCVOIPQ850ErrorCode;
import com.ixvonia.simbox.voip.error.GCHangUpReason;
import com.ixvonia.simbox.voip.error.GCVOIPSipErrorCode;

import java.util.ArrayList;
import java.util.HashMap;

import org.linphone.core.CallDirection;
import org.linphone.core.ErrorInfo;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallLog;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneCoreFactoryImpl;
import org.linphone.core.LinphoneCoreListenerBase;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.mediastream.Version;

public final class LinphoneService extends Service {

    /**
     * Set at the end of the Lp-thread setup and cleared in onDestroy; the core callbacks check it
     * for null and drop events while it is unset.
     */
    private static LinphoneService instance;
    /**
     * Gates the SIP status notifications shown from globalState and changeRegisterState; a static
     * boolean starts as false.
     */
    private static boolean showNotification;
    private CardStateManager cardStateManager;
    /**
     * Starts true, so isReady() in practice depends only on whether instance has been published.
     */
    private boolean mTestDelayElapsed = true;
    /**
     * Created once by initLinphoneCoreListener, added to the core there and removed from it in
     * onDestroy.
     */
    private LinphoneCoreListenerBase mListener;
    /**
     * Non-null while the monitor is registered with the Application; setupActivityMonitor uses it
     * to avoid registering twice, and onDestroy uses it to unregister.
     */
    private Application.ActivityLifecycleCallbacks activityCallbacks;

    private static final String TAG = "LinphoneService";
    /**
     * Shared by this service's foreground notification and InnerService, which posts and then
     * cancels a notification under the same id.
     */
    private static final int ID_NOTIF = 5201314;
    private NotificationManager mNotificationManager;

    /**
     * @return true if Linphone Service is ready.
     */
    public static boolean isReady() {
        // True only once onCreate's Lp-thread setup has assigned instance, and false again once
        // onDestroy has cleared it.
        return instance != null && instance.mTestDelayElapsed;
    }

    /**
     * Start Linphone Service.
     */
    public static void startService(Context context) {
        Timber.i("linphone startService");
        // From Android O, a background start must use startForegroundService, and the service must
        // then call startForeground, which onStartCommand does on every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context, LinphoneService.class));
        } else {
            context.startService(new Intent(context, LinphoneService.class));
        }
    }


    /**
     * Throws until the service is ready, so callers that may run early must check isReady() first.
     */
    public static LinphoneService instance() {
        if (isReady())
            return instance;
        throw new RuntimeException("LinphoneService not instantiated yet");
    }

    /**
     * Called by InactivityChecker about 2 seconds after the last tracked activity pauses; turns
     * friend-list subscription off when the preference enables it and the manager exists.
     */
    protected void onBackgroundMode() {
        Timber.d("App has entered background mode isFriendlistsubscriptionEnabled = " + LinphonePreferences.instance().isFriendlistsubscriptionEnabled());
        if (LinphonePreferences.instance() != null && LinphonePreferences.instance().isFriendlistsubscriptionEnabled()) {
            if (LinphoneManager.isInstanciated()) {
                LinphoneManager.getInstance().subscribeFriendList(false);
            }
        }
    }

    /**
     * Called by checkActivity when a tracked activity resumes after a background period; the work
     * is posted to the Lp thread, where the core is set up.
     */
    protected void onForegroundMode() {
            UIThreadDispatcher.dispatchLp(() -> {
                if (LinphonePreferences.instance() != null && LinphonePreferences.instance().isFriendlistsubscriptionEnabled()) {
                    if (LinphoneManager.isInstanciated()) {
                        LinphoneManager.getInstance().subscribeFriendList(true);
                    }
                }
            });
    }

    /**
     * Idempotent: a second call returns at once, so the Application never gets two monitors from
     * this service.
     */
    private void setupActivityMonitor() {
        if (activityCallbacks != null) return;

        activityCallbacks = new ActivityMonitor();
        getApplication().registerActivityLifecycleCallbacks(activityCallbacks);
    }

    /**
     * Reads a preference that onCreate forces to false on API 26 and later, so on those versions
     * this returns false.
     */
    private boolean displayServiceNotification() {
        return LinphonePreferences.instance().getServiceNotificationVisibility();
    }

    /**
     * Listens for connectivity changes; paired with unRegisterNetWorkReceiver in onDestroy.
     */
    private void registerNetWorkReceiver(){
        networkReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }
    /**
     * Clears the field after unregistering, so a second call does nothing.
     */
    private void unRegisterNetWorkReceiver(){
        if(networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    /**
     * Listens for screen on, screen off and user present (unlock) broadcasts.
     */
    private void registerScreenReceiver(){
        screenLockReceiver = new ScreenLockReceiver();
        IntentFilter filter  = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenLockReceiver,filter);
    }
    /**
     * Same pattern as unRegisterNetWorkReceiver: the field is cleared so repeated calls do
     * nothing.
     */
    private void unRegisterScreenReceiver(){
        if(screenLockReceiver != null) {
            unregisterReceiver(screenLockReceiver);
            screenLockReceiver = null;
        }
    }

    private NetworkReceiver networkReceiver;
    private ScreenLockReceiver screenLockReceiver;
    /**
     * Set when the Lp-thread setup begins; onCreate and onStartCommand log the time since then.
     */
    private long startTime;
    private long endTime;

    @Override
    public void onCreate() {
        super.onCreate();

        //同意《用户隐私条款》后再开启sip业务
        if(!SimboxApp.instance.getUserAgreementState(this)){
            // Returning here leaves instance null, so isReady() stays false and no core, listener
            // or receivers are set up for this run.
            return;
        }
        Timber.i("linphone onCreate");

        try {
            // Without a looper on the Lp thread nothing can be dispatched, so setup is skipped and
            // the service stays not ready.
            if (LpMainThread.getInstance(SimboxApp.instance).myLooper() == null) {
                return;
            }
            // Everything below runs later on the Lp thread, so onCreate returns before setup is
            // done and isReady() stays false until the instance is published. The surrounding try only covers
            // the looper check and the dispatch call, not exceptions thrown inside the posted
            // lambda.
            UIThreadDispatcher.dispatchLp(() -> {
                Timber.i("onCreate startService" + "  thread = " + Thread.currentThread().getName());
                startTime = System.currentTimeMillis();
                // Receivers and the activity monitor are registered before the core starts, so
                // their events can arrive while instance is still null.
                registerNetWorkReceiver();
                registerScreenReceiver();
                setupActivityMonitor();
                LinphonePreferences.instance().setContext(getBaseContext());
                // Collected Linphone logs go to the app's private files directory.
                LinphoneCoreFactory.instance().setLogCollectionPath(getFilesDir().getAbsolutePath());
                // The stored flag is read before setDebugEnabled(true) below forces the preference on. This
                // start uses the stored value, and later starts read true.
                boolean debugEnabled = LinphonePreferences.instance().isDebugEnabled();
                LinphoneCoreFactory.instance().enableLogCollection(debugEnabled);
                LinphoneCoreFactory.instance().setDebugMode(debugEnabled, getString(R.string.app_name));
                LinphonePreferences.instance().setDebugEnabled(true);
                dumpDeviceInformation();
                dumpInstalledLinphoneInformation();

                // On API 26 and later this turns the service-notification preference off, so
                // displayServiceNotification() returns false: the GlobalOn notification and the
                // registration-failure upload in the listener are then skipped.
                if (Version.sdkAboveOrEqual(Version.API26_O_80)) {
                    LinphonePreferences.instance().setServiceNotificationVisibility(false);
                }
                // The manager must exist before initLinphoneCoreListener, which adds the listener
                // to LinphoneManager.getLc().
                LinphoneManager.createAndStart(LinphoneService.this);

                initLinphoneCoreListener();

                // Audio settings are applied once the core has been created.
                SipPhoneUtil.initAudioSettings("");

                mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                // From here isReady() returns true; callbacks that arrived earlier were dropped by
                // their instance null checks.
                LinphoneService.instance = this;
                // One-shot broadcast to KeepAliveReceiver, scheduled with an elapsed-time wake-up
                // alarm so it fires even while the device sleeps.
                Intent alarmIntent = new Intent(LinphoneService.instance, KeepAliveReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(LinphoneService.instance, 0, alarmIntent, PendingIntent.FLAG_ONE_SHOT);
                AlarmManager alarmManager = (AlarmManager) instance.getSystemService(Context.ALARM_SERVICE);
                int ALARM_TYPE = AlarmManager.ELAPSED_REALTIME_WAKEUP;
                // 10 * 60 * 1000 = 600000 ms, so the first keep-alive fires ten minutes after
                // setup.
                long futureInMillis = SystemClock.elapsedRealtime() + 10 * 60 * 1000;
                com.ixvonia.simbox.linphone.compatibility.Compatibility.scheduleAlarm(alarmManager, ALARM_TYPE, futureInMillis, pendingIntent);
                Timber.d("startLinphoneService and send message login");
                // Posted after instance is set, so subscribers that call instance() in response do
                // not throw.
                EventBusUtil.post(new LinphoneServiceReady());
                // The card state manager is created only once per service object and is released
                // in onDestroy.
                if(cardStateManager == null){
                    cardStateManager = new CardStateManager(instance);
                    cardStateManager.onCreate();
                }
                endTime = System.currentTimeMillis();
                Timber.d("LinphoneService onCreate use Time  :   " + (endTime - startTime));
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the foreground notification from the last card counts kept in Constants, so it
     * matches the latest known card status.
     */
    private void startForeground() {
        startForeground(ID_NOTIF, SimboxNotificationManager.INSTANCE.getCardStatusNotifi(Constants.lastCardStatus, Constants.lastOnLineSize, Constants.lastTotalCard,false));
    }

    /**
     * Creates the core listener only once; it handles call states, the global state, registration
     * states and one chat message callback.
     */
    private void initLinphoneCoreListener() {
        if (mListener == null) {
            mListener = new LinphoneCoreListenerBase() {
                // Starts at -1 so the first registration state that reaches the comparison counts
                // as a change, as long as the mapping returns something other than -1.
                private int oldState = -1;

                @Override
                public void callState(LinphoneCore linphoneCore, final LinphoneCall call, LinphoneCall.State state, String s, int reason, String errorMsg) {
                    Timber.log("LinphoneService", "service callState", "current thread " + Thread.currentThread().getName());
                    // Runs for every call state change, before the ready check.
                    RequestLooper.INSTANCE.stopHoldIp();
                    long startTime = System.currentTimeMillis();
                    // Call states that arrive before instance is published are only logged.
                    if (LinphoneService.instance == null) {
                        Timber.log("LinphoneService", "service callState", "LinphoneCoreListenerBase callState instance is null, Listener callState not ready, discarding call state change to " + state.toString());
                        return;
                    }
                    Timber.log("LinphoneService", "service callState", "Listener callState state = "+state +",getErrorInfo = "+call.getErrorInfo().getReason()+",CallLog Status ="+call.getCallLog().getStatus()+", callState = "+reason+",protocoCode:"+call.getErrorInfo().getProtocolCode());
                    if (state == LinphoneCall.State.OutgoingProgress) {
                        // The outgoing call id becomes the current one, so its CallReleased passes
                        // the current-call check of CallReleased.
                        SharedPreferencesUtils.putString(SimboxApp.instance, "CURRENT_CALL_ID", call.getCallLog().getCallId());
                    }
                    // isHangUpSelf is reset for each incoming call, whether or not it is rejected
                    // below.
                    if (state == LinphoneCall.State.IncomingReceived) {
                        SipPhoneUtil.isHangUpSelf = false;
                        // More than one call in the core means this incoming call is an extra. It
                        // is ended with reason 756, MULTIPLE_BOX_IN_CALL. Its id is kept under
                        // "callId", apart from CURRENT_CALL_ID, so that the CallEnd handling later records it
                        // as a missed call. Returning skips onIncomingReceived.
                        if (linphoneCore.getCalls().length > 1) {
                            Timber.log("LinphoneService", "service callState", "current call is not finish");
                            // Remember the id of the rejected extra call
                            SharedPreferencesUtils.putString(SimboxApp.instance, "callId", call.getCallLog().getCallId());
                            ErrorInfo info = SipPhoneUtil.createErrorInfoByReason(756, "MULTIPLE_BOX_IN_CALL");
                            call.terminateWithErrorInfo(info);
                            return;
                        } else {
                            //保存正在通话的callId
                            SharedPreferencesUtils.putString(SimboxApp.instance, "CURRENT_CALL_ID", call.getCallLog().getCallId());
                            // 这里获取自定义header的方式
                            String phoneNum = call.getRemoteParams().getCustomHeader("phone_num");
                            String phoneImsi = call.getRemoteParams().getCustomHeader("phone_imsi");
                            String phoneToken = call.getRemoteParams().getCustomHeader("phone_token");
                            Timber.log("LinphoneService", "service callState", "Incoming Received phone_num = " + phoneNum + ", phone_imsi = "
                                    + phoneImsi + ",direct = " + call.getRemoteParams().getCustomHeader("direct") + ",phone_token= "
                                    + phoneToken);
                            onIncomingReceived(phoneNum, phoneImsi, phoneToken);
                        }
                    }

                    // CallEnd only decodes the error; the end-of-call handling follows in the
                    // shared block below.
                    if (state == LinphoneCall.State.CallEnd) {
                        processErrorCode(call.getErrorInfo());
                    }

                    // On Error, a "limitSec" header sets a wait before the next call. For example,
                    // "30" stores next_call_time = now + 30000 ms, and the protocol code of the
                    // sub error info (or of the top-level info if there is none) is saved as
                    // last_limit_code.
                    if(state == LinphoneCall.State.Error) {
                        processErrorCode(call.getErrorInfo());

                        String limitSec = call.getRemoteParams().getCustomHeader("limitSec");
                        if (null != limitSec) {
                            Timber.e("limitSec:" + Long.valueOf(limitSec) * 1000 + "ms");
                            SharedPreferencesUtils.putLong(SimboxApp.instance, "next_call_time", System.currentTimeMillis() + Long.valueOf(limitSec) * 1000);
                            ErrorInfo limitInfo = call.getErrorInfo().getSubErrorInfo() != null ? call.getErrorInfo().getSubErrorInfo() : call.getErrorInfo();
                            SharedPreferencesUtils.putInt(SimboxApp.instance, "last_limit_code", limitInfo.getProtocolCode());
                        }
                        // The error is uploaded with the domain of the first auth info; without
                        // auth infos nothing is uploaded.
                        if (linphoneCore.getAuthInfosList() != null && linphoneCore.getAuthInfosList().length > 0) {
                            String domain = linphoneCore.getAuthInfosList()[0].getDomain();
                            ExceptionUpload.INSTANCE.callExceptionUpload(call.getErrorInfo().getProtocolCode(), call.getErrorInfo().getReason().toString(), call.getCallLog().getTimestamp() + "", domain);
                        }
                    }

                    // A CallReleased for any call other than CURRENT_CALL_ID stops here, skipping
                    // the end-of-call handling and destroyOverlay. For example, with call A
                    // current and extra call B rejected, the CallReleased of B returns here, while
                    // the CallEnd of B has already been recorded as missed below.
                    if (state == LinphoneCall.State.CallReleased) {
                        String oldCallId = SharedPreferencesUtils.getString(SimboxApp.instance, "CURRENT_CALL_ID","");
                        String endCallId = call.getCallLog().getCallId();
                        if (!endCallId.equals(oldCallId)) {
                            Timber.e("CallReleased " + " getCurrentCall oldCallId = " + oldCallId + ",  endCallId = " + endCallId);
                            return;
                        }
                    }

                    // A call whose id matches "callId" (the rejected extra call) is saved as a
                    // missed call and the method returns. Any other call goes through the
                    // end-of-call path: cancel the call page notification, tell the SDK the call
                    // ended, and update the call view. The current call can reach this block for
                    // CallEnd and again for CallReleased.
                    if (state == LinphoneCall.State.CallEnd || state == LinphoneCall.State.CallReleased || state == LinphoneCall.State.Error) {
                        String phoneCallId = call.getCallLog().getCallId();
                        //不是当前正在通话的call则逻辑需要剔除掉
                        if (phoneCallId.equals(SharedPreferencesUtils.getString(SimboxApp.instance, "callId"))) {
                            String phoneNum = call.getRemoteParams().getCustomHeader("phone_num");
                            String phoneImsi = call.getRemoteParams().getCustomHeader("phone_imsi");
                            String phoneToken = call.getRemoteParams().getCustomHeader("phone_token");
                            saveDialing(phoneNum, phoneImsi, phoneToken);
                            return;
                        } else {
                            SimboxNotificationManager.INSTANCE.cancelCallPageNotification();
                            //通知SDK 结束通话
                            UKSDKManager.INSTANCE.getAccessManager().endCall();
                            changeCallStatus(call);
                        }
                    }
                    // Reached only by calls that were not handled as the rejected extra call.
                    if (state == LinphoneCall.State.CallEnd || state == LinphoneCall.State.CallReleased || state == LinphoneCall.State.Error) {
                        destroyOverlay(linphoneCore);
                    }
                    long endTime = System.currentTimeMillis();
                    Timber.log("LinphoneService", "service callState", "callState 方法耗时：" + (endTime - startTime));
                }

                @Override
                public void globalState(LinphoneCore lc, LinphoneCore.GlobalState state, String message) {
                    if ((state == LinphoneCore.GlobalState.GlobalOn) && displayServiceNotification()) {
                        Timber.log("LinphoneService", "globalState", "GlobalState.GlobalOn" + " && " + "displayServiceNotification");
                        if (showNotification) {
                            SimboxNotificationManager.INSTANCE.showSipNotification(SimboxApp.instance, getString(R.string.notification_started), false);
                        }
                    }
                }

                @Override
                public void registrationState(LinphoneCore lc, LinphoneProxyConfig proxy, LinphoneCore.RegistrationState state, String smessage, int code) {
                    long startTime = System.currentTimeMillis();
                    // The boot mode check runs for every registration event while the user is not
                    // logged in, even before the ready check.
                    if (!UKSDKManager.INSTANCE.getUserManager().isLoginSuccessful()) {
                        BootModeUtil.checkBootMode();
                    }
                    if (LinphoneService.instance == null) {
                        Timber.log("LinphoneService", "registrationState", "Error:Service not ready, discarding registration state change to " + state.toString());
                        return;
                    }
                    if (null != proxy) {
                        Timber.log("LinphoneService", "registrationState", "RegistrationState = " + state + ",LinphoneProxyConfig = " + getRegisterIp(proxy) + ",message = " + smessage + ",reason = " + code);
                    }
                    // Cleared registrations stop here, with no SDK report, notification or upload.
                    if (state == LinphoneCore.RegistrationState.RegistrationCleared) {
                        Timber.e("RegistrationCleared 不处理后续操作");
                        return;
                    }

                    // The mapped values 0, 1 and 2 become failed, in progress and success; any
                    // other value is reported as ACCESS_NONE.
                    int registrationState = SipPhoneUtil.getRegistrationState(state);
                    AccessStatus accessStatus = AccessStatus.ACCESS_NONE;
                    if(registrationState == 0){
                        accessStatus = AccessStatus.ACCESS_FAILED;
                    }else if(registrationState == 1){
                        accessStatus = AccessStatus.ACCESS_PROGRESS;
                    }else if(registrationState == 2){
                        accessStatus = AccessStatus.ACCESS_SUCCESS;
                    }
                    // When the access manager returns true it has handled the event, and the local
                    // state, notifications and uploads are skipped.
                    if(UKSDKManager.INSTANCE.getAccessManager().accessStatus(getRegisterIp(proxy),accessStatus,code,smessage)){
                        return;
                    }
                    // Only a change of mapped state updates notifications and runs the success
                    // handling. For example, two RegistrationProgress events in a row trigger
                    // changeRegisterState only once.
                    if (oldState != registrationState) {
                        //上传sip 状态信息
                        oldState = registrationState;
                        LinphoneService.this.changeRegisterState(registrationState);
                        // On success the register time is uploaded for the first auth domain, the
                        // login time is stored, and a device query runs after 2000 ms.
                        if (registrationState == 2) {
                            if (LinphoneManager.getLc().getAuthInfosList() != null && LinphoneManager.getLc().getAuthInfosList().length > 0) {
                                String domain = LinphoneManager.getLc().getAuthInfosList()[0].getDomain();
                                ExceptionUpload.INSTANCE.sipRegisterTimeExceptionUpload(domain);
                            }
                            SharedPreferencesUtils.putLong(SimboxApp.instance, "last_login_sip_time", System.currentTimeMillis());
                            DeviceManager.INSTANCE.queryDeviceDelay("LINPHONE_REGISTION_SUCCESS_DEVICE", 2000);
                        }

                        //网络状态改变时重新设置
                        if (LinphoneManager.isInstanciated() && !lc.isNetworkReachable()) {
                            LinphoneManager.getInstance().updateNetworkReachability();
                        }
                    }

                    //上传错误信息：
                    if (displayServiceNotification()) {
                        if (state == LinphoneCore.RegistrationState.RegistrationFailed || state == LinphoneCore.RegistrationState.RegistrationCleared) {

                            // A failure is uploaded only when there is no default proxy or the
                            // default proxy is not registered, so a failure on a secondary proxy
                            // while the default one is registered is not uploaded.
                            if (LinphoneManager.getLc().getDefaultProxyConfig() == null || !LinphoneManager.getLc().getDefaultProxyConfig().isRegistered()) {
                                LinphoneProxyConfig defaultProxy = LinphoneManager.getLc().getDefaultProxyConfig();
                                Timber.log("LinphoneService", "registrationState", "!RegistrationFailed" + " RegistrationState = " + state + ",getDefaultProxyConfig = " + (defaultProxy != null ? defaultProxy.getDomain() : null) + ",isRegistered = " + (defaultProxy != null && defaultProxy.isRegistered()));
                                if (LinphoneManager.getLc().getAuthInfosList() != null && LinphoneManager.getLc().getAuthInfosList().length > 0) {
                                    String domain = LinphoneManager.getLc().getAuthInfosList()[0].getDomain();
                                    ExceptionUpload.INSTANCE.sipRegisterExceptionUpload(String.valueOf(code), smessage, domain);
                                }
                            }
                        }
                    }
                    long endTime = System.currentTimeMillis();
                    Timber.log("LinphoneService", "onCreate", "registrationState 方法耗时：" + (endTime - startTime));
                }

                @Override
                public void uCLinphoneChatMessageFileReceivedArriveID(LinphoneCore lc,String msg_token, String msg_code)
                {
                    Timber.d("uCLinphoneChatMessageFileReceivedArriveID msg_token = " + msg_token + ",msg_code = " + msg_code);
                    Log.e("message","msg_token =="+ msg_token);
                    Log.e("message","msg_code =="+ msg_code);
                }
            };

            // The listener is attached once; onDestroy removes it if the core still exists.
            LinphoneManager.getLc().addListener(mListener);
        }
    }

    /**
     * Formats the proxy address as "domain:port", for example "host:5060"; a null proxy gives an
     * empty string.
     */
    private String getRegisterIp(LinphoneProxyConfig proxy) {
        if(null != proxy) {
            return proxy.getAddress().getDomain() + ":" + proxy.getAddress().getPort();
        }

        return "";
    }

    /**
     * 保存呼叫账单
     */
    private void saveDialing(String num, String imsi, String phoneToken) {
        ContentValues values = new ContentValues();
        boolean phoneIsWhite = false;
        //如果是匿名号码 则增加一个匿名白名单
        if (SipPhoneUtil.isAnonymousNum(num,false)) {
            phoneIsWhite = true;
            values.put("number", "anonymous");
        } else {
            values.put("number", num);
        }
        values.put("dialStatus", "1");
        values.put("duration", "0");
        values.put("imsi", imsi);
        String startTime = DeviceUtil.getCurrentTime();
        values.put("startTime", startTime);
        values.put("token", phoneToken);
        SipPhoneUtil.saveMissedPhone(values, num, false, null, startTime, "", phoneIsWhite);
    }
    /**
     * Builds the same row as saveDialing for a call that arrives after logout, but uses the
     * saveMissedPhone overload that takes an extra true argument.
     */
    private void savaCallLogout(String num, String imsi, String phoneToken) {
        ContentValues values = new ContentValues();
        boolean phoneIsWhite = false;
        if (SipPhoneUtil.isAnonymousNum(num,false)) {
            phoneIsWhite = true;
            values.put("number", "anonymous");
        } else {
            values.put("number", num);
        }
        values.put("dialStatus", "1");
        values.put("duration", "0");
        values.put("imsi", imsi);
        String startTime = DeviceUtil.getCurrentTime();
        values.put("startTime", startTime);
        values.put("token", phoneToken);
        SipPhoneUtil.saveMissedPhone(values, num, false, true, null, startTime, "", phoneIsWhite);
    }

    /**
     * Maps the registration state to a notification text. After a success sets RegistFlag, the
     * next failure shows its notification with true and clears the flag, so later failures pass
     * false until another success.
     */
    private void changeRegisterState(int registerState) {
        switch (registerState) {
            case 0: {//注册失败
                if (showNotification) {
                    if (SimboxApp.instance.getRegistFlag()) {
                        SimboxNotificationManager.INSTANCE.showSipNotification(SimboxApp.instance, this.getString(R.string.notification_register_failure), true);
                        SimboxApp.instance.setRegistFlag(false);
                    } else {
                        SimboxNotificationManager.INSTANCE.showSipNotification(SimboxApp.instance, this.getString(R.string.notification_register_failure), false);
                    }
                }
                break;
            }
            case 1: {//注册中
                if (showNotification) {
                    SimboxNotificationManager.INSTANCE.showSipNotification(SimboxApp.instance, this.getString(R.string.notification_register_inprogress), false);
                }
                break;
            }
            case 2: {//注册成功

                if (showNotification) {
                    SimboxNotificationManager.INSTANCE.showSipNotification(SimboxApp.instance, this.getString(R.string.notification_registered), false);
                }
                //注册成功
                SimboxApp.instance.setRegistFlag(true);

                break;
            }
            default:
                if (showNotification) {
                    SimboxNotificationManager.INSTANCE.showSipNotification(SimboxApp.instance, this.getString(R.string.notification_started), false);
                }

        }
    }

    /**
     * Decodes only the sub error info: a Q.850 protocol goes to the Q.850 table and anything else
     * to the SIP status code table. The top-level info is only logged, and nothing is applied when
     * there is no sub info.
     */
    private void processErrorCode(ErrorInfo errorInfo) {
        Timber.d("call error info=" + errorInfo.getProtocolCode());
        ErrorInfo sipErrorInfo = errorInfo.getSubErrorInfo();
        if(sipErrorInfo != null) {
            if (sipErrorInfo.getProtocol() != null && sipErrorInfo.getReason() != null) {
                Timber.e("errorInfo:" + sipErrorInfo.getProtocol() + "reason:" + sipErrorInfo.getReason());
            }
            if ("Q.850".equalsIgnoreCase(sipErrorInfo.getProtocol())) {
                GCVOIPQ850ErrorCode.apply(sipErrorInfo);
            } else {
                //SIP status codes
                GCVOIPSipErrorCode.apply(sipErrorInfo);
            }
        }
    }

    /**
     * Only logs whether the core reports a call in progress.
     */
    public void  destroyOverlay(LinphoneCore linphoneCore){
            if (linphoneCore.isIncall()) {
                Timber.d("isInCall");
            } else {
                Timber.d("isOutGoing");
            }

    }


    /**
     * Logs device, model, maker, SDK level and ABIs; each supported ABI is followed by ", ", so
     * the list ends with a trailing separator.
     */
    private void dumpDeviceInformation() {
        StringBuilder sb = new StringBuilder();
        sb.append("DEVICE=").append(Build.DEVICE).append("\n");
        sb.append("MODEL=").append(Build.MODEL).append("\n");
        sb.append("MANUFACTURER=").append(Build.MANUFACTURER).append("\n");
        sb.append("SDK=").append(Build.VERSION.SDK_INT).append("\n");
        sb.append("Supported ABIs=");
        for (String abi : Version.getCpuAbis()) {
            sb.append(abi + ", ");
        }
        sb.append("\n");
        sb.append("Used ABI=").append(LinphoneCoreFactoryImpl.ABI).append("\n");
        Log.i("deviceInfo","dumpDeviceInformation = " + sb.toString());
    }

    /**
     * A missing package entry leaves info null, and the version is then logged as unknown.
     */
    private void dumpInstalledLinphoneInformation() {
        PackageInfo info = null;

        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException nnfe) {
        }

        if (info != null) {
            Log.i("Linphone version is ", info.versionName + " (" + info.versionCode + ")");
        } else {
            Timber.i("Linphone version is unknown");
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onTaskRemoved(Intent rootIntent) {
        if (getResources().getBoolean(R.bool.kill_service_with_task_manager)) {
            Timber.d("Task removed, stop service " + "  " + "isReady = " + isReady());
            boolean isReady = LinphoneService.isReady();
            if (!isReady) {
                return;
            }

            // With push notifications enabled, the core is marked unreachable before the service
            // stops.
            if (LinphonePreferences.instance().isPushNotificationEnabled()) {
                Timber.e("onTaskRemoved setNetworkReachable false");
                LinphoneManager.getLc().setNetworkReachable(false);
            }

            stopSelf();
        }
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            startForeground();
        } else {
            startForeground();
            if (!SharedPreferencesUtils.getBoolean(this, "RESIDENT_NOTIFICATION_BAR", false)) {
                startService(new Intent(this, InnerService.class));
            }
        }
        endTime = System.currentTimeMillis();
        Timber.d("LinphoneService LinphoneService 启动到前台 use Time  :   " + (endTime - startTime));
        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public synchronized void onDestroy() {

        Log.d(TAG, "onDestroy");
        //通知结束通话
        EventBusUtil.post(new FireGlobalEvent("kNotifi_EndCall"));
        // Unregister failures are only logged so that the rest of the teardown still runs.
        try{
            unRegisterNetWorkReceiver();
        }catch (Exception e){
            Timber.e("fix bug Caused by: java.lang.IllegalArgumentException: Receiver not registered: com.ixvonia.sdk.common.network.NetworkReceiver");
        }
        try{
            unRegisterScreenReceiver();
        }catch (Exception e){
            Timber.e("fix bug Caused by: java.lang.IllegalArgumentException: Receiver not registered: com.ixvonia.simbox.receiver.ScreenLockReceiver@2bdd102");
        }
        // The SIP state, SDK access state and boot mode are reset, and subscribers get state 0.
        SipPhoneUtil.LinphoneState = -1;
        //重置当前access 
        UKSDKManager.INSTANCE.getAccessManager().resetCurrentState();
        //重置sip 状态
        EventBusUtil.post(new OnSipStateChangeEvent(0));
        BootModeUtil.resetBootMode();
        if (activityCallbacks != null) {
            getApplication().unregisterActivityLifecycleCallbacks(activityCallbacks);
            activityCallbacks = null;
        }

        // The listener is removed only while the core still exists.
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            destroyOverlay(lc);
            lc.removeListener(mListener);
        }
        getContentResolver().unregisterContentObserver(ContactsManager.getInstance());
        // instance is cleared before the manager is destroyed, so core callbacks raised during
        // destruction are dropped by their null checks.
        instance = null;
        LinphoneManager.destroy();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        if (mNotificationManager != null) {
            mNotificationManager.cancel(ID_NOTIF);
        }
        if (cardStateManager != null) {
            cardStateManager.onDestroy();
            cardStateManager = null;
        }
        super.onDestroy();
        Timber.d("restart Service on destroy STOPSE_RVICE_HAND = " + Constants.STOPSE_RVICE_HAND);
        // Unless the stop was requested on purpose, the service is restarted twice over: a
        // JobScheduler job with id 1, at least 3000 ms later and on any network, plus an immediate
        // direct start. Scheduling with the same id replaces any pending job with that id.
        if (!Constants.STOPSE_RVICE_HAND) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                JobScheduler mJobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
                ComponentName serviceName = new ComponentName(getPackageName(), JobSchedulerService.class.getName());
                JobInfo job = new JobInfo.Builder(1, serviceName)
                        .setMinimumLatency(3_000)
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build();
                if (mJobScheduler != null) {
                    mJobScheduler.schedule(job);
                }
            }


            Compatibility.startService(SimboxApp.instance,
                    new Intent(Intent.ACTION_MAIN).setClass(SimboxApp.instance, LinphoneService.class));
        }
        // The log appender is closed last, after every log call in this method.
        TimberEx.appenderClose();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 来电进入通话界面
     */
    protected void onIncomingReceived(String phoneNum, String phoneImsi, String phoneToken) {
        if (!UKSDKManager.INSTANCE.getUserManager().isLoginSuccessful()) {
            Timber.d("onIncomingReceived_user_is_logout");
            SipPhoneUtil.terminateCall(GCHangUpReason.GCHangUpAppCallAfterLogout, "CALL_COMMING_AFTER_LOGOUT");
            savaCallLogout(phoneNum, phoneImsi, phoneToken);
            return;
        }
        SharedPreferencesUtils.putString(this, "CURRENT_DIAL_TYPE", "RECEIVE");
        SharedPreferencesUtils.putString(this, "CURRENT_DIAL_STATUS", "RECEIVE");
        // A number of "0" is stored as the unknown-number text, while the intent extra below
        // replaces "anonymous" instead.
        if ("0".equals(phoneNum)) {
            //未知号码
            SharedPreferencesUtils.putString(this, "CURRENT_DIAL_NUM", Utils.getApp().getString(R.string.unknown_number));
        } else
            SharedPreferencesUtils.putString(this, "CURRENT_DIAL_NUM", phoneNum);
        SharedPreferencesUtils.putString(this, "CURRENT_DIAL_IMSI", phoneImsi);
        SharedPreferencesUtils.putString(this, "CURRENT_DIAL_TOKEN", phoneToken);

        Intent intent = new Intent(SimboxApp.instance, CallActivity.class);
        // NEW_TASK is needed to start an activity from a service; CLEAR_TASK also removes any
        // activities already in that task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("CURRENT_DIAL_TYPE", CallActivity.Type.INSTANCE.getINCOMING());
        intent.putExtra("CURRENT_DIAL_IMSI", phoneImsi);
        if ("anonymous".equals(phoneNum)) {
            intent.putExtra("CURRENT_DIAL_NUM", Utils.getApp().getString(R.string.unknown_number));
        } else
            intent.putExtra("CURRENT_DIAL_NUM", phoneNum);
        SharedPreferencesUtils.putBoolean(this, "isCallEnd", false);
        try {
            // The screen is opened through a one-shot PendingIntent; if sending fails, the same
            // intent is started directly.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    SimboxApp.instance,
                    0,
                    intent,
                    PendingIntent.FLAG_ONE_SHOT);
            pendingIntent.send();
        } catch (Exception e) {
            e.printStackTrace();
            SimboxApp.instance.startActivity(intent);
        }

        Timber.d("onIncomingReceived  即将启动通话界面" );
        // A notification to enter the call page is also shown.
        SimboxNotificationManager.INSTANCE.showEnterCallPage(getApplicationContext(),0, phoneImsi, phoneNum, false);
    }

    /**
     * Works out the end status: outgoing gives 2, and incoming gives 1 if missed, 4 if declined,
     * or 3 otherwise. For example, an answered 42-second incoming call gives dialStatus 3 and
     * duration 42000. A call with neither direction updates no view.
     */
    private void changeCallStatus(LinphoneCall call) {
        LinphoneCallLog callLog = call.getCallLog();
        boolean isOutgoing = callLog.getDirection().equals(CallDirection.Outgoing);
        boolean isIncoming = callLog.getDirection().equals(CallDirection.Incoming);
        Timber.log("LinphoneService", "changeCallStatus", "isOutgoing? = " + isOutgoing + ",isIncoming? = " + isIncoming + ""
                +",CallLog Status ="+call.getCallLog().getStatus() +"isCallActivityRunning" + ActivityUtils.isActivityExistsInStack(CallActivity.class));
        long phoneTime = callLog.getTimestamp();
        int dialStatus = 3;
        if (isOutgoing) {
            dialStatus = 2;
        } else {
            if (callLog.getStatus().equals(LinphoneCallLog.CallStatus.Missed)) {
                //来电未接通
                dialStatus = 1;
            } else if (callLog.getStatus().equals(LinphoneCallLog.CallStatus.Declined)) {
                dialStatus = 4;
            }
        }
        HashMap<String, Object> scriptParams = new HashMap<String, Object>();
        scriptParams.put("dialStatus", dialStatus);
        scriptParams.put("startTime", phoneTime);
        scriptParams.put("duration", callLog.getCallDuration() * 1000); // seconds; the call-log rows read ms
        // The token was stored by onIncomingReceived, so an outgoing call sends whatever token
        // that key holds.
        scriptParams.put("token",SharedPreferencesUtils.getString(this, "CURRENT_DIAL_TOKEN"));
        if (isOutgoing) {
            ViewUtil.changeCallEndView(scriptParams);
        } else if (isIncoming) {
            ViewUtil.changeCallEndView(scriptParams);
        }
    }

    /**
     * Started only below API 25. It posts a notification under ID_NOTIF as a foreground service,
     * then after 100 ms leaves the foreground, cancels that id and stops itself.
     */
    public static class InnerService extends Service {

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            LogUtils.d("InnerService onCreate");

            // The builder is given a null channel id.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this,
                    null);
            builder.setSmallIcon(R.drawable.ic_launcher_notif);
            startForeground(ID_NOTIF, builder.build());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopForeground(true);
                    Timber.d("InnerService stop my notification");
                    NotificationManager manager = (NotificationManager) InnerService.this.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (manager != null) {
                        manager.cancel(ID_NOTIF);
                    }
                    stopSelf();
                }
            }, 100);
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    /**
     * Tracks activities created after registration. mRunningActivities is resumes minus pauses of
     * those activities; the app counts as in the foreground while it is above 0, and goes to the
     * background about 2 seconds after it drops to 0 unless an activity resumes first.
     */
    class ActivityMonitor implements Application.ActivityLifecycleCallbacks {
        private ArrayList<Activity> activities = new ArrayList<Activity>();
        private InactivityChecker mLastChecker;
        private boolean mActive = false;
        private int mRunningActivities = 0;

        /**
         * Each checker can be cancelled once it is replaced; run locks on the service and does
         * nothing after cancel.
         */
        class InactivityChecker implements Runnable {
            private boolean isCanceled;

            public void cancel() {
                isCanceled = true;
            }

            @Override
            public void run() {
                synchronized (LinphoneService.this) {
                    if (isCanceled) {
                        return;
                    }

                    // Background mode starts only if nothing has resumed and the app was still
                    // marked active when the delay ends.
                    if (mRunningActivities == 0 && mActive) {
                        mActive = false;
                        onBackgroundMode();
                    }
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public synchronized void onActivityCreated(Activity activity, Bundle arg1) {
            // Deduplicates, so an activity is counted once in the tracked list.
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public synchronized void onActivityResumed(Activity activity) {
            // Activities created before the monitor was registered are not in the list and never
            // change the count.
            if (activities.contains(activity)) {
                mRunningActivities++;
                checkActivity();
            }
        }

        @Override
        public synchronized void onActivityPaused(Activity activity) {
            if (activities.contains(activity)) {
                mRunningActivities--;
                checkActivity();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public synchronized void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }

        /**
         * Cancels any pending checker so only the newest one can act, then runs the new one after
         * 2000 ms.
         */
        void startInactivityChecker() {
            if (mLastChecker != null) mLastChecker.cancel();

            final InactivityChecker checker = new InactivityChecker();
            mLastChecker = checker;
            UIThreadDispatcher.dispatchDelay(new Runnable() {
                @Override
                public void run() {
                    checker.run();
                }
            }, 2000);
        }


        /**
         * For example, if one tracked activity pauses, the count drops to 0 and a checker is
         * scheduled; if another resumes within 2 seconds, the count is 1, the app is still active,
         * the checker is cancelled and onForegroundMode is not called again.
         */
        void checkActivity() {

            if (mRunningActivities == 0) {
                if (mActive) {
                    startInactivityChecker();
                }
            } else if (mRunningActivities > 0) {
                if (!mActive) {
                    mActive = true;
                    onForegroundMode();
                }
                if (mLastChecker != null) {
                    mLastChecker.cancel();
                    mLastChecker = null;
                }
            }
        }
    }

}
