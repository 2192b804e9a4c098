package com.ixvonia.simbox.business.vip

import com.ixvonia.simbox.entity.VoicePackageEntity

import java.io.Serializable

/**
 * The user's voice packages with their used and total minutes (the server's field name).
 */
data class QueryExpenseVoicePackageResp(
    val uerVoicePackageInfoList: MutableList<VoicePackageEntity>?
) : Serializable
