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
import android.net.IpPrefix;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.RouteInfo;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.nio.file.Paths;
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
            ServiceController<? extends Service> controller;
            try {
                controller = Robolectric.buildService(Class.forName(name.getClassName()).asSubclass(Service.class), intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // recorded before its onCreate: the controller runs the main looper, where later requests for it wait
            service = controller.get();
            running.put(name, service);
            controller.create();
            List<Runnable> connect = waiting.remove(name);
            if (connect != null) connect.forEach(Runnable::run);
        }
        return service;
    }

    /**
     * A connected Wi-Fi network with internet, as a phone on Wi-Fi has (Robolectric's has no internet, and a
     * connected mobile network that this machine has not), with this machine's address, gateway and DNS servers.
     */
    public static void connectNetwork() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        shadowOf(cm).removeNetwork(ShadowNetwork.newInstance(ConnectivityManager.TYPE_MOBILE));
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), link());
    }

    /** This machine's link: the interface of its default route with its addresses, the route's gateway, the DNS servers. */
    private static LinkProperties link() {
        LinkProperties link = new LinkProperties();
        try {
            for (String line : Files.readAllLines(Paths.get("/proc/net/route"))) {
                String[] f = line.trim().split("\\s+");
                if (!f[1].equals("00000000")) continue;
                int gateway = Integer.parseUnsignedInt(f[2], 16);
                link.setInterfaceName(f[0]);
                link.addRoute(new RouteInfo(new IpPrefix(InetAddress.getByAddress(new byte[4]), 0), InetAddress.getByAddress(
                        new byte[] {(byte) gateway, (byte) (gateway >> 8), (byte) (gateway >> 16), (byte) (gateway >> 24)}), f[0]));
                for (InterfaceAddress address : NetworkInterface.getByName(f[0]).getInterfaceAddresses()) link.addLinkAddress(new LinkAddress(address));
                break;
            }
            for (String line : Files.readAllLines(Paths.get("/etc/resolv.conf"))) {
                if (line.startsWith("nameserver")) link.addDnsServer(InetAddress.getByName(line.split("\\s+")[1]));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return link;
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
