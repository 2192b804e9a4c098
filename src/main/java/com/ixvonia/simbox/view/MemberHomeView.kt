/*
 * View contract for the member home screen: VIP info with its equity list and state, voice
 * packages, and an error message for each query.
 */
package com.ixvonia.simbox.view

import com.ixvonia.simbox.entity.EquityEntity
import com.ixvonia.simbox.entity.VoicePackageEntity
import com.ixvonia.simbox.mvp.BaseView

interface MemberHomeView : BaseView {
    fun showVipInfo(data: String?, list: List<EquityEntity>?, state: Int?)
    fun showQueryVipInfoError(message: String?)

    fun showQueryVoicePackageError(message: String?)
    fun showVoicePackage(list: MutableList<VoicePackageEntity>?)
}
