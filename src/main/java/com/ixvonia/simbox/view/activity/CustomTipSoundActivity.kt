/*
 * Screen for recording a custom tip sound, where the buttons start, stop, pause or resume, and
 * play back a recording held by the presenter. Start picks a noise-skipping or a plain recorder
 * from the skipSilence checkbox, and the checkbox stays disabled until stop. Pause/resume keeps
 * its own toggle flag and does nothing but show an error while the presenter has no recorder.
 * animateVoice scales the record button, and stop and pause use it to reset the size.
 */
package com.ixvonia.simbox.view.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.ixvonia.simbox.R
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.CustomTipSoundPresenter
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils

class CustomTipSoundActivity : BaseMvpActivity<CustomTipSoundActivity, CustomTipSoundPresenter>() {
    override fun getPresenterClass(): Class<CustomTipSoundPresenter> {
        return CustomTipSoundPresenter::class.java
    }

    override fun tellMeLayout(): Int {
        return R.layout.activity_custom_tip_sound
    }

    override fun needToolBar(): Boolean = false

    /**
     * The presenter setup call must come before startRecording so that the recorder it creates is
     * the one started.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        findViewById<TextView>(R.id.mTvCancel).setOnClickListener () {
            onBackPressed()
        }
        findViewById<TextView>(R.id.mTvConfirm).setOnClickListener {

        }
        findViewById<ImageView>(R.id.recordButton)?.setOnClickListener() {
            // A missing skipSilence checkbox throws here instead of silently choosing a recorder
            // type.
            val isNoiseChecked = findViewById<CheckBox>(R.id.skipSilence)?.isChecked ?: throw NullPointerException()
            if (isNoiseChecked) {
                mPresenter?.setupNoiseRecorder()
            } else {
                mPresenter?.setupRecorder()
            }
            // If mPresenter or its recorder is null, the safe calls skip this and nothing starts.
            mPresenter?.recorder?.startRecording()
            findViewById<CheckBox>(R.id.skipSilence)?.isEnabled = false
        }

        findViewById<ImageView>(R.id.stopButton).setOnClickListener {
            try {
                // A failure while stopping is only printed, so the checkbox is still re-enabled
                // and the button size reset.
                mPresenter?.recorder?.stopRecording()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            findViewById<CheckBox>(R.id.skipSilence)?.isEnabled = true
            // Posted to the record button so the reset runs on the UI thread after the messages
            // already queued there.
            findViewById<ImageView>(R.id.recordButton)?.post {
                animateVoice(0f)
            }
        }

        findViewById<Button>(R.id.pauseResumeButton)?.setOnClickListener(object : View.OnClickListener {
            // Toggled on each click to switch between pause and resume
            var isPaused = false

            override fun onClick(view: View) {
                if (mPresenter?.recorder == null) {
                    showError("Please start recording first!")
                    return
                }
                if (!isPaused) {
                    findViewById<Button>(R.id.pauseResumeButton)?.text = getString(R.string.resume_recording)
                    mPresenter?.recorder?.pauseRecording()
                    // After 100 ms the record button is scaled back to its normal size.
                    findViewById<Button>(R.id.pauseResumeButton)?.postDelayed({ animateVoice(0F) }, 100)
                } else {
                    findViewById<Button>(R.id.pauseResumeButton)?.text = getString(R.string.pause_recording)
                    mPresenter?.recorder?.resumeRecording()
                }
                isPaused = !isPaused
            }
        })

        findViewById<Button>(R.id.mBtnPlay)?.setOnClickListener {
            mPresenter?.play()
        }
    }

    /**
     * Scales the record button on both axes to 1 + maxPeak over 10 ms; for example 0.3 gives 1.3
     * and 0 gives the normal size.
     */
    fun animateVoice(maxPeak: Float) {
        findViewById<ImageView>(R.id.recordButton)?.animate()?.scaleX(1 + maxPeak)?.scaleY(1 + maxPeak)?.setDuration(10)?.start()
    }

    fun showError(msg: String) {
        ToastUtils.makeToastOnUIShort(msg)
    }


}
