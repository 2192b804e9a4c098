/*
 * Records network-outage, power-off and power-on timestamps in shared preferences and reports them
 * to the server as events. Each stored time is cleared once its report succeeds. Every save and
 * report call returns early unless the user is logged in. A stored value of 0 means nothing is
 * pending. reportNetEvent sends a pending outage and then resends a pending power-on, and
 * reportTurnOn adds any pending power-off time to its own event. If a request fails, the times
 * stay stored for a later call.
 */
package com.ixvonia.simbox.business.eventreport

import com.alibaba.fastjson.JSONObject
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.http.HttpUtil
import com.ixvonia.simbox.http.request.ReportEventRequest
import com.ixvonia.simbox.util.DeviceUtil
import com.ixvonia.simbox.util.SharedPreferencesUtils

object EventReporter {

    /**
     * Sent as the request's eventName; both power transitions share OnOffEvent.
     */
    const val NetStatusEvent      = "NetStatusEvent"
    const val OnOffEvent          = "OnOffEvent"
    const val ApplicationListEvent      = "ApplicationListEvent"

    /**
     * Preference keys for the pending timestamps, where 0 means none is pending.
     */
    const val TURN_OFF__TIME     = "TURN_OFF__TIME"
    const val TURN_ON__TIME = "TURN_ON__TIME"
    const val NET_DOWN_TIME = "NET_DOWN_TIME"


    @JvmStatic
    fun saveNetDownTime(time: Long){
        // Because of this gate, a callback that saves 0 after logout leaves the old time stored.
        if(!UKSDKManager.getUserManager().isLoginSuccessful()){
            return
        }
        SharedPreferencesUtils.putLong(SimboxApp.getInstance(), NET_DOWN_TIME, time)
    }

    @JvmStatic
    fun getNetDownTime():Long{
        return SharedPreferencesUtils.getLong(SimboxApp.getInstance(), NET_DOWN_TIME, 0)
    }

    @JvmStatic
    fun saveTurnOffTime(time:Long){
        if(!UKSDKManager.getUserManager().isLoginSuccessful()){
            return
        }
        SharedPreferencesUtils.putLong(SimboxApp.getInstance(), TURN_OFF__TIME, time)
    }

    @JvmStatic
    fun getTurnOffTime():Long{
        return SharedPreferencesUtils.getLong(SimboxApp.getInstance(), TURN_OFF__TIME, 0)
    }

    @JvmStatic
    fun saveTurnOnTime(time:Long){
        if(!UKSDKManager.getUserManager().isLoginSuccessful()){
            return
        }
        SharedPreferencesUtils.putLong(SimboxApp.getInstance(), TURN_ON__TIME, time)
    }

    @JvmStatic
    fun getTurnOnTime():Long{
        return SharedPreferencesUtils.getLong(SimboxApp.getInstance(), TURN_ON__TIME, 0)
    }

    /**
     * 网络中断恢复上报
     */
    @JvmStatic
    fun reportNetEvent(){
        if(!UKSDKManager.getUserManager().isLoginSuccessful()){
            return
        }
        val networkDownTime = getNetDownTime()
        if(networkDownTime == 0L){
            return
        }
        val request = ReportEventRequest()
        request.eventName = NetStatusEvent
        val json = JSONObject()
        // Sent as a decimal string, so 5000 becomes "5000", unlike the numeric times in the power
        // events.
        json["networkDownTime"] = networkDownTime.toString()
        json["networkUpTime"] = DeviceUtil.getCurrentTime()
        request.eventBody = json.toJSONString()
        HttpUtil.reportEvent(request,object: UKCallBack<BSSResult<Any>>(){
            override fun onSuccess(data: BSSResult<Any>) {
                super.onSuccess(data)
                // Clearing stops the next call from reporting the same outage again.
                saveNetDownTime(0)
            }
        })
        // Runs as soon as the request is queued, without waiting for its result; an unacknowledged
        // power-on is resent with its original time.
        val turnOnTime = getTurnOnTime()
        if(turnOnTime != 0L){
            reportTurnOn(turnOnTime)
        }
    }

    /**
     * 关机事件上报
     */
    @JvmStatic
    fun reportTurnOff(turnOffTime:Long = System.currentTimeMillis()){
        if(!UKSDKManager.getUserManager().isLoginSuccessful()){
            return
        }
        // Stored before sending, so a failed report leaves the time for reportTurnOn to include
        // later.
        saveTurnOffTime(turnOffTime)
        val request = ReportEventRequest()
        request.eventName = OnOffEvent
        val json = JSONObject()
        json["turnOffTime"] = turnOffTime
        request.eventBody = json.toJSONString()
        HttpUtil.reportEvent(request,object: UKCallBack<BSSResult<Any>>(){
            override fun onSuccess(data: BSSResult<Any>) {
                super.onSuccess(data)
                saveTurnOffTime(0)
            }
        })
    }

    /**
     * 开机事件上报
     */
    @JvmStatic
    fun reportTurnOn(turnOnTime: Long = System.currentTimeMillis()){
        if(!UKSDKManager.getUserManager().isLoginSuccessful()){
            return
        }
        // Read before the new power-on is saved. With off 1000 and turnOnTime 5000, the body holds
        // both times; with off 0, it holds only turnOnTime.
        val off = getTurnOffTime()
        saveTurnOnTime(turnOnTime)
        val request = ReportEventRequest()
        request.eventName = OnOffEvent
        val json = JSONObject()
        if(off != 0L){
            json["turnOffTime"] = off
        }
        json["turnOnTime"] = turnOnTime
        request.eventBody = json.toJSONString()
        HttpUtil.reportEvent(request,object: UKCallBack<BSSResult<Any>>(){
            override fun onSuccess(data: BSSResult<Any>) {
                super.onSuccess(data)
                // Both are cleared because this event carried the pending power-off time as well.
                saveTurnOffTime(0)
                saveTurnOnTime(0)
            }
        })
    }
}
