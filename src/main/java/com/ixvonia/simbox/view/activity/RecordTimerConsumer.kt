/*
 * Writes each recording timer tick, a count of elapsed seconds, into the record checkbox as text
 * from CalendarUtil.getFormatHMS. The safe call skips the update when the checkbox is not found.
 */
package com.ixvonia.simbox.view.activity

import android.widget.CheckBox
import com.ixvonia.simbox.R
import com.ixvonia.simbox.util.CalendarUtil
import io.reactivex.functions.Consumer

internal class RecordTimerConsumer(private val owner: ActivityRecordListener) : Consumer<Long> {
  override fun accept(time: Long) {
    owner.activity.findViewById<CheckBox>(R.id.cbRecord)?.text = CalendarUtil.getFormatHMS(time)
  }

}
