/*
 * Pairs a host name with its IP list; either may be null.
 */
package com.ixvonia.sdk.http.response

data class HostParamsRes(var host: String?, var ips: List<String>?)
