/*
 * Wraps one shared MediaPlayer inside a singleton, so each new file replaces the last. play resets
 * the player, loads the given path and reports through a PlayCallback. stop halts the player only
 * while it is playing, then notifies the callback that the last successful file check saved.
 */
package com.ixvonia.sdk.common.utils

import android.media.MediaPlayer
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

object PlayerManager {
    private var mediaPlayer = MediaPlayer()
    private var filePath = ""
    private var callback: PlayCallback? = null

    /**
     * @param path 音频文件路径 path
     * @param callback 播放监听
     */
    fun play(path: String, callback: PlayCallback?) {
        this.filePath = path
        // A missing file is reported to the callback passed in here, before the stored callback is
        // replaced, so a later stop still notifies the earlier listener.
        if (!File(this.filePath).exists()) {
            callback?.onError(FileNotFoundException(path))
            return
        }
        this.callback = callback
        try {
            mediaPlayer.reset()
            mediaPlayer.setDataSource(path)
            mediaPlayer.prepare()
            mediaPlayer.setOnCompletionListener {
                callback?.onComplete()
            }
            mediaPlayer.setOnPreparedListener {
                callback?.onPrepared()
                mediaPlayer.start()
            }
        } catch (e: IOException) {
            e.printStackTrace()
            callback?.onError(e)
        }
    }

    fun isPlaying(): Boolean {
        return mediaPlayer.isPlaying
    }

    fun stop() {
        if (isPlaying()) {
            try {
                mediaPlayer.stop()
                callback?.onStop()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }

        }
    }

    interface PlayCallback {
        fun onPrepared()
        fun onStop()
        fun onComplete()
        fun onError(exception: Exception)
    }


}
