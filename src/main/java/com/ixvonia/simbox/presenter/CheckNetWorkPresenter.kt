/*
 * Runs a network diagnostic: resolves four hosts, pings each resolved address once on a worker
 * thread, and appends each result to data, which mHandler shows in the view. A run goes
 * checkNetWork() → mThread running runnable → initIPsByName filling listData → checkNetWork(name,
 * ip) for each entry → UPDATE_RESULT messages, then CHECK_END. The worker writes data and
 * listData, while the handler reads data and clears listData at the end.
 */
package com.ixvonia.simbox.presenter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Message

import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.view.activity.CheckNetWorkActvity

import java.io.InputStreamReader
import java.io.LineNumberReader
import java.net.InetAddress
import java.net.UnknownHostException

class CheckNetWorkPresenter :RxPresenter<CheckNetWorkActvity>(){
    private var CHECK_START = 0
    private val CHECK_END = 1
    private val UPDATE_RESULT = 2

    private val FOTA=com.ixvonia.simbox.constants.Environment.host()
    private val IP1=com.ixvonia.simbox.constants.Environment.host()
    private val VOIP=com.ixvonia.simbox.constants.Environment.host()
    private val UCLOUD=com.ixvonia.simbox.constants.Environment.host()
    var listData= ArrayList<NetWorkConnectModel>()
    /**
     * StringBuffer synchronizes the worker's appends with reads on the handler's thread. Each run
     * replaces it rather than clearing it.
     */
    var data= StringBuffer()

    /**
     * Handler() binds to the Looper of the thread that builds the presenter, so these view calls
     * run on that thread, not on the worker.
     */
    val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                CHECK_START -> {
                    view?.showCheck(true)
                    view?.showResult("")
                }
                CHECK_END -> {
                    view?.showCheck(false)
                    view?.showResult(data.toString().replace("\\",""))
                    // Emptied after the last result so the next run resolves into a fresh list.
                    listData.clear()
                }
                UPDATE_RESULT ->{
                    view?.showResult(data.toString().replace("\\",""))
                }
            }
        }
    }

    fun copy(){
        val clipboard = view?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip text is the device info, the results so far and customIpAndRoute, joined with
        // no separator.
        val mClipData = ClipData.newPlainText("Label", getDeviceInfo()+data.toString().replace("\\","")+view?.customIpAndRoute)
        //把剪切数据放到剪切板
        clipboard.primaryClip = mClipData
    }

    /**
     * For each connected network, appends its addresses, DNS servers and routes, then strips the
     * backslashes before the line breaks. It also hands the text to the view. With no connected
     * network it returns an empty string.
     */
    fun getDeviceInfo():String {
        var info= StringBuffer()

        val manager = view?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager;
        val allNetworks = manager.allNetworks
        for (i in allNetworks.indices) {
            val networkInfo = manager.getNetworkInfo(allNetworks[i])
            if (networkInfo.isConnected) {
                val linkProperties = manager.getLinkProperties(allNetworks[i])
                info.append("IP:"+linkProperties.linkAddresses.toString() + "\\\n")
                info.append("DNS:"+linkProperties.dnsServers.toString() + "\\\n")
                info.append("GateWay:"+linkProperties.routes.toString())
            }
        }
        view?.setDeviceInfo(info.toString().replace("\\",""))
       return info.toString().replace("\\","")
    }

    /**
     * Pings once with a 30-second deadline. connect is 2 when ping exits with status 0 and 1
     * otherwise, and time is the milliseconds from start to exit. Example: exit 0 after 45 ms
     * gives connect=2 and time≈45. If exec or reading throws, any field not yet set keeps its
     * default and the error is only printed.
     */
    fun checkNetWork(ipName:String,address:String): NetWorkConnectModel {

            val networkConnectModel = NetWorkConnectModel()
            var startTime: Long = 0
            var endTime = 0.toLong()
            var reachable = false
            var process: Process? = null
            try {
                startTime =System.currentTimeMillis()
                networkConnectModel.name=ipName
                networkConnectModel.ip=address
                process = Runtime.getRuntime().exec("ping -c 1 -w 30 $address")
                val stdInput = LineNumberReader(
                    InputStreamReader(process.inputStream)
                )
                var line: String? = ""
                var output: String? = ""
                while (stdInput.readLine().also({ line = it }) != null) {
                    output += line
                }
                val status = process.waitFor()
                reachable = status == 0
                endTime = System.currentTimeMillis()-startTime
                networkConnectModel.connect = if (reachable) 2 else 1
                networkConnectModel.time=endTime

            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs even after an exception, so the ping process is destroyed whatever
                // happened.
                process?.destroy()
            }
            return networkConnectModel


    }

    /**
     * Host resolution never checks for interruption. The ping loop checks the flag around each
     * ping, and CHECK_END is still sent after a break.
     */
    fun cancelCheck(){
        mThread.interrupt()
        view?.showCheck(false)
    }

    /**
     * Returns true only when a new run started, and false while the previous worker is still
     * alive.
     */
    fun checkNetWork():Boolean{
        if (!mThread.isAlive) {
            try {
                data = StringBuffer()
                // A Thread can be started only once, so each run gets a new one.
                mThread = Thread(runnable)
                mThread.start()
                return true
            }catch (e:Exception){
                return false
            }
        }
        return false

    }

    /**
     * Hosts resolve in the order VOIP, IP1, FOTA, UCLOUD. A host that fails to resolve is reported
     * at once with connect 0 and is never pinged. Every resolved address is then pinged in
     * listData order.
     */
    val runnable = Runnable {
        mHandler.sendEmptyMessage(CHECK_START)
        try {
            initIPsByName(VOIP)
        }catch (e:UnknownHostException){
            val networkConnectModel = NetWorkConnectModel()
            networkConnectModel.name=VOIP
            networkConnectModel.connect=0
            data.append(networkConnectModel.toString())
            mHandler.sendEmptyMessage(UPDATE_RESULT)
        }

        try {
            initIPsByName(IP1)
        }catch (e:UnknownHostException){
            val networkConnectModel = NetWorkConnectModel()
            networkConnectModel.name=IP1
            networkConnectModel.connect=0
            data.append(networkConnectModel.toString())
            mHandler.sendEmptyMessage(UPDATE_RESULT)
        }

        try {
            initIPsByName(FOTA)
        }catch (e:UnknownHostException){
            val networkConnectModel = NetWorkConnectModel()
            networkConnectModel.name=FOTA
            networkConnectModel.connect=0
            data.append(networkConnectModel.toString())
            mHandler.sendEmptyMessage(UPDATE_RESULT)
        }

        try {
            initIPsByName(UCLOUD)
        }catch (e:UnknownHostException){
            val networkConnectModel = NetWorkConnectModel()
            networkConnectModel.name=UCLOUD
            networkConnectModel.connect=0
            data.append(networkConnectModel.toString())
            mHandler.sendEmptyMessage(UPDATE_RESULT)
        }

        for(i in listData.indices){
            if (Thread.currentThread().isInterrupted) break
            val result = checkNetWork(listData[i].name,listData[i].ip)
            // This check drops a result whose ping ended after cancellation.
            if (Thread.currentThread().isInterrupted) break
            data.append(result.toString())
            mHandler.sendEmptyMessage(UPDATE_RESULT)
        }
        mHandler.sendEmptyMessage(CHECK_END)

    }

    /**
     * Must stay after runnable, because property initializers run in declaration order. Declared
     * earlier, it would pass a null runnable to Thread.
     */
    var mThread=Thread(runnable)

    /**
     * Adds one entry per address, so a host with two addresses is pinged twice. getAllByName
     * throws before anything is added, so a failing host leaves listData unchanged.
     */
    @Throws(UnknownHostException::class)
    fun initIPsByName(name: String) {
            val allIPsByName = InetAddress.getAllByName(name)
            for (j in allIPsByName.indices) {
                val networkConnectModel = NetWorkConnectModel()
                networkConnectModel.name = name
                networkConnectModel.ip = allIPsByName[j].hostAddress
                listData.add(networkConnectModel)
            }

    }

}
