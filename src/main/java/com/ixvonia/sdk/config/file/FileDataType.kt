/*
 * The formats a config file's contents can take, as FileInfo records.
 */
package com.ixvonia.sdk.config.file

enum class FileDataType {
    JSON,PROPERTY
}
