/*
 * Carries a status as a plain Int plus an imsi string, both mutable and required.
 */
package com.ixvonia.simbox.events

data class OnPagerStatueChange(var status: Int, var imsi: String)
