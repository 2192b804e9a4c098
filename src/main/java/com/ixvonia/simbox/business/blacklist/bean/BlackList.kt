/*
 * Wraps the list query result; blacklistGroup defaults to null when absent.
 */
package com.ixvonia.simbox.business.blacklist.bean

data class BlackList(
  /**
   * 返回的黑名单列表
   */
  var blacklistGroup: List<BlackBean>? = null
)
