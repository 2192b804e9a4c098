/*
 * Describes one blacklisted number, used both as a list item in requests and responses and as the
 * query body for fetching the list.
 */
package com.ixvonia.simbox.business.blacklist.bean

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.http.CommonParamUtil

/**
 * Default arguments run on each construction, so every instance gets the current user's id, a new
 * stream number and the configured partner code.
 */
data class BlackBean(
  /**
   * 登录用户ID
   */
  var loginCustomerId: String? = UKSDKManager.getUserManager().getUserInfo().userId,
  /**
   * 国家码
   */
  var countryCode: String? = "",
  /**
   * 原始号码
   */
  var blacklistNumber: String = "",
  /**
   * 联系人-姓名
   */
  var blacklistContactName: String? = "",
  /**
   * 规范格式号码
   */
  var normalizedNumber: String? = "",
  /**
   * 流水编号
   */
  var streamNo: String = CommonParamUtil.getStreamNo(),
  /**
   * 合作方代码
   */
  var partnerCode: String = Constants.environment.partnerCode
) {
  /**
   * Quotes blacklistNumber, blacklistContactName, streamNo and partnerCode but not the other
   * fields, so a null contact name prints as 'null' in quotes.
   */
  override fun toString(): String {
    return "BlackBean(loginCustomerId=$loginCustomerId, countryCode=$countryCode, blacklistNumber='$blacklistNumber', blacklistContactName='$blacklistContactName', normalizedNumber=$normalizedNumber, streamNo='$streamNo', partnerCode='$partnerCode')"
  }
}
