package com.ixvonia.simbox.business.callrecording.core

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.business.callrecording.constants.RecordState
import com.ixvonia.simbox.business.callrecording.models.CallRecordTask
import com.ixvonia.simbox.linphone.LinphoneManager
import com.ixvonia.simbox.view.activity.CallActivity
import java.io.File

class CallRecordManager(var task: CallRecordTask) {

    /**
     * Joins with exactly one separator: "/rec/" or "/rec" with "a" and ".wav" both give
     * "/rec/a.wav".
     */
    fun getFilePath(): String {
        return if (task.parentPath.endsWith(File.separator)) {
            task.parentPath + task.fileName + task.suffixName
        } else {
            task.parentPath + File.separator + task.fileName + task.suffixName
        }
    }


    fun prepareRecord(callState: Int) {
        // A repeated prepare is ignored and the listener is not told again.
        if (task.state == RecordState.Prepare) return
        Timber.d("录音准备阶段")
        // A started or stopped task keeps its state, but the listener is still notified.
        if (task.state != RecordState.Stop && task.state != RecordState.Start) {
            task.state = RecordState.Prepare
        }
        task.listener?.recordPrepare(task)
    }

    fun startRecord(callState: Int) {
        // still dialing or ringing: only prepare
        if (callState == CallActivity.Status.DIAL
            || callState == CallActivity.Status.RECEIVE
        ) {
            prepareRecord(callState)
            return
        }
        // A second start neither restarts recording nor resets startTime, and a stopped task stays
        // stopped: its file and times are kept and the listener is not told.
        if(task.state==RecordState.Start) return
        if(task.state != RecordState.Stop){
            task.state = RecordState.Start
            task.startTime = System.currentTimeMillis()
            // With no current call nothing is recorded, yet the state becomes Start and the
            // listener is told.
            LinphoneManager.getLc().currentCall?.UCstartRecording(getFilePath())
            Timber.d("录音开始， 文件地址 = ${getFilePath()}")
            task.listener?.recordStart(task)
        }
    }

    fun stopRecord() {
        // Stopping twice is a no-op.
        if (task.state == RecordState.Stop) return
        val path = getFilePath()
        // The engine is stopped only if recording began; stopping from None or Prepare still
        // reports the path.
        if (task.state == RecordState.Start) {
            LinphoneManager.getLc().currentCall?.UCstopRecording()
            Timber.d("录音结束 ， 文件地址 = $path")
        }

        task.state = RecordState.Stop
        task.endTime = System.currentTimeMillis()
        task.listener?.recordStop(task, path)
    }
}
