package com.ixvonia.simbox.business.synccontact.bean.response

import java.io.Serializable

/**
 * Server reply for a contact upload: the new backup version and the contactKeys the server could not
 * store. Counts arrive as text, like the other sync replies.
 */
class UploadContactVo : Serializable {

    /**
     * 后台服务器的联系人版本号
     */
    var version: String? = null

    /**
     * 上传失败的联系人contactKey
     */
    var syncFaileds: MutableList<String>? = null

    /**
     * 上传失败的联系人数; "0" when the server leaves it out.
     */
    var failedCount: String = "0"

    override fun toString(): String {
        return "UploadContactVo(version=$version, syncFaileds=$syncFaileds, failedCount=$failedCount)"
    }
}
