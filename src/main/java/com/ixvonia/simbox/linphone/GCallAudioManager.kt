/*
 * Wraps the system AudioManager as one shared instance so call code can take and release transient
 * audio focus, route sound to the speaker or Bluetooth SCO, switch the audio mode and read or set
 * stream volumes. getInstance must run first; it builds the instance once from the given context
 * under a class lock. Focus calls pair up through a shared counter: a request only increments it
 * from 0 and an abandon only decrements it from 1. Each request must therefore be matched by one
 * abandon before the next request can reach the system. Getters return a fixed default and log an
 * error when the manager is absent.
 */
package com.ixvonia.simbox.linphone

import android.content.Context
import android.media.AudioManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.SimboxApp
import java.util.concurrent.atomic.AtomicInteger

class GCallAudioManager private constructor(c: Context) {
    private var mAudioManager: AudioManager? = null
    // Audio focus is held at most once; repeated requests or abandons are only logged.
    private val focusCount = AtomicInteger()

    init {
        // The field is still null when this block runs, so the service is always fetched here from
        // the constructor's context.
        if (mAudioManager == null) {
            mAudioManager = c.getSystemService(Context.AUDIO_SERVICE)as AudioManager
            Timber.d("init AudioManager")
        }
    }

    companion object {
        /**
         * Volatile so the unlocked null check in getInstance sees a fully built instance written
         * by another thread.
         */
        @Volatile var instance: GCallAudioManager? = null
        /**
         * Double-checked locking: only the first caller's context is used, and later context
         * arguments are ignored.
         */
        fun getInstance(c: Context): GCallAudioManager {
            if (instance == null) {
                synchronized(GCallAudioManager::class) {
                    if (instance == null) {
                        instance = GCallAudioManager(c)
                    }
                }
            }
            return instance!!
        }
    }

    fun requestAudioFocus(stream: Int, from:String): Int {
        if (mAudioManager == null) {
            // Falls back to the application context if the manager was never set.
            mAudioManager = SimboxApp.getInstance().getSystemService(Context.AUDIO_SERVICE)as AudioManager
            Timber.d("Error !!! requestAudioFocus audioManager is null")
        }
        val res: Int?
        if (focusCount.get() == 0) {
            focusCount.incrementAndGet()
            // Uses a null listener and transient gain, so no focus-change callbacks are delivered
            // to this class.
            val result = mAudioManager?.requestAudioFocus(null,stream, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            Timber.d("Audio focus requested: " + if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) "Granted" else "Denied")
            res = result
        } else{
            Timber.e("error with focusCount!! count=${focusCount.get()} ")
            // A second request while the count is 1 returns FAILED without contacting the system,
            // so focus is not stacked.
            res = AudioManager.AUDIOFOCUS_REQUEST_FAILED
        }
        // The safe call yields null when the manager is missing, which is reported as FAILED as
        // well.
        val result = res ?: AudioManager.AUDIOFOCUS_REQUEST_FAILED
        Timber.d("requestAudioFocus from = $from ,  stream = $stream ,focusCount =${focusCount.get()} , res=$result, mAudioManager=$mAudioManager")
        return result
    }

    fun abandonAudioFocus(from:String): Int {
        // Only the abandon that matches an outstanding request reaches the system; for example,
        // with a count of 0 the call returns FAILED and the count stays 0.
        val res = if(focusCount.get()==1) {
            focusCount.decrementAndGet()
            // Passes null to match the null listener given in requestAudioFocus.
            mAudioManager?.abandonAudioFocus(null)
        }else{
            Timber.e("error with focusCount!! count=${focusCount.get()}")
            AudioManager.AUDIOFOCUS_REQUEST_FAILED
        }
        val result = res ?: AudioManager.AUDIOFOCUS_REQUEST_FAILED
        Timber.d("abandonAudioFocus from = $from ,focusCount =${focusCount.get()} , res=$result, mAudioManager=$mAudioManager")
        return result
    }

    val isBluetoothScoOn: Boolean
        get(){
            return mAudioManager?.isBluetoothScoOn?:false
        }

    fun setBluetoothScoOn(on: Boolean) {
        mAudioManager?.isBluetoothScoOn = on
    }

    fun startBluetoothSco() {
        mAudioManager?.startBluetoothSco()
    }

    fun stopBluetoothSco() {
        mAudioManager?.stopBluetoothSco()
    }

    val isBluetoothScoAvailableOffCall: Boolean
        get() {
            return mAudioManager?.isBluetoothScoAvailableOffCall ?: let{
                Timber.e("Error !!! isBluetoothScoAvailableOffCall NullPointException")
                false
            }
        }

    val isWiredHeadsetOn: Boolean
        get(){
            return mAudioManager?.isWiredHeadsetOn ?: let{
                Timber.e("Error !!! isWiredHeadsetOn NullPointException")
                false
            }
        }

    val isSpeakerphoneOn: Boolean
        get(){
            return mAudioManager?.isSpeakerphoneOn ?: let{
                Timber.e("Error !!! isSpeakerphoneOn NullPointException")
                false
            }
        }

    fun setSpeakerphoneOn(on: Boolean) {
        mAudioManager?.isSpeakerphoneOn = on
    }

    fun setMode(mode: Int) {
        // When BluetoothManager reports an available headset, the requested mode is only logged
        // and never applied.
        val bluetoothHeadsetAvailable = BluetoothManager.getInstance().isBluetoothHeadsetAvailable
        val isBluetoothScoOn = mAudioManager?.isBluetoothScoOn
        if (mAudioManager != null) {
            if (!bluetoothHeadsetAvailable) {
                mAudioManager?.mode = mode
            }
            Timber.d("setMode current is not isBluetoothScoOn mode=$mode")
        } else {
            Timber.e("Error !!! setMode NullPointException")
        }
        Timber.d("setMode current mode=$mode ,isBluetoothScoOn = $isBluetoothScoOn, isBluetoothHeadsetAvailable =$bluetoothHeadsetAvailable")
    }

    val mode: Int
        get() {
            return mAudioManager?.mode ?: let{
                Timber.e("Error !!! getMode NullPointException")
                AudioManager.MODE_NORMAL
            }
        }

    val ringerMode: Int
        get() {
            return mAudioManager?.ringerMode ?: let{
                Timber.e("Error !!! getRingerMode NullPointException")
                AudioManager.RINGER_MODE_NORMAL
            }
        }

    fun adjustStreamVolume(streamType:Int, direction:Int , flags:Int){
        mAudioManager?.adjustStreamVolume(streamType,direction,flags)
    }

    fun getStreamVolume(streamType:Int): Int{
       // Returns -1 when the manager is missing, which cannot be mistaken for a real volume of 0.
       return (mAudioManager?.getStreamVolume(streamType)?:let{
            Timber.e("Error !!!getStreamVolume NullPointException")
            -1
        }).also{
            Timber.d("getStreamMaxVolume valume = $it ,streamType = $streamType")
       }
    }

    fun getStreamMaxVolume(streamType:Int):Int{
        // Returns 0 when the manager is missing, so callers cannot tell it apart from a stream
        // whose maximum is 0.
        return (mAudioManager?.getStreamMaxVolume(streamType)?:let{
            Timber.e("Error !!!getStreamMaxVolume NullPointException")
            -0
        }).also{
            Timber.d("getStreamMaxVolume maxValume = $it  ,streamType = $streamType")
        }
    }

    fun setStreamVolume(streamType:Int, index:Int, flags:Int){
        mAudioManager?.setStreamVolume(streamType,index,flags)
    }

    fun setMicrophoneMute(on: Boolean){
        mAudioManager?.isMicrophoneMute = on
    }
}
