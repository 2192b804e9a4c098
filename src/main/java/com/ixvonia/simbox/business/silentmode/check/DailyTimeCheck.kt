package com.ixvonia.simbox.business.silentmode.check

import com.ixvonia.simbox.business.silentmode.bean.SilentMode

/**
 * Silent every day of the week (Calendar.DAY_OF_WEEK 1..7) in the mode's time range.
 */
class DailyTimeCheck(mode: SilentMode) : CustomTimeCheck(mode) {

    init {
        days.clear()
        days.addAll(mutableListOf("1", "2", "3", "4", "5", "6", "7"))
    }
}
