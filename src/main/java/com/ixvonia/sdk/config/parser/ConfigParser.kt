/*
 * Reads configuration for the SDK. It resolves files in the app cache directory, optionally
 * copying them out of the packaged assets first, reads their text or key/value properties, and
 * turns JSON into the type given by BuildParams using Gson. The File returned by loadAssetsFile is
 * what getConfigText and setProperty read. Cache lookups depend on ConfigManager.app being set.
 */
package com.ixvonia.sdk.config.parser

import android.util.ArrayMap
import android.util.Log
import com.google.gson.Gson
import com.ixvonia.sdk.config.BuildParams
import com.ixvonia.sdk.config.ConfigManager
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.Properties

object ConfigParser {

    const val TAG = "ConfigParser"

    /**
     * 获取项目的assets目录下的文件，needCopy时复制到缓存目录
     * @param fileName
     * @return File
     */
    fun loadAssetsFile(fileName: String,needCopy:Boolean): File? {
        // With needCopy false the cache file is returned without checking that it exists, so pair
        // it with fileIsExist. With needCopy true, FileOutputStream truncates and overwrites any
        // earlier copy.
        try {
            // When app is null the block is skipped and null is returned with nothing logged.
            ConfigManager.app?.let {
                val file = File(it.cacheDir, fileName)
                if (needCopy) {
                    it.assets.open(fileName).use { istr ->
                        FileOutputStream(file).use { ostr -> istr.copyTo(ostr) }
                    }
                }
                Log.i(TAG, "load assets file success:$fileName")

                return file
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "load assets file fail:$fileName", e)
        }
        return null
    }

    fun fileIsExist(fileName: String): Boolean{
        try {
            // If app is null, cacheDir is null and the name is resolved as a path on its own
            // rather than under the cache directory.
            val file = File(ConfigManager.app?.cacheDir, fileName)
            return file.exists()
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * 获取文件中的文本
     * @param file
     * @return String
     */
    fun getConfigText(file: File): String? {
        val stringBuilder = StringBuilder()
        try {
            //创建输入流读取file 读取文件
            file.bufferedReader().use {
                // forEachLine drops line terminators, so lines are joined with no separator:
                // "a\nb" becomes "ab". That is harmless for JSON.
                it.forEachLine { data ->
                    stringBuilder.append(data)
                }
            }
            Log.d(TAG,"getLocalJsonFile stringBuilder = $stringBuilder")
            return stringBuilder.toString()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
    fun setProperty(file: File, propertyMap: ArrayMap<String, String>) {
        val properties = Properties()
        InputStreamReader(FileInputStream(file), "UTF-8").use { properties.load(it) }
        for (entry in properties.entries) {
            try {
                val value = entry.value.toString().trim()
                val key = entry.key.toString().trim()
                Log.e(TAG, "initFileConfig configFile value $value,key $key")
                // Keys and values are trimmed, and an existing key in the map is overwritten.
                propertyMap.put(key, value)
            } catch (e: Exception) {
                Log.e(TAG, "initFileConfig configFile Exception", e)
            }
        }
    }
    fun encodeConfigObject(json: String, params: BuildParams): Any? {
        // An empty json string gives null. Malformed JSON throws, because nothing here catches it.
        return Gson().fromJson(json, params.configObj)
    }
}
