/*
 * Collects SDK settings through a fluent Builder and copies them when an Options is constructed.
 * Listener and config references become fields on the Options, which UKSDKManager.init later hands
 * to the managers. The debug flag, debug tag, database flag, language and partner code are instead
 * written straight into the shared Constants object. Building an Options is therefore a global
 * side effect, and each new one overwrites those Constants values for the whole process.
 */
package com.ixvonia.sdk

import com.ixvonia.sdk.access.IAccessListener
import com.ixvonia.sdk.common.network.INetworkListener
import com.ixvonia.sdk.common.utils.BootModeUtil
import com.ixvonia.sdk.constants.Constants
import com.ixvonia.sdk.constants.SBConfig
import com.ixvonia.sdk.user.IUserStateListener

class Options(builder: Builder) {

    /**access*/
    var accessListener: IAccessListener?

    /**network*/
    var networkListener: INetworkListener?

    /**boot*/
    var autoRunListener: BootModeUtil.AutoRunListener?

    /**user*/
    var iUserStateListener: IUserStateListener?

    /**SBConfig*/
    var sbConfig: SBConfig?

    init {
        accessListener = builder.accessListener
        networkListener = builder.networkListener
        autoRunListener = builder.autoRunListener
        iUserStateListener = builder.iUserStateListener
        sbConfig = builder.sbConfig
        // These five values go to process-wide Constants rather than to this instance, so the most
        // recently built Options decides them, even if that Options is never passed to init.
        Constants.isDebug = builder.isDebug
        Constants.isDebugTag = builder.isDebugTag
        Constants.enableDB = builder.enableDB
        Constants.language = builder.language
        Constants.partnerCode = builder.partnerCode


    }

    class Builder {

        var accessListener: IAccessListener?= null

        var networkListener: INetworkListener?= null

        var autoRunListener: BootModeUtil.AutoRunListener?= null

        var iUserStateListener: IUserStateListener?= null

        var sbConfig: SBConfig?= null

        /**
         * Debug stays on unless isDebug(false) is called, and the database stays enabled unless
         * enaleDB(false) is called.
         */
        var isDebug: Boolean = true

        var isDebugTag: String = "SimBox"

        var enableDB: Boolean = true

        /**
         * Empty strings are passed to Constants as they are when language or partnerCode is never
         * set.
         */
        var language: String = ""

        var partnerCode: String = ""



        fun accessListener(accessListener: IAccessListener): Builder {

            this.accessListener = accessListener

            return this

        }

        fun networkListener(networkListener: INetworkListener): Builder {

            this.networkListener = networkListener
            return this

        }

        /**
         * This setter and sbConfig accept null, so a value set earlier can be cleared; the access,
         * network and user listener setters take only non-null values.
         */
        fun autoRunListener(autoRunListener: BootModeUtil.AutoRunListener?): Builder {

            this.autoRunListener = autoRunListener
            return this

        }

        fun userStateListener(iUserStateListener: IUserStateListener): Builder {

            this.iUserStateListener = iUserStateListener
            return this

        }

        fun sbConfig(sbConfig: SBConfig?): Builder {

            this.sbConfig = sbConfig
            return this

        }

        fun isDebug(isDebug: Boolean): Builder {
            this.isDebug = isDebug
            return this
        }

        fun isDebugTag(isDebugTag: String): Builder {
            this.isDebugTag = isDebugTag
            return this
        }

        fun enaleDB(enableDB: Boolean): Builder {
            this.enableDB = enableDB
            return this
        }

        fun language(language: String): Builder {
            this.language = language
            return this
        }

        fun partnerCode(partnerCode: String): Builder {
            this.partnerCode = partnerCode
            return this
        }



        /**
         * The builder's fields are read once, inside the Options constructor, so later builder
         * changes do not reach this Options.
         */
        fun build(): Options {

            return Options(this)

        }


    }


}
