package com.ixvonia.simbox.business.silentmode.check

class DefaultTimeCheck: TimeCheck {
    /**
     * Always reports being inside the window, so the wait is always zero.
     */
    override fun checkTime(): Int = 1

    override fun nextStartTimeDistance(): Long = 0
}
