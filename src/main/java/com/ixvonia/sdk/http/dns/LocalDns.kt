/*
 * Resolves host names for OkHttp and adds fallback IPs for one exact host. For that host, lookup
 * takes the system's answer and passes it to getCurrentIps. That method appends the cached
 * TSM_IP_LIST addresses, or two Environment.host() entries when the cache is empty, unless the
 * system already returned one of them. If this gives an empty list, including after a failed
 * system lookup, the plain system lookup is returned. Other host names go straight to the system
 * resolver.
 */
package com.ixvonia.sdk.http.dns

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.sdk.common.utils.Timber

import java.net.InetAddress
import java.net.UnknownHostException

import okhttp3.Dns

class LocalDns : Dns {

    @Throws(UnknownHostException::class)
    override fun lookup(hostname: String): List<InetAddress> {
        if ("relay-node.example" == hostname) {
            try {
                val ipAddressList = Dns.SYSTEM.lookup(hostname)
                val resultList = getCurrentIps(hostname, ipAddressList)
                Timber.d("hostname = $hostname , resultList = $resultList")
                if (resultList.isNotEmpty()) {
                    return resultList
                }
            } catch (e: UnknownHostException) {
                e.printStackTrace()
                // With an empty system list, needAdd stays true, so the result holds only the
                // fallback addresses.
                val resultList = getCurrentIps(hostname, ArrayList())
                e.printStackTrace()
                Timber.d("UnknownHostException e$e ,resultList = $resultList")
                if (resultList.isNotEmpty()) {
                    return resultList
                }
            }

        }
        return Dns.SYSTEM.lookup(hostname)
    }

    @Throws(UnknownHostException::class)
    private fun getCurrentIps(
        hostname: String,
        ipAddressList: List<InetAddress>
    ): ArrayList<InetAddress> {
        var resultList = ArrayList<InetAddress>()
        var ipAddressArr: ArrayList<InetAddress> = ArrayList()
        var defaultIpAddressArr: ArrayList<String> = ArrayList()
        defaultIpAddressArr.add(com.ixvonia.simbox.constants.Environment.host())
        defaultIpAddressArr.add(com.ixvonia.simbox.constants.Environment.host())
        // Cleared if any system-resolved address equals a cached entry, or a default entry when
        // there is no cache. The result then stays empty and lookup falls back to the system
        // answer.
        var needAdd = true
        val ipsLocalCache =
            SharedPreferencesUtils.getString(UKSDKManager.app, "TSM_IP_LIST", "")
        // An empty cache means no saved IPs, so the defaults are used
        var ipLocalList: List<String>? = ipsLocalCache?.takeIf { it.isNotEmpty() }?.split(",")
        if (ipAddressList.isNotEmpty()) {
            for (index in ipAddressList.indices) {
                if (ipLocalList != null && ipLocalList.isNotEmpty()) {
                    ipLocalList.forEach { ip ->
                        if (ip == ipAddressList[index].hostAddress) {
                            needAdd = false
                        }
                    }
                } else {
                    defaultIpAddressArr.forEach { ip ->
                        if (ipAddressList[index].hostAddress == ip) {
                            needAdd = false
                        }
                    }
                }
            }

        }
        if (needAdd) {
            if (ipLocalList != null && ipLocalList.isNotEmpty()) {
                ipLocalList.forEach {
                    // Entries may be literal IPs or names. getAllByName resolves either and throws
                    // UnknownHostException when a name cannot be resolved.
                    val address = InetAddress.getAllByName(it)
                    ipAddressArr.addAll(address)
                }
            } else {
                defaultIpAddressArr.forEach {
                    val address = InetAddress.getAllByName(it)
                    ipAddressArr.addAll(address)
                }
            }
            // Example: the system gives [A] and the cache holds "B,C", so the result is [A, B, C].
            resultList.addAll(ipAddressList)
            //结果IP加在最前面，其余在后面
            resultList.addAll(ipAddressArr)
        }
        Timber.d("hostname =$hostname ,needAdd = $needAdd ,ipAddressList = $ipAddressList ,resultList = $resultList ,localIpList = ${ipLocalList?.toString()},ips = $defaultIpAddressArr")
        return resultList

    }
}
