/*
 * Records microphone audio into a per-user WAV file and plays it back for the custom tip sound
 * screen. One of the two setup methods must run first; each stores a Recorder that takes 8 kHz
 * mono 16-bit PCM from the mic. Both send every chunk's scaled peak amplitude to the view for
 * animation. play() opens the same file through the shared ExoPlayerManager, and onDestroy
 * releases that player.
 */
package com.ixvonia.simbox.presenter

import android.media.AudioFormat
import android.media.MediaRecorder
import android.net.Uri
import android.util.Log
import android.widget.Toast

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.callrecording.player.EventProxy
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.ExoPlayerManager
import com.ixvonia.simbox.util.FileUtils
import com.ixvonia.simbox.view.activity.CustomTipSoundActivity

import java.io.File

import omrecorder.AudioChunk
import omrecorder.AudioRecordConfig
import omrecorder.OmRecorder
import omrecorder.PullTransport
import omrecorder.PullableSource
import omrecorder.Recorder
import omrecorder.WriteAction

class CustomTipSoundPresenter : RxPresenter<CustomTipSoundActivity>() {
    /**
     * Stays null until a setup method runs, and each setup call replaces it; nothing in this class
     * starts or stops it.
     */
    var recorder: Recorder? = null
    /**
     * Setup recorder builds a recorder with default settings.
     */
    fun setupRecorder() {
        recorder = OmRecorder.wav(
            PullTransport.Default(mic(), object : PullTransport.OnAudioChunkPulledListener {
                override fun onAudioChunkPulled(audioChunk: AudioChunk) {
                    // Scales the peak by 1/200, so a peak of 3000 animates at 15.0f; the safe call
                    // skips this once the view is detached.
                    view?.animateVoice((audioChunk.maxAmplitude() / 200.0).toFloat())
                }
            }), file()
        )

    }


    /**
     * Builds a recorder for a noisy environment that reports detected silence.
     */
    fun setupNoiseRecorder() {
        // Same mic source, file and animation as setupRecorder, but the Noise transport also
        // reports detected silence through onSilence.
        recorder = OmRecorder.wav(
            PullTransport.Noise(mic(),
                object : PullTransport.OnAudioChunkPulledListener {
                    override fun onAudioChunkPulled(audioChunk: AudioChunk) {
                        view?.animateVoice((audioChunk.maxAmplitude() / 200.0).toFloat())
                    }
                },
                WriteAction.Default(),
                object : Recorder.OnSilenceListener {
                    override fun onSilence(silenceTime: Long) {
                        Timber.e("silenceTime", silenceTime.toString())
                        Toast.makeText(
                            view?.mActivity,
                            "silence of $silenceTime detected",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                },
                200
            )
            , file())
    }

    private fun mic(): PullableSource {
        return PullableSource.Default(
            AudioRecordConfig.Default(
                MediaRecorder.AudioSource.MIC, AudioFormat.ENCODING_PCM_16BIT,
                AudioFormat.CHANNEL_IN_MONO, 8000
            )
        )
    }

    fun play(){
        val uri = Uri.fromFile(file())
        ExoPlayerManager.play(uri,object :EventProxy(){
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                super.onPlayerStateChanged(playWhenReady, playbackState)
                Log.e("player","playWhenReady == "+playWhenReady+"      playbackState  = "+playbackState)
            }
        })

        // Logs playback progress once a second for 20 seconds
        kotlin.concurrent.thread {
            // Logs twenty times whatever the clip length, reading the shared player state from a
            // background thread.
            for (i in 0..19){
                Log.e("info",ExoPlayerManager.currentPosition.toString()+"  "+ExoPlayerManager.duration+"   "+ExoPlayerManager.playBackState)
                Thread.sleep(1000)

            }
        }
    }

    private fun file(): File {

        // The loginCode of the logged-in user names the file, so each user gets a separate
        // recording in the app's internal files directory.
        return  File(SimboxApp.getInstance().filesDir,UKSDKManager.getUserManager().getUserInfo().loginCode + ".wav")
    }

    val recordFile :Boolean
        get() {
            // A zero-byte file counts as no recording.
            return FileUtils.isFileExists(file()) && file().length() >0
        }

    val recordFilePath :String
        get() {

            return file().absolutePath
        }

    override fun onDestroy() {

        // Frees the shared player used by play() before the base teardown runs.
        ExoPlayerManager.release()
        super.onDestroy()
    }

}
