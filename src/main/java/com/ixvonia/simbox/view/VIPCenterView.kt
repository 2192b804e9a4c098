/*
 * View contract with the same methods as MemberHomeView, except that showVoicePackage takes a
 * read-only List instead of a MutableList.
 */
package com.ixvonia.simbox.view

import com.ixvonia.simbox.entity.EquityEntity
import com.ixvonia.simbox.entity.VoicePackageEntity
import com.ixvonia.simbox.mvp.BaseView

interface VIPCenterView : BaseView {
    fun showVipInfo(data: String?, list: List<EquityEntity>?, state: Int?)
    fun showQueryVipInfoError(message: String?)

    fun showQueryVoicePackageError(message: String?)
    fun showVoicePackage(list: List<VoicePackageEntity>?)
}
