package com.ixvonia.sdk.common.network

import android.net.ConnectivityManager

/** Told by NetworkManager whenever the connectivity changes. */
interface INetworkListener {
    fun connectivityChanged(cm: ConnectivityManager, noConnectivity: Boolean)
}
