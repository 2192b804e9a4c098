/*
 * Index-based reading of Audio items, plus close for cleanup.
 */
package com.ixvonia.simbox.business.callrecording.data

import com.ixvonia.simbox.business.callrecording.models.Audio

interface ItemSource {
    val count: Int
    fun getCallRecord(position: Int): Audio
    fun close()
}
