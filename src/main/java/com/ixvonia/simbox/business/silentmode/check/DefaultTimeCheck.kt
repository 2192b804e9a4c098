/*
 * Treats every moment as inside the silent period, so the wait is always zero.
 */
package com.ixvonia.simbox.business.silentmode.check

import com.ixvonia.simbox.business.silentmode.constants.TimeState

class DefaultTimeCheck: TimeCheck {
    override fun checkTime(): Int = TimeState.TIME_IN

    override fun nextStartTimeDistance(): Long = 0
}
