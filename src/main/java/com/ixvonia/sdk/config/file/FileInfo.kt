/*
 * Pairs a config file name with the format of its data.
 */
package com.ixvonia.sdk.config.file

data class FileInfo(
    val fileName: String,
    val dataType: FileDataType,
)
