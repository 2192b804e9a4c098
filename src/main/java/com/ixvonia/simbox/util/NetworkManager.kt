/*
 * Probes connectivity in three ways and builds a cell-location record. isHostConnectAble opens a
 * raw TCP socket, ping runs the system ping binary and reads its exit code, and checkGoogleConnect
 * sends an HTTP request to the configured server. Each of these returns false on failure instead
 * of throwing. checkWifiIsOk runs ping inside an Rx chain that only logs the outcome, and it runs
 * only on WLAN. getlocalNetInfo combines location and MAC from DeviceUtil with the SIM's IMSI and
 * the first usable registered cell into a NetInfo, or returns null when a required permission is
 * missing.
 */
package com.ixvonia.simbox.util

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.READ_PHONE_STATE
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoWcdma
import android.telephony.TelephonyManager

import androidx.annotation.RequiresApi

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.pojo.NetInfo

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.LineNumberReader
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL

object NetworkManager {

    /**
     * 根据ip 和 port 去判断 当前网络是否全局可用
     *
     * ip - 127.0.0.1 port - 80
     */
    fun isHostConnectAble(host: String, port: Int): Boolean {
        // The socket is created outside the try so the finally block can close it on every path,
        // including the early return after a successful connect.
        val socket = Socket()
        try {
            // Blocks for at most 1500 ms; a refused, unreachable or timed-out connection throws
            // IOException and falls through to false.
            socket.connect(InetSocketAddress(host, port), 1500)
            return true
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                socket.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return false
    }


    /**
     * 检查当前网络状态
     */
    fun ping(address: String = com.ixvonia.simbox.constants.Environment.host()): Boolean {
        var result : String = ""
        var p : Process? = null
        try {
            // -c 1 sends a single echo request and -w 100 sets ping's overall deadline in seconds,
            // so this call can block its caller for that long.
            p = Runtime.getRuntime().exec("ping -c 1 -w 100 "+address)
            val input : InputStream = p.getInputStream()
            val `in` : LineNumberReader = LineNumberReader(InputStreamReader(input))
            // Output is read to end of stream before waitFor, so the child process never stalls on
            // a full pipe buffer.
            do {
                val temp = `in`.readLine() ?: break
                result += temp
            }
            while (true);
            // ping exits with 0 only when a reply arrived; any non-zero status, including a
            // timeout, maps to false.
            val status = p.waitFor()
            if (status == 0) {
                return true
            } else
                return false
        } catch(e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                p?.inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // destroy also runs after an exception, so no child process is left behind on that
            // path.
            p?.destroy()
        }
        return false
    }

    fun checkWifiIsOk(){
        // Skips the probe unless the shared network state is WLAN.
        if(Constants.CURRENT_NETWORK_STATE!=Constants.NETWORK_TYPE_WLAN){
            return
        }
        // No scheduler is set, so the map body, including the blocking ping, runs synchronously on
        // the thread that calls checkWifiIsOk; the result is only logged and never returned.
        Observable.just(0)
            .map {
                Timber.d("开始检查网络可用性 ping")
                val ret: Boolean = NetworkManager.ping()
                val s = if (ret) "通畅" else "不通畅"
                Timber.d("当前网络与 www.baidu.com 连接" + s);
                ret
            }
            .subscribe(object : Observer<Boolean> {
                override fun onNext(t: Boolean) {
                    Timber.d("checkWifiIsOk,onNext="+t)
                }

                override fun onComplete() {
                    Timber.d("checkWifiIsOk,onComplete")
                }

                override fun onSubscribe(d: Disposable) {
                    Timber.d("checkWifiIsOk,onComplete")
                }

                override fun onError(e: Throwable) {
                    Timber.d("checkWifiIsOk,onError="+e)
                }
            })
    }

    fun checkGoogleConnect():Boolean{
        var urlConnection: HttpURLConnection? = null
        try {
            val url = URL(com.ixvonia.simbox.constants.Environment.server())
            urlConnection = url.openConnection() as HttpURLConnection
            // Only the connect phase is bounded to 3000 ms; only status 200 counts as success, so
            // redirects and error codes return false.
            urlConnection.connectTimeout = 3000
            urlConnection.connect();
            val responseCode = urlConnection.responseCode
            if (responseCode == 200) {
                Timber.d("checkGoogleConnect  connect https://www.google.com  success")
                return true
            } else {
                Timber.d("checkGoogleConnect  connect https://www.google.com  failure code = "+responseCode)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.d("checkGoogleConnect  connect https://www.google.com  error = "+e)
        } finally {
            // Releases the connection on every path, including the early true return.
            urlConnection?.disconnect()
        }
        return false
    }


    @RequiresApi(Build.VERSION_CODES.M)
    fun getlocalNetInfo(): NetInfo? {

        var granted: Int = SimboxApp.getInstance().checkSelfPermission(ACCESS_COARSE_LOCATION)
        val checkSelfPermission = SimboxApp.getInstance().checkSelfPermission(READ_PHONE_STATE)
        // Both the location and phone-state permissions must be granted; otherwise no record is
        // built and the caller gets null.
        if (granted != PackageManager.PERMISSION_GRANTED || (checkSelfPermission
                    != PackageManager.PERMISSION_GRANTED)) {
            Timber.e("Manifest.permission.ACCESS_COARSE_LOCATION not has")

            return null
        }else{
            val lngAndLat = DeviceUtil.getLngAndLat()
            val macAddress = DeviceUtil.getMacAddress()
            Timber.e("macAddress = "+macAddress)
            var netInfo: NetInfo? = null
            // Index 0 is used as latitude and index 1 as longitude, so getLngAndLat must return at
            // least two entries.
            var cgiLat:String = lngAndLat[0]
            var cgiLon:String = lngAndLat[1]
            var tm: TelephonyManager
            tm = SimboxApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // Get the Operator code of the active SIM(MCC + MNC).
            val operatorCode = tm.networkOperator
            var mcc:Int = Int.MAX_VALUE
            var mnc:Int = Int.MAX_VALUE
            var operatorName: String = ""
            // networkOperator is MCC followed by MNC, so dropping the first three characters
            // leaves the MNC; for example 46001 gives 01. It serves only as the MNC fallback below
            // and stays empty when the code is shorter than four characters.
            if (operatorCode.length >= 4) {
                operatorName = operatorCode.substring(3)
            }

            var mIMSI = ""
            // subscriberId may be null, in which case the IMSI is passed as an empty string.
            var IMSIValue = tm.subscriberId
            if (IMSIValue != null)
                mIMSI = IMSIValue

            // Clear network cgi parameters
            var cgiCid: Int = Int.MAX_VALUE
            var cgiLac: Int = Int.MAX_VALUE
        // 获取小区状态
            val cellInfos = tm.allCellInfo

            if (cellInfos != null) {
                // Only registered cells are considered, and the loop stops at the first one that
                // yields a record.
                for (i in cellInfos.indices) {
                    if (cellInfos[i].isRegistered) {
                        if (cellInfos[i] is CellInfoWcdma){
                            val wcdma : CellInfoWcdma = cellInfos[i] as CellInfoWcdma
                            val identityWcdma = wcdma.cellIdentity
                            mcc = identityWcdma.mcc
                            mnc = identityWcdma.mnc
                            // Int.MAX_VALUE is the platform's unavailable marker, so a cell
                            // without a known MCC is passed over and the loop goes on; an unknown
                            // MNC falls back to the operator-code digits.
                            if (mcc != Int.MAX_VALUE) {
                                cgiCid = identityWcdma.cid
                                cgiLac = identityWcdma.lac
                                netInfo = NetInfo(mIMSI, macAddress, cgiCid.toString(), cgiLac.toString(), mcc.toString(), if (mnc == Int.MAX_VALUE)operatorName else mnc.toString(), cgiLat, cgiLon)
                                Timber.d("CellInfoWcdma ,netInfo = "+netInfo)
                                break;
                            }
                        }else if (cellInfos[i] is CellInfoGsm) {
                            val gsm = cellInfos[i] as CellInfoGsm
                            val identiryGsm = gsm.cellIdentity
                            mcc = identiryGsm.mcc
                            mnc = identiryGsm.mnc
                            if (mcc != Int.MAX_VALUE) {
                                cgiCid = identiryGsm.cid
                                cgiLac = identiryGsm.lac
                                netInfo = NetInfo(mIMSI, macAddress, cgiCid.toString(), cgiLac.toString(), mcc.toString(), if (mnc == Int.MAX_VALUE)operatorName else mnc.toString(), cgiLat, cgiLon)
                                Timber.d("CellInfoGsm ,netInfo = "+netInfo)

                                break
                            }
                        } else if (cellInfos[i] is CellInfoLte) {
                            val lte = cellInfos[i] as CellInfoLte
                            val identityLte = lte.cellIdentity
                            mcc = identityLte.mcc
                            mnc = identityLte.mnc
                            if (mcc != Int.MAX_VALUE) {
                                // For LTE the cell identity and tracking area code fill the cid
                                // and lac fields.
                                cgiCid = identityLte.ci
                                cgiLac = identityLte.tac

                                netInfo = NetInfo(mIMSI, macAddress, cgiCid.toString(), cgiLac.toString(), mcc.toString(), if (mnc == Int.MAX_VALUE)operatorName else mnc.toString(), cgiLat, cgiLon)
                                Timber.d("CellInfoLte ,netInfo = "+netInfo)
                                break
                            }
                        } else if (cellInfos[i] is CellInfoCdma){

                            // CDMA has no MCC or MNC, so those fields are empty and the system id
                            // is passed as an extra argument; this branch builds a record without
                            // a validity check.
                            val cdma : CellInfoCdma = cellInfos[i] as CellInfoCdma
                            val identiryCDMA = cdma.cellIdentity
                            val CDMASIDValue = identiryCDMA.systemId
                            cgiCid = identiryCDMA.basestationId
                            cgiLac = identiryCDMA.networkId
                            netInfo = NetInfo(mIMSI, macAddress, cgiCid.toString(), cgiLac.toString(), "", "",  cgiLat, cgiLon,CDMASIDValue.toString())
                            Timber.d("CellInfoCdma ,netInfo = "+netInfo)
                            break
                        }
                    }
                    Timber.d("cellInfos i= "+(i + 1))
                }
            }
            // When no registered cell produced a record, including when allCellInfo is null, the
            // result still carries IMSI, MAC and coordinates with empty cell fields. Once the
            // permission check passes, the method therefore never returns null.
            if (netInfo == null){
                netInfo = NetInfo(mIMSI, macAddress, "", "", "",  "", cgiLat, cgiLon)
                Timber.d("cellInfos is null!!new netInfo =" + netInfo +" ")
            }

            return netInfo
        }

    }
}
