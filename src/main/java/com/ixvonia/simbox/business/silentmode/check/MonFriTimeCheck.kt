/*
 * Fixes the custom check to Calendar days 2–6, Monday to Friday, overwriting the shared mode's day
 * list.
 */
package com.ixvonia.simbox.business.silentmode.check

import com.ixvonia.simbox.business.silentmode.bean.SilentMode

class MonFriTimeCheck(mode: SilentMode): CustomTimeCheck(mode) {

    init {
        days.clear()
        days.clear()
        days.addAll(mutableListOf("2", "3", "4", "5", "6"))
    }
}
