/*
 * Holds compile-time constants shared by the upload code.
 */
package com.ixvonia.simbox.business.uploadfile.constants

/**
 * @Description 文件上传相关常量
 */
object UpFileConstants {
    const val devTest = false
    const val UP_FILE_TYPE_FEEDBACK = "2"
}
