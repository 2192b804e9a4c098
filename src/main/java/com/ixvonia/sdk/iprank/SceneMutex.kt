/*
 * Checks every enabled address concurrently on IO threads, timing each connect check, then handles
 * each result on the main thread through RxUtil.io_main. A reachable address is added to ipListOut
 * and timerBack is called. Once isAllFailed reports true, a new round starts, up to MAX_COUNT
 * rounds. After the last round fails, only the first enabled address is reported. Each round
 * clears the shared lists and stops any earlier probe and timer first.
 */
package com.ixvonia.sdk.iprank

import com.ixvonia.sdk.common.network.NetworkManager
import com.ixvonia.sdk.common.utils.RxUtil
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.sdk.iprank.IpRank.IpRankCallback

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class SceneMutex(ipListEnabled: MutableList<IpAddress>, ipRankCallback:  IpRankCallback?) : BaseScene(ipListEnabled,ipRankCallback) {

    init {
        // Allows two rounds: the first call sets count to 1 and may retry, and the retry sets
        // count to 2, which ends in the fallback.
        MAX_COUNT = 2
    }

    override fun probePreferredIp() {
        count++
        stopProbe()
        stopTimer()
        // Clearing both lists keeps results from an earlier round out of isAllFailed and the
        // output.
        ipListChecked.clear()
        ipListOut.clear()

        Timber.d("第${count}次 可尝试ip列表 ："+ipListEnabled)

        if (ipListEnabled.isEmpty()) {
            return
        }
        probeDisposable = Observable.fromIterable(ipListEnabled)
            .flatMap {
                // checkTime is the time spent in the connect check in milliseconds, for example a
                // start of 1000 and an end of 1040 give 40.
                Observable.just(it).subscribeOn(Schedulers.io()).map { it2 -> var startTime = System.currentTimeMillis()
                        var avaliable = NetworkManager.isHostConnectAble(it2.ip, it2.port)
                        var endTime = System.currentTimeMillis()
                        it2.available = avaliable
                        it2.checkTime = endTime - startTime
                        it2
                }
            }
            .compose(RxUtil.io_main())
            .subscribe({
                ipListChecked.add(it)
                if(it.available){
                    ipListOut.add(it)
                    timerBack()
                }
                if (isAllFailed()){
                    if(count>=MAX_COUNT){
                        ipListOut.clear()
                        // Index 0 exists because an empty list returned earlier.
                        ipListOut.add(ipListEnabled[0])
                        ipRankCallback?.onPreferred(ipListOut)
                        Timber.d("全部失败，取第一个：$ipListOut")
                    }else{
                        // Recursion starts a new round, and that round's stopProbe disposes of the
                        // current subscription.
                        probePreferredIp()
                    }
                }
            },{
                Timber.d("probePreferredIp error : ${it.message}")
            })
    }
}
