package com.ixvonia.simbox.linphone;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.ContactsContract;

import com.ixvonia.sdk.common.utils.Timber;
import com.ixvonia.simbox.constants.Constants;
import com.ixvonia.simbox.events.FireGlobalEvent;
import com.ixvonia.simbox.events.OnNetworkChangeEvent;
import com.ixvonia.simbox.util.EventBusUtil;
import com.ixvonia.simbox.util.SipPhoneUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneChatMessage;
import org.linphone.core.LinphoneChatRoom;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneCoreListenerBase;
import org.linphone.core.LinphoneProxyConfig;

/**
 * Owns the SIP core for the app: creates it when LinphoneService starts, turns its call states into the app's
 * call events (ringing, connected), hands received SIP MESSAGEs to SipPhoneUtil, and routes call audio.
 */
public class LinphoneManager {
    private static LinphoneManager instance;
    private final Context context;
    private LinphoneCore lc;
    private boolean speakerEnabled;
    private boolean friendListSubscribed;
    private boolean onThePhone;
    private String lastCallId;

    private final LinphoneCoreListenerBase coreListener = new LinphoneCoreListenerBase() {
        @Override
        public void callState(LinphoneCore core, LinphoneCall call, LinphoneCall.State state, String message, int reason, String errorMsg) {
            lastCallId = call.getCallLog().getCallId();
            if (state == LinphoneCall.State.OutgoingRinging) {
                EventBusUtil.post(new FireGlobalEvent("kNotifi_call_ringing"));
            } else if (state == LinphoneCall.State.Connected) {
                EventBusUtil.post(new FireGlobalEvent("kNotifi_ConnectCall"));
            } else if (state == LinphoneCall.State.CallReleased && core.getCalls().length == 0) {
                onThePhone = false;
            }
        }

        @Override
        public void registrationState(LinphoneCore core, LinphoneProxyConfig proxy, LinphoneCore.RegistrationState state, String message, int code) {
            SipPhoneUtil.onRegistrationState(state);
        }

        @Override
        public void messageReceived(LinphoneCore core, LinphoneChatRoom room, LinphoneChatMessage message) {
            SipPhoneUtil.onChatMessageReceived(message);
        }
    };

    private LinphoneManager(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public static synchronized LinphoneManager createAndStart(Context c) {
        if (instance != null) return instance;
        instance = new LinphoneManager(c);
        instance.lc = LinphoneCoreFactory.instance().createLinphoneCore(instance.coreListener);
        try {
            instance.context.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, ContactsManager.getInstance());
        } catch (Exception e) {
            Timber.e("contacts observer: " + e.getMessage());
        }
        EventBusUtil.register(instance);
        instance.updateNetworkReachability();
        return instance;
    }

    public static synchronized void destroy() {
        if (instance == null) return;
        EventBusUtil.unregister(instance);
        try {
            instance.context.getContentResolver().unregisterContentObserver(ContactsManager.getInstance());
        } catch (Exception e) {
            Timber.e("contacts observer: " + e.getMessage());
        }
        LinphoneCore core = instance.lc;
        instance.lc = null;
        instance = null;
        if (core != null) core.destroy();
    }

    public static synchronized LinphoneManager getInstance() {
        if (instance == null) throw new RuntimeException("LinphoneManager not instantiated yet");
        return instance;
    }

    public static synchronized boolean isInstanciated() {
        return instance != null;
    }

    /** The SIP core, or null when the manager does not exist. */
    public static synchronized LinphoneCore getLc() {
        return instance != null ? instance.lc : null;
    }

    public static synchronized LinphoneCore getLcIfManagerNotDestroyedOrNull() {
        return getLc();
    }

    public boolean isSpeakerEnabled() {
        return speakerEnabled;
    }

    public void routeAudioToSpeaker(boolean enable) {
        speakerEnabled = enable;
        BluetoothManager.getInstance().stopBluetooth();
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) am.setSpeakerphoneOn(enable);
    }

    /** Tells the core whether a network is up; a core that becomes reachable registers again. */
    public void updateNetworkReachability() {
        connectivityChanged((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE), false);
    }

    /** Tells the core, keeps the network type in Constants.CURRENT_NETWORK_STATE and posts it to the banner. */
    public void connectivityChanged(ConnectivityManager cm, boolean noConnectivity) {
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        boolean reachable = !noConnectivity && info != null && info.isConnected();
        if (lc != null) lc.setNetworkReachable(reachable);
        Constants.CURRENT_NETWORK_STATE = !reachable ? Constants.NETWORK_TYPE_NOT_REACHABLE
                : info.getType() == ConnectivityManager.TYPE_WIFI ? Constants.NETWORK_TYPE_WLAN : Constants.NETWORK_TYPE_VIA_WWAN;
        EventBusUtil.post(new OnNetworkChangeEvent(Constants.CURRENT_NETWORK_STATE));
    }

    public void subscribeFriendList(boolean enabled) {
        friendListSubscribed = enabled;
    }

    public boolean isFriendListSubscribed() {
        return friendListSubscribed;
    }

    /** Presence: the user is in a call. */
    public void changeStatusToOnThePhone() {
        onThePhone = true;
    }

    public boolean isOnThePhone() {
        return onThePhone;
    }

    /** The id of the last call, which the call-quality rating refers to. */
    public String getCallQosId() {
        return lastCallId;
    }

    /** When a call ends, the audio goes back to the earpiece. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFireGlobalEvent(FireGlobalEvent event) {
        if ("kNotifi_EndCall".equals(event.getKey())) {
            routeAudioToSpeaker(false);
        }
    }
}
