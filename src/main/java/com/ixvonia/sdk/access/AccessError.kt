/*
 * Integer reason codes for failed access, numbered after HTTP statuses 401 and 503.
 */
package com.ixvonia.sdk.access

object AccessError {
    /**
     * 接入信息未知(401)引起的接入失败
     */
    const val ACCESS_REASON_LOST_AUTH_INFO :Int = 401

    /**
     * 网络原因导致未接入
     */
    const val ACCESS_REASON_FAILED_BY_NETWORK = 503

}
