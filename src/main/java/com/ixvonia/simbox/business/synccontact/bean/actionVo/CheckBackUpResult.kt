/*
 * Serializable holder for the outcome of a contact backup check: a success flag, an optional
 * message and three counts.
 */
package com.ixvonia.simbox.business.synccontact.bean.actionVo

import java.io.Serializable

/*
 * 校验备份联系人结果
 */
class CheckBackUpResult (
    var isSucessed: Boolean,
    var msg: String?,   //错误信息
    var loaclCount: Long,   //本地联系人数量
    var syncCount: Long,   //备份到云端数量
    var syncCountNotWithDel: Long   //备份数量[算上回收站里被删除的]
):Serializable {
    /**
     * This is not a constructor parameter, so it stays null until set, and toString then prints
     * null.
     */
    var contactKeys: MutableList<String>? = null //remainContacts  略过的联系人

    override fun toString(): String {
        return "CheckBackUpResult(isSucessed=$isSucessed, msg=$msg, loaclCount=$loaclCount, syncCount=$syncCount, syncCountNotWithDel=$syncCountNotWithDel, contactKeys=$contactKeys)"
    }
}
