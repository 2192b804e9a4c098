/*
 * Turns a JSON array of access addresses into AccessAddressRes objects, checks each host's
 * reachability, sorts them and hands the result to an AddressCallBack. Three pieces of shared
 * state tie the calls together: the cached availableAddresses, the current callBack and the
 * disposable of the running check. provideAccessAddress stores the callback and then either
 * replays the cache at once or starts a new check that refills it. reset clears the cache and the
 * callback, and resetAll also cancels a check that is still running.
 */
package com.ixvonia.sdk.access

import android.text.TextUtils

import com.ixvonia.sdk.common.network.NetworkManager
import com.ixvonia.sdk.common.utils.RxUtil
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.sdk.http.response.AccessAddressRes

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.Collections
import java.util.Comparator

import org.json.JSONArray
import org.json.JSONObject

object AccessAddressFactory {
    private var TAG = AccessAddressFactory::class.java.name

    /**
     * Once this list is non-empty, later requests get it back without a new check until reset or
     * resetAll clears it. The callback receives this same list object, so a later clear or refill
     * changes what the callback is holding.
     */
    private val availableAddresses = ArrayList<AccessAddressRes>()
    private var callBack: AddressCallBack? = null
    /**
     * A check already running is not cancelled here, so it can still refill the cache; with the
     * callback null, nothing is delivered.
     */
    fun reset(){
        availableAddresses.clear()
        callBack = null
    }
    fun resetAll(){
        availableAddresses.clear()
        callBack = null
        disposable?.dispose()
        disposable = null
    }

    private var disposable : Disposable?= null
    /**
     * When the cache is filled, sourceAddress is ignored and the new callback gets the cached
     * list.
     */
    fun provideAccessAddress(sourceAddress: String?, sortRegex: SortRegex, callBack: AddressCallBack?){
        this.callBack = callBack
        getAvailableSipIps(sourceAddress,sortRegex)
    }



    /**
     * Entries whose publicip or port is an empty string are skipped. A missing key or malformed
     * JSON throws, which ends the loop; the error is logged and the entries gathered so far are
     * returned.
     */
    fun getAllAccessAddress(sourceAddress: String?): MutableList<AccessAddressRes> {
        var ips = mutableListOf<AccessAddressRes>()
        try {
            val array = JSONArray(sourceAddress)
            val length  = array.length()
            (0 until length).forEach {
                val jsonObject  = array.getJSONObject(it)
                val publicip = jsonObject.getString("publicip")
                val port = jsonObject.getString("port")
                if (!TextUtils.isEmpty(publicip) && !TextUtils.isEmpty(port)){
                    val sipIp = parseIp(jsonObject)
                    ips.add(sipIp)
                }
            }



        }catch (e:Exception){
            e.printStackTrace()
            Timber.d(TAG, "getSipIps  ${e.message}")
        }
        return ips
    }

    fun parseIp(jsonObject: JSONObject) : AccessAddressRes{
        val accessAddressRes= AccessAddressRes()
        var publicip = jsonObject.getString("publicip")
        accessAddressRes.publicip=publicip
        var port = jsonObject.getString("port")
        accessAddressRes.port=port.toDouble().toInt()
        var flag = jsonObject.optString("flag")
        if (!TextUtils.isEmpty(flag)){
            accessAddressRes.flag=flag.toDouble().toInt()
        }
        var transprotocol = jsonObject.optString("transprotocol")
        if (!TextUtils.isEmpty(transprotocol)){
            accessAddressRes.transprotocol=transprotocol
        }
        var tlsport = jsonObject.optString("tlsport")
        if (!TextUtils.isEmpty(tlsport)){
            accessAddressRes.tlsport=tlsport.toDouble().toInt()
        }
        if (!TextUtils.isEmpty(jsonObject.optString("heart_throb")))
            accessAddressRes.heart_throb=jsonObject.optString("heart_throb")
        var latitude = jsonObject.optString("latitude")
        if (!TextUtils.isEmpty(latitude)){
            accessAddressRes.latitude=latitude
        }
        var longitude = jsonObject.optString("longitude")
        if (!TextUtils.isEmpty(longitude)){
            accessAddressRes.longitude=longitude
        }
        var heartbeatInterval = jsonObject.optString("heartbeatInterval")
        if (!TextUtils.isEmpty(heartbeatInterval)){
            accessAddressRes.heartbeatInterval=heartbeatInterval.toDouble().toInt()
        }
        if (!TextUtils.isEmpty(jsonObject.optString("privateip")))
            accessAddressRes.privateip=jsonObject.optString("privateip")
        if (!TextUtils.isEmpty(jsonObject.optString("transport")))
            accessAddressRes.transport=jsonObject.optString("transport")
        if (!TextUtils.isEmpty(jsonObject.optString("version")))
            accessAddressRes.version=jsonObject.optString("version")
        if (!TextUtils.isEmpty(jsonObject.optString("codec")))
            accessAddressRes.codec=jsonObject.optString("codec")
        var registRetryNum = jsonObject.optString("registRetryNum")
        if (!TextUtils.isEmpty(registRetryNum)){
            accessAddressRes.registRetryNum=registRetryNum.toDouble().toInt()
        }
        var registRetryInterval = jsonObject.optString("registRetryInterval")
        if (!TextUtils.isEmpty(registRetryInterval)){
            accessAddressRes.registRetryInterval=registRetryInterval.toDouble().toInt()
        }

        var heartbeatTimeOut = jsonObject.optString("heartbeatTimeOut")
        if (!TextUtils.isEmpty(heartbeatTimeOut)){
            accessAddressRes.heartbeatTimeOut=heartbeatTimeOut.toDouble().toInt()
        }

        if (!TextUtils.isEmpty(jsonObject.optString("servername")))
            accessAddressRes.servername=jsonObject.optString("servername")
        if (!TextUtils.isEmpty(jsonObject.optString("uniqueid")))
            accessAddressRes.uniqueid=jsonObject.optString("uniqueid")
        if (!TextUtils.isEmpty(jsonObject.optString("status")))
            accessAddressRes.status=jsonObject.optString("status")
        if (!TextUtils.isEmpty(jsonObject.optString("timestamp")))
            accessAddressRes.timestamp=jsonObject.optString("timestamp")

        // This runs after transprotocol was read, so a tlsport of 0 overrides any transprotocol
        // value with TCP.
        if(accessAddressRes.tlsport == 0) {
            accessAddressRes.transprotocol = Transport.TCP
        }

        var mediaPort = jsonObject.optString("mediaPort")
        if (!TextUtils.isEmpty(mediaPort)){
            accessAddressRes.mediaPort=mediaPort.toDouble().toInt()
        }

        return accessAddressRes
    }

    private fun getAvailableSipIps(sourceAddress: String?, sortRegex: SortRegex) {
        if (availableAddresses.size > 0) {
            callBack?.provideAccessAddress(availableAddresses)
        } else {
            // The earlier check is disposed first, so an older result cannot overwrite the cache
            // after this one starts.
            disposable?.dispose()
            disposable = null
            // The source is parsed while the Observable is being built; only the reachability
            // check and the sort run inside map, on whatever schedulers RxUtil.io_main() sets.
            disposable=Observable.just(getAllAccessAddress(sourceAddress)).map { sipIps ->
                sipIps.forEach {
                    // Hosts are checked one after another, so the total wait is the sum of the
                    // checkTime values, in milliseconds.
                    val s = System.currentTimeMillis()
                    val connectAble =
                        NetworkManager.isHostConnectAble(it.realIp, it.realPort)
                    val e = System.currentTimeMillis()
                    it.checkTime = e - s
                    it.available = connectAble
                }
                sort(sipIps, sortRegex)
                sipIps
            }.compose(RxUtil.io_main())
                .subscribe({
                    availableAddresses.clear()
                    it.forEach {
                        if (it.available) {
                            availableAddresses.add(it)
                        }
                    }
                    // If no host is reachable, the whole sorted list is cached instead, so the
                    // caller still has addresses to try.
                    if (availableAddresses.size == 0) {
                        Timber.log(TAG, "checkIp====全部不可用===", "")
                        availableAddresses.addAll(it)
                    }
                    Timber.log(TAG, "checkIp====全部检测完===可用Ip:", "$availableAddresses")
                    callBack?.provideAccessAddress(availableAddresses)
                },{})
        }
    }



    enum class SortRegex {
        SORT_BY_DEFAULT,
        SORT_BY_CHECK_TIME
    }

    /**
     * Sorts in place. With SORT_BY_CHECK_TIME the list is ordered by checkTime first, then by flag
     * with a stable sort, so ties on flag keep the faster host first. Example: A(flag 1, 50 ms),
     * B(flag 0, 200 ms), C(flag 1, 10 ms) becomes C, A, B and then B, C, A.
     */
    internal fun sort(sipIps: MutableList<AccessAddressRes>, sortRegex: SortRegex) {
        val comparator: Comparator<AccessAddressRes>? = when (sortRegex) {
            SortRegex.SORT_BY_CHECK_TIME -> {
                Comparator<AccessAddressRes> { o1, o2 ->
                    (o1.checkTime.minus(o2.checkTime)).toInt()
                }
            }
            else -> null
        }
        comparator?.let {
            Collections.sort(sipIps, it)
        }

            if (sipIps.size>1){
                sipIps.sortBy { sipIp->sipIp.flag }
            }



    }

    /**
     * Receives the cached list itself, not a copy.
     */
    interface AddressCallBack {
        fun provideAccessAddress(addressRes: List<AccessAddressRes>)
    }
}
