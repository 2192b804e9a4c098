/*
 * Reports whether the device has an active network that is connected, through a lazily created
 * singleton that queries ConnectivityManager using the SimboxApp context. The instance method and
 * isConnectedPure both return false when SimboxApp has no instance, and the static
 * isConnected(Context) does the actual query.
 */
package com.ixvonia.simbox.data.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixvonia.simbox.SimboxApp;

public class ConnectionStatusImpl implements ConnectionStatus {

    /**
     * private constructor
     */
    private ConnectionStatusImpl() {
    }

    /**
     * static inner class, singleton
     */
    private static class SingletonInstance {
        /**
         * The holder class is loaded only on the first getInstance call, so JVM class
         * initialisation creates the instance once, lazily and without explicit locking.
         */
        private static final ConnectionStatusImpl INSTANCE = new ConnectionStatusImpl();
    }

    /**
     * Return singleton instance
     */
    public static ConnectionStatusImpl getInstance() {
        return SingletonInstance.INSTANCE;

    }

    @Override
    public boolean isConnected() {
        if (SimboxApp.getInstance() != null) {
            return isConnected(SimboxApp.getInstance());
        } else {
            return isConnectedPure();
        }
    }

    /**
     * @param context 传入一个全局单例
     * @return 是否已连接网络
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Returns false when the connectivity service is absent, when there is no active network,
        // or when the active network exists but is not connected.
        if (connectivity != null) {
            // get active network info
            NetworkInfo info = connectivity.getActiveNetworkInfo();

            if (info != null && info.isConnected()) {
                return true;
            }
        }

        return false;
    }

    /**
     * 使用全局 Application 单例判断网络连接
     */
    public static boolean isConnectedPure() {
        SimboxApp app = SimboxApp.getInstance();
        return app != null && isConnected(app);
    }
}
