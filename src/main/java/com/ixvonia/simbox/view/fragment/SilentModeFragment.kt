/*
 * Shows and edits the silent-mode settings: a master switch, an allow-contact-ring switch, and a
 * row that opens the time-setting fragment in SilentModeActivity. Settings are stored through
 * SilentModeManager, and the fragment keeps a cached `mode` (start and end times, repeat type)
 * that refreshData renders. showTimeDetails enables or disables the dependent rows from the master
 * switch, then calls refreshData. refreshData may switch silent mode off for a one-time schedule
 * that has passed. Presenter timing runs while the fragment is resumed and visible.
 */
package com.ixvonia.simbox.view.fragment

import android.os.Bundle

import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.silentmode.SilentModeManager
import com.ixvonia.simbox.mvp.BaseMvpFragment
import com.ixvonia.simbox.presenter.SilentModeFragmentPresenter
import com.ixvonia.simbox.view.activity.SilentModeActivity
import kotlinx.android.synthetic.main.fragment_silent_mode.view.*

class SilentModeFragment : BaseMvpFragment<SilentModeFragment, SilentModeFragmentPresenter>() {
    // Read again in initView and when the fragment is unhidden, so schedule edits made in the
    // time-setting fragment appear here.
    private var mode = SilentModeManager.getSilentMode()
    override fun getPresenterClass(): Class<SilentModeFragmentPresenter> {
        return SilentModeFragmentPresenter::class.java
    }

    override fun tellMeLayout() = R.layout.fragment_silent_mode

    override fun initView(savedInstanceState: Bundle?) {
        view!!.mToolBar.setTitle(R.string.notification_channel_silent_mode)
        view!!.mToolBar.showLeftImage(R.mipmap.back) {
            activity?.onBackPressed()
        }
        mode = SilentModeManager.getSilentMode()

        // Toggling the switch fires its checked-change listener below, which does the saving.
        view!!.llSilence.setOnClickListener {
            view!!.silenceSwitchBtn?.let {
                it.isChecked = !it.isChecked
            }
        }
        // Saves here because the switch's own click listener does not run when isChecked is set in
        // code.
        view!!.llAllowRing.setOnClickListener {
            view!!.allowRingSwitchBtn?.let {
                it.isChecked = !it.isChecked
                SilentModeManager.saveAllowContactRing(view!!.allowRingSwitchBtn.isChecked)
            }
        }
        view!!.silenceSwitchBtn?.let {
            // Set before the listener is attached, so the initial state neither saves nor starts
            // timing.
            it.isChecked = SilentModeManager.isSilentModeOpened()
            showTimeDetails()
            it.setOnCheckedChangeListener { _, isOpen ->
                SilentModeManager.saveSilentMode(isOpen)
                // Turning on re-saves the cached schedule after the flag and rereads it, so
                // refreshData renders what the manager now holds.
                if (isOpen) {
                    SilentModeManager.saveSilentMode(mode)
                    mode = SilentModeManager.getSilentMode()
                }
                // Off whenever silent mode is off, but the stored preference is not changed, so
                // turning silent mode on again restores it.
                view!!.allowRingSwitchBtn?.isChecked = (SilentModeManager.isAllowContactRing()
                        && isOpen)

                showTimeDetails()

                mPresenter?.startTiming()
            }
        }
        view!!.allowRingSwitchBtn?.let {
            it.isChecked = SilentModeManager.isAllowContactRing()
                    && view!!.silenceSwitchBtn.isChecked
            it.setOnClickListener {
                SilentModeManager.saveAllowContactRing(view!!.allowRingSwitchBtn.isChecked)
            }
        }

        view!!.rlTimeSetting.setOnClickListener {
            (parentActivity as SilentModeActivity?)?.showSilentModeTimeSetFragment()
        }

    }

    private fun showTimeDetails() {

        // May recurse through refreshData once. After refreshData saves false and unchecks the
        // switch, the next pass takes the closed branch and stops.
        if (view!!.silenceSwitchBtn.isChecked) {
            view!!.tvTime.isEnabled = true
            view!!.tvTimeMode.isEnabled = true
            view!!.tvStartTime.isEnabled = true
            view!!.imgNext.isEnabled = true
            view!!.rlTimeSetting.isEnabled = true
            view!!.tvAllowRing.isEnabled = true
            view!!.allowRingSwitchBtn.isEnabled = true
            view!!.llAllowRing.isEnabled = true
        } else {
            view!!.tvTimeMode.isEnabled = false
            view!!.tvTime.isEnabled = false
            view!!.tvStartTime.isEnabled = false
            view!!.imgNext.isEnabled = false
            view!!.rlTimeSetting.isEnabled = false
            view!!.tvAllowRing.isEnabled = false
            view!!.allowRingSwitchBtn.isEnabled = false
            view!!.llAllowRing.isEnabled = false
        }

        refreshData()

    }

    override fun onResume() {
        super.onResume()
        // Paired with stopTiming in onStop and onHiddenChanged.
        mPresenter?.startTiming()
    }

    override fun onStop() {
        super.onStop()

        mPresenter?.stopTiming()

    }


    fun refreshData() {
        //根据时间刷新界面
        view!!.tvTime.text = mode.startTime + " - " + mode.endTime
        // An unknown modeType leaves the previous label unchanged.
        when (mode.modeType) {
            "ONLY_ONCE" -> view!!.tvTimeMode.setText(R.string.silence_mode_time_set_once)
            "DAILY" -> view!!.tvTimeMode.setText(R.string.silence_mode_time_set_every_day)
            "MON_FRI" -> view!!.tvTimeMode.setText(R.string.silence_mode_time_set_work_day)
            "CUSTOM" -> view!!.tvTimeMode.setText(R.string.tag_custom)
        }
        if (!SilentModeManager.isSilentModeOpened()) {
            view!!.tvStartTime.setText(R.string.silence_mode_time_set_closed)
        } else {
            //计算下次开始时间
            val next = SilentModeManager.getNextStartTimeDistance(mode)
            // Unchecking the switch also fires its listener, which saves false again and restarts
            // timing before the explicit showTimeDetails call.
            if (next == -1L && mode.modeType == "ONLY_ONCE") {
                //一次性的，发生第一次或者已经持续的过时的，设置为关闭
                SilentModeManager.saveSilentMode(false)
                view!!.silenceSwitchBtn.isChecked = false
                showTimeDetails()
                return
            }

            view!!.tvStartTime.text = SilentModeManager.formatNextStartTimeDistance(next)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Returns early when the fragment is not attached to an activity.
        activity ?: return
        if (hidden) {
            mPresenter?.stopTiming()
        } else {
            mode = SilentModeManager.getSilentMode()
            refreshData()
            mPresenter?.startTiming()
        }
    }
}
