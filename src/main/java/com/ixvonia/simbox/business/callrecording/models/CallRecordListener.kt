/*
 * Callbacks for a task's prepare, start and stop steps; stop also gets a file path.
 */
package com.ixvonia.simbox.business.callrecording.models

interface CallRecordListener {
    fun recordPrepare(task: CallRecordTask)
    fun recordStart(task: CallRecordTask)
    fun recordStop(task: CallRecordTask, filePath: String?)
}
