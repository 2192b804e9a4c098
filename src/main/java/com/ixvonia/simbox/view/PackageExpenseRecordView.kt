/*
 * View contract that receives package purchase records together with a refresh flag, or else an
 * error message.
 */
package com.ixvonia.simbox.view

import com.ixvonia.simbox.entity.VIPPackageExpenseRecordEntity
import com.ixvonia.simbox.mvp.BaseView

interface PackageExpenseRecordView : BaseView {
    fun showBuyRecord(recordList: List<VIPPackageExpenseRecordEntity>?, refresh: Boolean)
    fun showError(message: String)
}
