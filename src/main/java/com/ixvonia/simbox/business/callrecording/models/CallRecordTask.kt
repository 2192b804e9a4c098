/*
 * Describes one recording: its file location, state, listener and times. init sets the parent path
 * from PathUtils, the .wav suffix, state None and createTime to now. startTime and endTime stay
 * null until something sets them.
 */
package com.ixvonia.simbox.business.callrecording.models

import com.ixvonia.simbox.business.callrecording.constants.RecordConstant
import com.ixvonia.simbox.business.callrecording.constants.RecordState
import com.ixvonia.simbox.util.FileUtils
import com.ixvonia.simbox.util.PathUtils

class CallRecordTask(_fileName: String) {

    var fileName: String = ""

    var suffixName: String = ""

    var parentPath: String = ""

    var listener: CallRecordListener? = null

    var state: RecordState = RecordState.None

    var createTime: Long = 0

    var startTime: Long? = null

    var endTime: Long? = null

    init {
        parentPath = PathUtils.getExternalCallRecordPath()
        fileName = _fileName
        createTime = System.currentTimeMillis()
        suffixName = RecordConstant.DEFAULT_SUFFIX_NAME
        state = RecordState.None
        // Creates the folder up front so the recording file can later be written there. The result
        // is ignored.
        FileUtils.createOrExistsDir(parentPath)
    }
}
