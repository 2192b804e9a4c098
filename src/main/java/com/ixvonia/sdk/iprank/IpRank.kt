/*
 * Keeps the input addresses, a timestamped disable map keyed by ip:port, and the current scene.
 * getPreferredIp rebuilds the enabled list from the input minus recently failed addresses, picks a
 * scene by the level mix, and starts its probe; results reach the callback through the scene. The
 * enabled list is passed to the scene by reference, so the old scene is stopped before the list is
 * rebuilt.
 */
package com.ixvonia.sdk.iprank

import com.ixvonia.sdk.common.utils.Timber

object IpRank{
    interface IpRankCallback{
        fun onRecommend(ipList : List<IpAddress>)
        fun onPreferred(ipList : List<IpAddress>)
    }
    private var ipRankCallback : IpRankCallback? = null
    enum class Mode{
        PassiveMode,
        ActiveMode,
        OffLineMode
    }
    const val CHECKED_SLOP_TIME = 100L
    const val DISABLED_TIME = 60_0000
    var ipListIn : MutableList<IpAddress> = mutableListOf()
    private var ipListEnabled : MutableList<IpAddress> = mutableListOf()
    private var ipDisabled : MutableMap<String,Long> = mutableMapOf()
    private var mode : Mode = Mode.PassiveMode
    private var scene : BaseScene? = null
    fun setIpList(ipList : List<IpAddress>){
        ipListIn.clear()
        ipListIn.addAll(ipList)
    }

    fun setIpRankCallback(ipRankCallback : IpRankCallback?){
        this.ipRankCallback = ipRankCallback
    }

    fun setMode(mode : Mode){
        this.mode = mode
        if(this.mode == Mode.OffLineMode){
            stopTask()
        }
        Timber.d("setMode  mode == "+this.mode)
    }

    /**
     * A failed registration records the time under ip:port; a success removes the entry, so the
     * address is enabled at the next rebuild.
     */
    fun setIpFlag(ipAddress: IpAddress?, registrationOk : Boolean){
        ipAddress?.let {
            if(!registrationOk){
                ipDisabled[ipAddress.ip+":"+ipAddress.port] = System.currentTimeMillis()
            }else{
                ipDisabled.remove(ipAddress.ip+":"+ipAddress.port)
            }
        }
    }

    fun clearBuffer(){
        ipDisabled.clear()
    }

    fun getPreferredIp(){
        Timber.d("getPreferredIp  mode == "+mode)
        if(mode == Mode.OffLineMode) return
        resetEnabledIpList()
        scene = getScene()
        scene?.probePreferredIp()
    }

    /**
     * An entry is dropped and its address re-enabled once more than DISABLED_TIME ms have passed;
     * one disabled at t is still skipped at t+DISABLED_TIME and enabled just after.
     */
    private fun resetEnabledIpList(){
        scene?.stopTask()
        ipListEnabled.clear()
        for (ipAddress : IpAddress in ipListIn){
            var ipKey = ipAddress.ip+":"+ipAddress.port
            if(ipDisabled.containsKey(ipKey)){
                var time = ipDisabled[ipKey] as Long
                if(System.currentTimeMillis() - time > DISABLED_TIME){
                    ipDisabled.remove(ipKey)
                    ipListEnabled.add(ipAddress)
                }
            }else{
                ipListEnabled.add(ipAddress)
            }
        }
        // If every input is disabled, the disable map is reset so the probe gets the full input.
        if(ipListEnabled.isEmpty()){ // 全部被disable,则清空disable
            ipDisabled.clear()
            ipListEnabled.addAll(ipListIn)
        }
    }

    /**
     * Levels [1,2,2] give SceneContain, [2,2] or [1,1] give SceneMutex, and a list with neither
     * level 1 nor 2, such as [3,3], falls back to SceneSingle.
     */
    private fun getScene(): BaseScene{
        return if (ipListEnabled.size == 1){
            SceneSingle(ipListEnabled,ipRankCallback)
        }else if(isSceneContain()){
            SceneContain(ipListEnabled,ipRankCallback)
        }else if(isSceneMutex()){
            SceneMutex(ipListEnabled,ipRankCallback)
        }else{
            SceneSingle(ipListEnabled,ipRankCallback)
        }
    }

    private fun isSceneContain(): Boolean{
        var isLevel0 = false
        var isLevel1 = false
        for (ipAddress:IpAddress in ipListEnabled){
            if(ipAddress.level == 1){
                isLevel0 = true
            }
            if(ipAddress.level == 2){
                isLevel1 = true
            }
        }
        return isLevel0 && isLevel1
    }

    private fun isSceneMutex(): Boolean{
        var isLevel0 = false
        var isLevel1 = false
        for (ipAddress:IpAddress in ipListEnabled){
            if(ipAddress.level == 1){
                isLevel0 = true
            }
            if(ipAddress.level == 2){
                isLevel1 = true
            }
        }
        return (isLevel0 && !isLevel1) || (!isLevel0 && isLevel1)
    }

    fun stopTask(){
        scene?.stopTask()
    }
}
