/*
 * Keeps the process-wide list of connectivity listeners and offers two reachability probes: a TCP
 * connect with a timeout and a shell ping. Connectivity changes arrive through connectivityChanged
 * and go to every registered listener in the order they were added. checkNetAvailable pings the
 * configured host on the RxUtil io_main schedulers and hands the Boolean to
 * CheckNetAvailableConsumer. It keeps the Disposable so stopCheckNet can cancel the pending check.
 */
package com.ixvonia.sdk.common.network

import android.net.ConnectivityManager

import com.ixvonia.sdk.common.utils.RxUtil
import com.ixvonia.sdk.common.utils.Timber

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.io.IOException
import java.io.InputStreamReader
import java.io.LineNumberReader
import java.net.InetSocketAddress
import java.net.Socket

object NetworkManager {
    /**
     * Listeners are never removed, and an instance added twice is notified twice.
     */
    private val networkListeners : MutableList<INetworkListener> = mutableListOf()
    private var netDisposable : Disposable? = null

    fun addListener(listener: INetworkListener?) {
        listener?.let {
            networkListeners.add(it)
        }
    }

    fun connectivityChanged(cm : ConnectivityManager, noConnectivity : Boolean) {
        networkListeners.forEach {
            it.connectivityChanged(cm, noConnectivity)
        }
    }

    /**
     * Blocks the calling thread for up to 1500 ms. Returns true only when the connect completes,
     * and the socket is closed either way.
     */
    fun isHostConnectAble(host: String, port: Int) : Boolean {
        val socket = Socket()
        try {
            socket.connect(InetSocketAddress(host, port), 1500)
        } catch (e: IOException) {
            Timber.e("isHostConnectAble  host = $host  port = $port   error = $e")
            return false
        } finally {
            try {
                socket.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return true
    }

    /**
     * Runs the command with the address appended, e.g. "ping -c 1 -w 2 host", which sends one
     * packet with a two-second deadline. The result is true only when the process exits with
     * status 0, and any exception gives false.
     */
    fun ping(
        address: String = com.ixvonia.simbox.constants.Environment.host(),
        cmd: String = "ping -c 1 -w 2"): Boolean {
        var process: Process? = null
        try {
            process = Runtime.getRuntime().exec("$cmd $address")
            val inputStream = process.inputStream
            val inputStreamReader = InputStreamReader(inputStream)
            val bufferedReader = LineNumberReader(inputStreamReader)
            var output = ""
            // Output is read until end of stream before waitFor reads the exit code.
            bufferedReader.use {
                while (true) {
                     output += it.readLine() ?: break
                }
            }
            return process.waitFor() == 0

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            process?.destroy()
        }
        return false
    }

    fun checkNetAvailable() {
        netDisposable = Observable.just(com.ixvonia.simbox.constants.Environment.host())
                .map { ping(it) }.compose(RxUtil.io_main())
                .subscribe(CheckNetAvailableConsumer)
    }

    fun stopCheckNet() {
        netDisposable?.dispose()
        netDisposable = null
    }
}
