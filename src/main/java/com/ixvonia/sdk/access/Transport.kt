/*
 * String names of the transport protocols; parseIp sets TCP when the TLS port is 0.
 */
package com.ixvonia.sdk.access

object Transport {
    const val UDP = "UDP"
    const val TLS = "TLS"
    const val TCP = "TCP"

}
