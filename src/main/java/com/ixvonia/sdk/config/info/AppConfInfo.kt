/*
 * Bundles ten mutable values into one data class: nine strings plus a list of config item strings.
 */
package com.ixvonia.sdk.config.info

data class AppConfInfo(
    var streamNo: String,
    var appVersion: String,
    var baseUrl: String,
    var channelCode: String,
    var configItems: List<String>,
    var lang: String,
    var mvnoCode: String,
    var orgCode: String,
    var partnerCode: String,
    var configVersion: String
) {

}
