/*
 * Response wrapping a list of VIP package expense records; Java serialization succeeds only if
 * each listed entity is serializable too.
 */
package com.ixvonia.simbox.business.vip

import com.ixvonia.simbox.entity.VIPPackageExpenseRecordEntity

import java.io.Serializable

data class QueryVIPPackageExpenseRecordResp(
    val expenseCalendarList: List<VIPPackageExpenseRecordEntity>
) : Serializable {
    override fun toString(): String =
        "QueryVIPPackageExpenseRecordResp(expenseCalendarList=$expenseCalendarList)"
}
