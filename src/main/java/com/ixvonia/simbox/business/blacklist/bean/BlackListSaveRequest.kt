/*
 * Request body for adding blacklist entries, stamped with the current user.
 */
package com.ixvonia.simbox.business.blacklist.bean

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.http.CommonParamUtil

/**
 * Each instance gets its own stream number, taken when it is constructed.
 */
data class BlackListSaveRequest(
  /**
   * 登录用户ID
   */
  var loginCustomerId: String? = UKSDKManager.getUserManager().getUserInfo().userId,

  /**
   * 流水编号
   */
  var streamNo: String? = CommonParamUtil.getStreamNo(),

  /**
   * 黑名单
   */
  var blacklistGroup: List<BlackBean>? = null
)
