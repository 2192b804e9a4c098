/*
 * Edits the silent-mode schedule: which days it repeats on and its start and end times. A working
 * copy in mode is loaded from SilentModeManager and changed by two bottom dialogs and a time
 * picker, and refreshData redraws the labels after each change. Only the confirm action writes
 * mode back through saveSilentMode. The left title action and back press return to
 * SilentModeActivity's main fragment without saving, and the edits are dropped when the fragment
 * is shown again.
 */
package com.ixvonia.simbox.view.fragment

import android.app.TimePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.TimePicker
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.silentmode.SilentModeManager
import com.ixvonia.simbox.business.silentmode.bean.SilentMode
import com.ixvonia.simbox.business.silentmode.widget.SilentModeBottomDialog
import com.ixvonia.simbox.business.silentmode.widget.SilentModeDaySelectBottomDialog
import com.ixvonia.simbox.mvp.BaseMvpFragment
import com.ixvonia.simbox.presenter.SilentModeTimeSetFragmentPresenter
import com.ixvonia.simbox.view.activity.SilentModeActivity
import kotlinx.android.synthetic.main.fragment_silent_mode_time_set.*

class SilentModeTimeSetFragment : BaseMvpFragment<SilentModeTimeSetFragment, SilentModeTimeSetFragmentPresenter>() {

    // Both dialogs are built on first use, which happens in initView when their listeners are
    // attached, so mContext must be set by then or the !! throws.
    private val silentModeBottomDialog: SilentModeBottomDialog by lazy {
        SilentModeBottomDialog(mContext!!)
    }
    private val silentModeDaySelectBottomDialog: SilentModeDaySelectBottomDialog by lazy {
        SilentModeDaySelectBottomDialog(mContext!!)
    }

    // This value is replaced by a fresh read in initView and again each time the fragment is
    // unhidden.
    private var mode: SilentMode = SilentModeManager.getSilentMode()

    override fun getPresenterClass(): Class<SilentModeTimeSetFragmentPresenter> {
        return SilentModeTimeSetFragmentPresenter::class.java
    }

    override fun tellMeLayout(): Int {
        return R.layout.fragment_silent_mode_time_set
    }

    override fun initView(savedInstanceState: Bundle?) {
        mToolBar.showEditView()
        mToolBar.setEditTitle(R.string.silence_mode_time_set_title)
        mToolBar.showLeftEditTitle(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mToolBar.showEditView()
                (this@SilentModeTimeSetFragment.parentActivity as SilentModeActivity?)?.showSilentModeFragment()
            }

        })
        mToolBar.showRightEditTitle(R.string.confirm, object : View.OnClickListener {
            override fun onClick(v: View?) {
                // This is the only place where the edited copy is persisted.
                SilentModeManager.saveSilentMode(mode)
                (this@SilentModeTimeSetFragment.parentActivity as SilentModeActivity?)?.showSilentModeFragment()
            }

        })
        rlSilentMode.setOnClickListener { silentModeBottomDialog.show(mode.modeType) }
        silentModeBottomDialog.setOnSilentModeListener(object : SilentModeBottomDialog.OnSilentModeListener {
            override fun onSilentModeClick(modeType: String) {
                // Fixed modes are applied directly; custom mode opens the day picker first
                when (modeType) {
                    "ONLY_ONCE" -> {

                    }
                    "DAILY" -> {

                    }
                    "MON_FRI" -> {

                    }
                    "CUSTOM" -> {
                        // modeType is left unchanged here because the day dialog's callback picks
                        // the final type from the days chosen.
                        showModeDaySelectBottomDialog()
                        return
                    }
                    else -> {
                        // An unknown type returns before mode is touched.
                        return
                    }
                }
                // For fixed types only modeType changes, and days and formatDays keep their
                // earlier values.
                mode.modeType = modeType
                refreshData()
            }
        })
        silentModeDaySelectBottomDialog.setOnDaysSelectedListener(object : SilentModeDaySelectBottomDialog.OnDaysCheckedListener{
            override fun onDaysChecked(days: List<String>) {
                // The type is derived from the chosen day codes. Any seven codes give DAILY.
                // Exactly "2" to "6" gives MON_FRI. Anything else, such as "2","3","4","5","7" or
                // an empty list, stays CUSTOM.
                if(days.size == 7) {
                    mode.modeType = "DAILY"
                } else if(days.size == 5 && days.containsAll(mutableListOf("2", "3", "4", "5", "6"))) {
                    mode.modeType = "MON_FRI"
                } else {
                    mode.modeType = "CUSTOM"
                }
                // The days are stored as a mutable copy, and formatDays holds the label shown for
                // CUSTOM.
                mode.days = days.toMutableList()
                mode.formatDays = SilentModeManager.getFormatDays(days)
                refreshData()
            }
        })
        rlStartTime.setOnClickListener {
            showTimePicker("start", mode.getStartHour(), mode.getStartMin())
        }
        rlEndTime.setOnClickListener {
            showTimePicker("end", mode.getEndHour(), mode.getEndMin())
        }
        // Reloads so the screen starts from the stored mode rather than the value read at
        // construction.
        mode = SilentModeManager.getSilentMode()
        refreshData()
    }

    private fun showModeDaySelectBottomDialog() {
        // Preselects the days that match the current type, so ONLY_ONCE opens with none checked.
        // Any other type opens no dialog.
        when(mode.modeType) {
            "ONLY_ONCE" -> {
                silentModeDaySelectBottomDialog.show(ArrayList())
            }
            "DAILY" -> {
                silentModeDaySelectBottomDialog.show(mutableListOf("1", "2", "3", "4", "5", "6", "7"))
            }
            "MON_FRI" -> {
                silentModeDaySelectBottomDialog.show(mutableListOf("2", "3", "4", "5", "6"))
            }
            "CUSTOM" -> {
                silentModeDaySelectBottomDialog.show(mode.days)
            }
        }
    }

    // Returning true marks the back press as handled, so it switches fragments instead of leaving
    // the activity.
    override fun onBackPressedSupport(): Boolean {
        (this.parentActivity as SilentModeActivity?)?.showSilentModeFragment()
        return true
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Skips the reload when the fragment is detached, since refreshData needs its views.
        if (activity == null)
            return
        if(!hidden) {
            // Reloading on show drops any unsaved edits from the last visit.
            mode = SilentModeManager.getSilentMode()
            refreshData()
        }
    }

    private fun refreshData() {
        when (mode.modeType) {
            "ONLY_ONCE" -> {
                tvDays.setText(R.string.silence_mode_time_set_once)
            }
            "DAILY" -> {
                tvDays.setText(R.string.silence_mode_time_set_every_day)
            }
            "MON_FRI" -> {
                tvDays.setText(R.string.silence_mode_time_set_work_day)
            }
            "CUSTOM" -> {
                // Only CUSTOM uses the stored text, and an unknown type leaves tvDays as it was.
                tvDays.text = mode.formatDays
            }
            else -> {

            }
        }
        tvStartTime.text = mode.startTime
        tvEndTime.text = mode.endTime
    }

    private fun showTimePicker(type: String, hour: Int, min: Int) {
        // The picker runs in 24-hour mode. The callback zero-pads both parts, so 7 and 5 become
        // "07:05". Any type other than "start" writes endTime.
        TimePickerDialog(activity, android.R.style.Theme_DeviceDefault_Light_Dialog, TimePickerDialog.OnTimeSetListener() {
            panel: TimePicker, hour: Int, min: Int ->
            var hourStr = hour.toString()
            if(hour < 10) {
                hourStr = "0${hour}"
            }
            var minStr = min.toString()
            if(min < 10) {
                minStr = "0${min}"
            }
            if("start" == type) {
                mode.startTime = "${hourStr}:${minStr}"
            } else {
                mode.endTime = "${hourStr}:${minStr}"
            }
            refreshData()
        }, hour, min, true).show()
    }
}
