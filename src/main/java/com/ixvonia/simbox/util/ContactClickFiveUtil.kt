/*
 * Builds a click listener that reveals a hidden view after five taps within two seconds and fills
 * it with device information.
 */
package com.ixvonia.simbox.util

import android.os.SystemClock
import android.view.View
import android.widget.TextView

object ContactClickFiveUtil {
    fun getFiveClickShowView(view: View): View.OnClickListener {
        return FiveClickListener(view)
    }

    class FiveClickListener : View.OnClickListener {
        val COUNTS = 5 // 点击次数
        val DURATION = 2000L // 规定有效时间
        /**
         * Holds the last COUNTS tap times; each click shifts them left and appends the newest, so
         * mHits[0] is the time of the fifth-most-recent tap.
         */
        val mHits = LongArray(COUNTS)
        val view: View

        constructor(view: View) {
            this.view = view // 是要显示的隐藏控件
        }

        override fun onClick(v: View?) {
            // 每次点击时，数组向前移动一位
            System.arraycopy(mHits, 1, mHits, 0, mHits.size - 1)
            // 为数组最后一位赋值
            mHits[mHits.size - 1] = SystemClock.uptimeMillis()
            // Until five taps land within DURATION, mHits[0] is older or still 0, so the view
            // stays hidden.
            if (SystemClock.uptimeMillis() - mHits[0] <= DURATION) {
                this.view.visibility = View.VISIBLE
            }
            //显示设备信息
            (this.view as TextView).text = DeviceUtil.getPhoneDeviceInfoAll()
        }
    }
}
