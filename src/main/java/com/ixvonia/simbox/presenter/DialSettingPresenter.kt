/*
 * Links the dial-settings screen to the noise-gate setting kept by LinphoneVoiceManager. Each time
 * the presenter starts, it asks DeviceManager.hasDeviceSupportSecretary for the device's answer.
 */
package com.ixvonia.simbox.presenter

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.business.linphone.LinphoneVoiceManager
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.view.activity.DialSettingActivity

class DialSettingPresenter : RxPresenter<DialSettingActivity>() {

    fun getNoiseGate(): Boolean {
        return LinphoneVoiceManager.getNoiseGate()
    }

    fun saveNoiseGate(enbale: Boolean) {
        LinphoneVoiceManager.saveNoiseGate(enbale)
    }

    override fun onStart() {
        super.onStart()
        hasDeviceSupportSecretary()
    }

    private fun hasDeviceSupportSecretary(){
        val disposable = DeviceManager.hasDeviceSupportSecretary()
            .compose(RxUtil.ioMain())
            .subscribe({
                if (null!=view){
                    view!!.hasDeviceSupportSecretary(it)
                }
            },{
                Timber.e("hasDeviceSupportSecretary  error = $it")
            })
        if (null!=disposable){
            addSubscribe(disposable)
        }
    }
}
