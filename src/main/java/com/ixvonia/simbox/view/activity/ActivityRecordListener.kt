/*
 * Drives the record checkbox of a CallActivity through a recording's prepare, start and stop
 * callbacks. recordStart launches a one-second ticker, and RecordTimerConsumer writes each tick
 * into the checkbox text. recordStop disposes that ticker and restores the label and colour. It
 * then passes the task and path to the presenter only when the output file exists.
 */
package com.ixvonia.simbox.view.activity

import android.widget.CheckBox
import androidx.core.content.ContextCompat
import com.ixvonia.sdk.common.utils.RxUtil
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.callrecording.models.CallRecordListener
import com.ixvonia.simbox.business.callrecording.models.CallRecordTask
import com.ixvonia.simbox.util.FileUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class ActivityRecordListener(val activity: CallActivity) : CallRecordListener {

    /**
     * Holds the ticker from the latest recordStart, which recordStop disposes. It is also added to
     * the activity's composite disposable when that is non-null.
     */
    var subscribe: Disposable? = null

    override fun recordPrepare(task: CallRecordTask) {
        activity.findViewById<CheckBox>(R.id.cbRecord)
            .text = activity.getString(R.string.prepare_record)
        activity.findViewById<CheckBox>(R.id.cbRecord).setTextColor(
            ContextCompat.getColor(
                activity,
                R.color.blue_text_color
            )
        )
    }

    override fun recordStart(task: CallRecordTask) {
        activity.findViewById<CheckBox>(R.id.cbRecord).setTextColor(
            ContextCompat.getColor(
                activity,
                R.color.blue_text_color
            )
        )

        // Interval emits 0 after one second, then 1, 2 and so on, so each value is the number of
        // seconds counted since recording started, less one.
        subscribe = Observable.interval(1, TimeUnit.SECONDS).compose(RxUtil.io_main())
            .subscribe(RecordTimerConsumer(this), RecordErrorConsumer)
            .also { activity.mCompositeDisposable?.add(it) }
    }

    override fun recordStop(task: CallRecordTask, filePath: String?) {
        if (subscribe != null && !(subscribe?.isDisposed ?: true)) {
            subscribe?.dispose()
        }
        activity.findViewById<CheckBox>(R.id.cbRecord)?.setText(R.string.record)
        activity.findViewById<CheckBox>(R.id.cbRecord)?.setTextColor(
            ContextCompat.getColor(activity, R.color.light_text_color))

        if (FileUtils.isFileExists(filePath)){
            activity.mPresenter?.storeRecordInfo(task, filePath)
        }

    }
}
