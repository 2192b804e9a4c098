/*
 * Does no probing: passes all enabled addresses, in order, straight to the callback, or reports
 * nothing when none are enabled.
 */
package com.ixvonia.sdk.iprank

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.sdk.iprank.IpRank.IpRankCallback

class SceneSingle (ipListEnabled: MutableList<IpAddress>, ipRankCallback: IpRankCallback?) : BaseScene(ipListEnabled,ipRankCallback) {

    override fun probePreferredIp() {

        Timber.d("可尝试ip列表 ："+ipListEnabled)
        ipListOut.clear()
        if (ipListEnabled.isEmpty()) {
            return
        }

        ipListOut.addAll(ipListEnabled)
        ipRankCallback?.onPreferred(ipListOut)
    }
}
