/*
 * Immutable holders for app configuration: service endpoint and keys, payment method entries,
 * language choices, feature switches and theme colors. The component types sit inside the
 * companion object, so outside code names them through Companion.
 */
package com.ixvonia.simbox.bean.config

data class SimboxConfigBean(
    val ONLINESERVICE : OnLineService,
    val PAYMENT1: Payment1,
    val LANGUAGE: Language,
    val SWITCH: Switch,
    val THEME: Theme
){
    /**
     * Nesting here makes each type's path SimboxConfigBean.Companion.Theme and so on.
     */
    companion object{
        data class Theme(
            val color :String,
            val gradientStartColor :String,
            val gradientEndColor :String
        )

        data class OnLineService(
            val domain: String,
            val appKey: String,
            val appId: String
        )

        /**
         * Each flag is a String, not a Boolean, so callers compare text.
         */
        data class Switch(
            val PAYG: String,
            val COUPON: String,
            val BALANCE: String,
            val ORDERMANAGER: String,
            val TOPUPHISTORY: String
        )

        data class Payment1(
            val PAYMENTKEY: List<Paymentkey>
        )

        data class Paymentkey(
            val iconUrl: String,
            val type: String,
            val title: String,
            val subTitle: String
        )

        /**
         * An empty list is allowed.
         */
        data class Language(
            val LANGUAGEKEY: List<Languagekey>
        )

        data class Languagekey(
            val LanguageKey: String,
            val showName: String
        )

    }
}
