package com.ixvonia.simbox.events

/**
 * 是否同意了用户协议
 */
data class UserAgreePolicyEvent(val start:Boolean)
