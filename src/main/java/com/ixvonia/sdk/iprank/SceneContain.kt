/*
 * Probes in up to MAX_COUNT rounds, first over level-1 addresses only and in round 3 over the full
 * enabled list. Each round checks all candidates in parallel on io threads. The first reachable
 * one starts the report window from BaseScene. If every candidate fails, the next round starts,
 * and after the last round the first address is reported. The constructor filters the shared list
 * in place, so the list IpRank holds changes too.
 */
package com.ixvonia.sdk.iprank

import com.ixvonia.sdk.common.network.NetworkManager
import com.ixvonia.sdk.common.utils.RxUtil
import com.ixvonia.sdk.common.utils.Timber
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class SceneContain(ipListEnabled: MutableList<IpAddress>,
                   ipRankCallback : IpRank.IpRankCallback?) : BaseScene(ipListEnabled,ipRankCallback){
    /**
     * Full enabled list kept before the constructor narrows the shared one to level 1.
     */
    private val ipListEnabledTotal : MutableList<IpAddress> = mutableListOf()
    init {
        MAX_COUNT = 3 // 最优共3次，3次失败后，取列表中第一个
        ipListEnabledTotal.addAll(ipListEnabled)
        ipListEnabled.clear()
        for (ipAddress:IpAddress in ipListEnabledTotal){
            if(ipAddress.level == 1){
                ipListEnabled.add(ipAddress)
            }
        }
    }
    override fun probePreferredIp() {
        count ++
        stopProbe()
        stopTimer()
        ipListChecked.clear()
        ipListOut.clear()
        resetEnabledIpList()
        Timber.d("第"+count+"次 可尝试ip列表 ："+ipListEnabled)
        // An empty level-1 list goes straight to the next round; in round 3 resetEnabledIpList
        // restores the full list.
        if(ipListEnabled.isEmpty()){
            if(count < MAX_COUNT){
                probePreferredIp()
            }
            return
        }
        probeDisposable = Observable.fromIterable(ipListEnabled)
                .flatMap {
                    Observable.just(it)
                            .subscribeOn(Schedulers.io())
                            .map {
                                var start = System.currentTimeMillis()
                                var isConnect = NetworkManager.isHostConnectAble(it.ip,it.port)
                                var end = System.currentTimeMillis()
                                it.available = isConnect
                                it.checkTime = end - start
                                it
                            }
                }
                .compose(RxUtil.io_main())
                .subscribe ({
                    ipListChecked.add(it)
                    if(it.available){
                        ipListOut.add(it)
                        timerBack()
                    }
                    if(isAllFailed()){
                        if(count >= MAX_COUNT){
                            ipListOut.clear()
                            // At count 3 the list is the full one, so its first entry is reported.
                            ipListOut.add(ipListEnabled[0])
                            ipRankCallback?.onPreferred(ipListOut)
                            Timber.d("全部失败，取第一个："+ipListOut)
                        }else{
                            probePreferredIp()
                        }

                    }
                },{
                    Timber.d("probePreferredIp error : "+it.message)
                })
    }

    override fun resetEnabledIpList() {
        if(count == 3){ // 第3次检测所有列表，以尝试恢复
            // 取完整列表
            ipListEnabled.clear()
            ipListEnabled.addAll(ipListEnabledTotal)
        }
    }
}
