/*
 * Builds the ringtone choice list and saves the user's pick. queryRingtone puts a "system default"
 * entry first, then every ringtone that the platform RingtoneManager lists, and marks the entry
 * whose URI equals the saved choice returned by getDefaultRingTone. setRingTone writes a chosen
 * URI to the Linphone preferences and to the RING_TONE preference, which getDefaultRingTone reads
 * back on the next query. When nothing is saved, the default entry is the one marked.
 */
package com.ixvonia.simbox.presenter

import android.media.RingtoneManager
import android.net.Uri
import android.provider.Settings
import android.util.Log

import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.bean.RingTone
import com.ixvonia.simbox.linphone.LinphonePreferences
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.FileUtils
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.UriUtils
import com.ixvonia.simbox.util.Utils
import com.ixvonia.simbox.view.activity.RingtoneActivity

class RingtonePresenter : RxPresenter<RingtoneActivity>() {

    fun queryRingtone(): List<RingTone> {
        Log.e("info", "start")
        val list = arrayListOf<RingTone>()
        list.addAll(createDefaultData())

        val context = Utils.getApp()
        //实例化RingtoneManager
        val ringtoneManager = RingtoneManager(context)
        // use closes the cursor even if reading a row throws.
        ringtoneManager.cursor.use { cursor ->
            while (cursor.moveToNext()) {
                val id = cursor.getInt(cursor.getColumnIndex("_id"))
                val title = cursor.getString(cursor.getColumnIndex("title"))
                // The URI is looked up by the cursor's current row position, so it belongs to the
                // same row as the id and title.
                val uri = ringtoneManager.getRingtoneUri(cursor.position)
                val ringTone = RingTone(id, title, uri, false)
                if (ringTone.uri == getDefaultRingTone()) {
                    // Only the first match is marked. If the default entry already matched, a
                    // listed ringtone with the same URI stays unmarked, so at most one entry is
                    // marked.
                    val selected = list.any { it.isMark }
                    if (!selected) ringTone.isMark = true
                }
                list.add(ringTone)
            }
        }
        LogUtils.d(list)
        Log.e("info", "end")
        return list
    }

    /**
     * 保存铃声
     */
    fun setRingTone(uri: Uri?) {
        if (uri == null) {
            return
        }
        // The default-ringtone settings URI is not a file, so its path goes to Linphone as it is
        // instead of through uri2File.
        if (uri == getSystemRingTone()) {
            LinphonePreferences.instance().setRingtone(uri.path)
            SharedPreferencesUtils.putString(SimboxApp.instance, "RING_TONE", uri.toString())
            ToastUtils.showShort(R.string.ring_tone_set_success)
            view?.onBackPressed()
            return
        }
        val file = UriUtils.uri2File(uri)
        if (FileUtils.isFileExists(file)) {
            LinphonePreferences.instance().setRingtone(file!!.path)
            // Linphone gets the file path while the preference keeps the original URI string, so
            // later comparisons with the list entries' URIs still match.
            SharedPreferencesUtils.putString(SimboxApp.instance, "RING_TONE", uri.toString())
            ToastUtils.showShort(R.string.ring_tone_set_success)
            view?.onBackPressed()
        } else {
            // On failure nothing is saved and the screen stays open.
            ToastUtils.showShort(R.string.ring_tone_set_failure)
        }
    }

    /**
     * 获取默认铃声
     */
    fun getDefaultRingTone(): Uri? {
        val string = SharedPreferencesUtils.getString(SimboxApp.instance, "RING_TONE")
        return try {
            // A missing or empty preference means the platform default. A parse exception yields
            // null.
            if (string.isNullOrEmpty()) {
                Settings.System.DEFAULT_RINGTONE_URI
            } else {
                Uri.parse(string)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 获取系统默认铃声
     */
    fun getSystemRingTone(): Uri? {
        SharedPreferencesUtils.getString(SimboxApp.instance, "RING_TONE")
        // Returns the platform default-ringtone URI whatever was saved. setRingTone compares
        // against it to recognise the "system default" entry.
        return try {
            Settings.System.DEFAULT_RINGTONE_URI
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 创建默认的铃声
     */
    fun createDefaultData(): List<RingTone> {
        val list = arrayListOf<RingTone>()
        val defaultUri = try {
            Settings.System.DEFAULT_RINGTONE_URI
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        val string = SimboxApp.instance.getString(R.string.ring_tone_system_default)
        // Id -1 and the localized title set this entry apart. It is marked when the saved URI
        // equals the default, which includes the case where nothing is saved.
        val def = RingTone(-1, string, defaultUri, false)
        if (def.uri == getDefaultRingTone()) def.isMark = true
        list.add(def)
        return list
    }

}
