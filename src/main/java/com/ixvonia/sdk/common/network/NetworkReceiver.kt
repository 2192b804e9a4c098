/*
 * Handles connectivity broadcasts. With no connectivity, IpRank switches to offline mode.
 * Otherwise it switches to passive mode and the access manager is asked for a preferred IP. In
 * both cases the change is passed on to the network manager's listeners.
 */
package com.ixvonia.sdk.common.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.sdk.iprank.IpRank

class NetworkReceiver() : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val cm : ConnectivityManager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A missing extra defaults to false, so the broadcast is treated as connected.
        val noConnectivity : Boolean = intent!!.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)
        Timber.d("noConnectivity == $noConnectivity")
        if (noConnectivity) {
            IpRank.setMode(IpRank.Mode.OffLineMode)
        } else {
            IpRank.setMode(IpRank.Mode.PassiveMode)
            UKSDKManager.accessManager.getPreferredIp()
        }
        UKSDKManager.getNetworkManager().connectivityChanged(cm, noConnectivity)
    }
}
