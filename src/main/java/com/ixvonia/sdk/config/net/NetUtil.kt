/*
 * Fetches a configuration table over HTTP on a background thread and saves it in the app's cache
 * directory. Each call builds a GET query from ConfigManager.configParams.appConfigInfo and reads
 * the whole JSON reply. When the reply's resultCode matches, it writes only the "data" object to
 * the file "new" plus fileName. It then tells the optional listener. Because every call is queued
 * on one shared thread, downloads run one at a time in the order they were requested.
 */
package com.ixvonia.sdk.config.net

import android.util.Log
import com.google.gson.JsonParser
import com.ixvonia.sdk.config.ConfigManager
import com.ixvonia.sdk.config.ConfigResult
import com.ixvonia.sdk.config.ConfigStateListener
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

object NetUtil {
    /**
     * With a single worker, two downloads never write the same cache file at once.
     */
    private val singleThreadExecutor = Executors.newSingleThreadExecutor()

    fun downloadFile(fileName: String, listener: ConfigStateListener? = null) {
        singleThreadExecutor.execute {
            Log.d("NetUtil","get_cfg_table downloadFile")
            var `in`: BufferedInputStream? = null
            var f: FileOutputStream? = null
            var conn: HttpURLConnection? = null
            val appConfigInfo = ConfigManager.configParams.appConfigInfo
            // Returns without calling the listener when no app info or org code is set.
            if (appConfigInfo == null || appConfigInfo.orgCode.isNullOrEmpty()) {
                Log.d("NetUtil","get_cfg_table end")
                return@execute
            }
            val items = StringBuilder()
            // Each config item becomes a repeated bracketed parameter, so the items "a" and "b"
            // give "&items%5B%5D=a&items%5B%5D=b".
            for (i in 0 until appConfigInfo?.configItems?.size!!) {
                items.append("&items%5B%5D=" + appConfigInfo.configItems[i])
            }
            // The query begins with "?&", and each value is concatenated as it stands.
            val url =
                appConfigInfo?.baseUrl + "webmps/cfg/get_cfg_table?" + "&app_version=" + appConfigInfo.appVersion + "&channel_code=" + appConfigInfo.channelCode + items + ("&lang=" + appConfigInfo.lang) + ("&mvno_code=" + appConfigInfo.mvnoCode) + ("&org_code=" + appConfigInfo.orgCode) + ("&partnerCode=" + appConfigInfo.partnerCode) + ("&streamNo=" + appConfigInfo.streamNo) + ("&version=" + appConfigInfo.configVersion)

            Log.d("NetUtil","get_cfg_table downloadFile url = $url")
            try {
                val url = URL(url)
                conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "GET"
                conn.connectTimeout = 5000            //设置连接超时时间
                conn.readTimeout = 5000                //设置读取超时时间
                conn.doInput = true
                conn.setRequestProperty("Accept-Language", appConfigInfo.lang)
                conn.connect()    //连接设置获得数据流
                Log.d("NetUtil","get_cfg_table connect")
                // A status other than 200 skips parsing, skips writing and does not call the
                // listener.
                if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                    // Inside the cache directory, a fileName of "cfg.json" names the file
                    // "newcfg.json".
                    val file = File(ConfigManager.app?.getCacheDir(), "new$fileName")
                    Log.d("NetUtil","get_cfg_table responseCode:" + conn.responseCode + " , path=" + ConfigManager.app?.getCacheDir()?.getPath())
                    `in` = BufferedInputStream(conn.inputStream)
                    val builder = StringBuilder()
                    val buffer = ByteArray(1024)
                    // Collect the raw bytes first so multi-byte characters are not split across reads
                    val raw = ByteArrayOutputStream()
                    var bytes = `in`.read(buffer)
                    while (bytes != -1) {
                        raw.write(buffer, 0, bytes)
                        bytes = `in`.read(buffer)
                    }
                    builder.append(String(raw.toByteArray(), Charsets.UTF_8))
                    val jsonObject = JsonParser().parse(builder.toString())
                    // If "resultCode" is absent, get returns null and the call throws a
                    // NullPointerException, which the RuntimeException handler below catches.
                    val resultCode = jsonObject.asJsonObject.get("resultCode").asString
                    Log.d("NetUtil","get_cfg_table stringBuilder = " + builder.toString() + " ,resultCode = " + resultCode)
                    // Only the "data" object is written to the file, and only on this result code;
                    // any other answer keeps the file of an earlier download.
                    if (resultCode == "00000000") {
                        val fileContent = jsonObject.asJsonObject.getAsJsonObject("data").toString()
                        // Deleting first means the earlier file is removed only once a successful
                        // result has arrived.
                        if (file.exists()) {
                            file.delete()
                        }
                        f = FileOutputStream(ConfigManager.app?.getCacheDir()?.getPath() + "/new$fileName")
                        // The network stream is closed and the same variable is reused for the
                        // in-memory copy, so the finally block closes whichever stream is current.
                        `in`.close()
                        `in` = BufferedInputStream(ByteArrayInputStream(fileContent.toByteArray()))
                        bytes = `in`.read(buffer)
                        while (bytes != -1) {
                            f.write(buffer, 0, bytes)
                            bytes = `in`.read(buffer)
                        }

                        // The listener receives ConfigManager's current configObj, not the
                        // downloaded data. The file is flushed and closed only after this call
                        // returns.
                        listener?.onRefresh(ConfigResult(true, ConfigManager.configMode, ConfigManager.configParams.configObj))
                        Log.d("NetUtil","get_cfg_table fileContent = " + fileContent)
                        f.flush()
                    }
                }
            } catch (e: ClassCastException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: RuntimeException) {
                e.printStackTrace()
            } finally {
                // Each close has its own try, so a failure closing one stream still lets the other
                // close and the connection disconnect.
                try {
                    `in`?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                try {
                    f?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                conn?.disconnect()
            }
            Log.d("NetUtil","get_cfg_table end")
        }
    }
}
