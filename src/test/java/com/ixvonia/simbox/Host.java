package com.ixvonia.simbox;

import android.app.Application;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.work.impl.WorkManagerImpl;

import com.ixvonia.simbox.events.UserAgreePolicyEvent;
import com.ixvonia.simbox.state.StateManager;
import com.ixvonia.simbox.util.EventBusUtil;
import com.ixvonia.simbox.util.SharedPreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that Android does for an installed app and Robolectric leaves out (the start command and
 * StartHostTest run with it, by {@code @Config(shadows = Host.class)}): the manifest's content providers are
 * made before the Application's onCreate; a service of the app that the app starts is created and started on
 * the main thread, and one that it binds is bound, as Android would (Robolectric alone only records the
 * requests); the phone is on Wi-Fi with internet; a returning user's consent goes through the app's own
 * consent path.
 */
@Implements(Instrumentation.class)
public class Host extends ShadowInstrumentation {
    private final Map<ComponentName, Service> running = new HashMap<>();
    private final Map<ComponentName, List<Runnable>> waiting = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int startId;

    /** As Android's ActivityThread does before the Application's onCreate: the content providers of the manifest are made. */
    @Implementation
    protected void callApplicationOnCreate(Application app) throws Exception {
        // each start is a new process on Android: no WorkManager of an earlier start in this JVM
        WorkManagerImpl.setDelegate(null);
        Field initialized = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        initialized.setAccessible(true);
        initialized.set(null, null);
        for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
        app.onCreate();
    }

    @Override
    protected ComponentName startService(Intent intent) {
        ComponentName name = super.startService(intent);
        ComponentName own = own(intent);
        if (own != null) main.post(() -> service(own, intent).onStartCommand(intent, 0, ++startId));
        return name;
    }

    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        ComponentName own = own(intent);
        if (own == null) return super.bindService(intent, connection, flags);
        Runnable connect = () -> connection.onServiceConnected(own, running.get(own).onBind(intent));
        main.post(() -> {
            if (running.containsKey(own)) connect.run();
            else if ((flags & Context.BIND_AUTO_CREATE) != 0) {
                service(own, intent);
                connect.run();
            } else {
                // without BIND_AUTO_CREATE the connection waits for the service to be started
                waiting.computeIfAbsent(own, k -> new ArrayList<>()).add(connect);
            }
        });
        return true;
    }

    /** The app's service that the intent names, or null. */
    private static ComponentName own(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        if (info == null || !app.getPackageName().equals(info.serviceInfo.packageName)) return null;
        return new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }

    private Service service(ComponentName name, Intent intent) {
        Service service = running.get(name);
        if (service == null) {
            try {
                service = Robolectric.buildService(Class.forName(name.getClassName()).asSubclass(Service.class), intent).create().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            running.put(name, service);
            List<Runnable> connect = waiting.remove(name);
            if (connect != null) connect.forEach(Runnable::run);
        }
        return service;
    }

    /** A connected Wi-Fi network with internet, as a phone on Wi-Fi has (Robolectric's has no internet). */
    public static void connectNetwork() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /**
     * A user who agreed to the privacy policy at an earlier start: the flag is stored and the start-up that the
     * consent runs (SimboxApp.onUserAgreePolicy) runs, as the privacy dialog's agree button has it run.
     */
    public static void agree() {
        SharedPreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), StateManager.INSTANCE.getKEY_AGREE_POLICY(), true);
        EventBusUtil.post(new UserAgreePolicyEvent(true));
    }
}
