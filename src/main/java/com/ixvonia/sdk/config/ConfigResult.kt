/*
 * Outcome handed to ConfigStateListener: success flag, mode used, optional payload.
 */
package com.ixvonia.sdk.config

import com.ixvonia.sdk.config.mode.IConfigMode

data class ConfigResult(
    val state: Boolean,
    val mode: IConfigMode,
    val resultData: Any?

) {
    @JvmName("resultDataOf") fun getResultData() = resultData
}
