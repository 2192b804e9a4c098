/*
 * Manages one shared HuaweiApiClient for HMS push. startRequestToken runs only on Huawei phones:
 * it records the push type, drops any previous client, builds a new one and connects. A successful
 * connection calls getTokenAsyn, which requests the token; onResult only logs, and per its log the
 * token then arrives by broadcast. A failure the SDK can resolve starts a resolution screen with
 * request code 1000. That result comes back through this object's onActivityResult, which may
 * reconnect. The enable methods and getTokenAsyn need a connected client; when it is not connected
 * they start a connect and drop the request.
 */
package com.ixvonia.simbox.util.push

import android.app.Activity
import android.content.Intent

import com.huawei.hms.api.ConnectionResult
import com.huawei.hms.api.HuaweiApiAvailability
import com.huawei.hms.api.HuaweiApiClient
import com.huawei.hms.support.api.client.ResultCallback
import com.huawei.hms.support.api.push.HuaweiPush
import com.huawei.hms.support.api.push.TokenResult
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.services.SimBoxPushService
import com.ixvonia.simbox.util.PhoneRomUtil

object HwPushManager {
    /**
     * Request code passed to resolveError; onActivityResult ignores any other code.
     */
    val REQUEST_HMS_RESOLVE_ERROR: Int = 1000
    /**
     * The single client shared by every method. It is replaced on each startRequestToken and stays
     * null until the first one on a Huawei phone.
     */
    private var client: HuaweiApiClient? = null
    /**
     * Intent extra read in onActivityResult for the resolution outcome.
     */
    private const val EXTRA_RESULT = "intent.extra.RESULT"

    fun startRequestToken(mActivity: Activity?) {
        if(!PhoneRomUtil.isHuaweiPhone()) return
        SimboxApp.getInstance().pushType = SimBoxPushService.PushType.PUSH_HUAWEI
        // Disconnects the old client before the reference is overwritten, so at most one client
        // stays connected.
        disconnect()
        client = HuaweiApiClient.Builder(mActivity).addApi(HuaweiPush.PUSH_API)
            .addConnectionCallbacks(
                    object : HuaweiApiClient.ConnectionCallbacks {

                        override fun onConnected() {
                            Timber.d( "华为推送服务连接成功!")
                            // The token is requested only from here or from a direct call, after
                            // the connection exists.
                            getTokenAsyn(mActivity)
                        }

                        override fun onConnectionSuspended(cause: Int) {
                            Timber.d( "华为推送服务断开连接! mActivity : " + mActivity + "  isDestroyed : " + mActivity?.isDestroyed
                                + "  isFinishing : " +  mActivity?.isFinishing)
                            // Reconnects only while the Activity is alive, because connect is
                            // given that Activity.
                            if(mActivity!=null && !mActivity.isFinishing && !mActivity.isDestroyed){
                                Timber.d( "尝试重新连接华为推送服务器")
                                client?.connect(mActivity)
                            }
                        }

                    }
            )
            //为HuaweiApiClient设置连接失败的监听
            .addOnConnectionFailedListener(
                    object : HuaweiApiClient.OnConnectionFailedListener {

                        override fun onConnectionFailed(result: ConnectionResult) {
                            val errCode = result.errorCode
                            Timber.d( "华为推送服务器连接失败，错误码 : " + errCode)
                            //判断是否为开发者可处理的错误
                            if (HuaweiApiAvailability.getInstance()
                                            .isUserResolvableError(errCode)
                            ) {
                                Timber.d( "华为推送sdk内部可以处理的错误")

                                // resolveError shows UI, so it is posted to the main thread; with
                                // a null Activity nothing happens.
                                mActivity?.runOnUiThread({
                                    HuaweiApiAvailability.getInstance()
                                        .resolveError(mActivity, errCode,
                                            REQUEST_HMS_RESOLVE_ERROR)
                                })


                            } else {
                                Timber.d( "其他错误码请参见开发指南或者API文档")
                            }
                        }

                    }
            )
            .build()
        // Connection is asynchronous; results arrive through the callbacks above.
        client?.connect(mActivity)
    }



    /**
     * 异步接口获取push token
     */
     fun getTokenAsyn(mActivity: Activity?) {
        // Only a client that exists and is not connected takes this branch. It starts a connect
        // and returns, and onConnected calls back into this method.
        if (client?.isConnected == false) {

            Timber.d( "获取token失败，原因：HUAWEIApiClient未连接")
            client?.connect(mActivity)
            return
        }
        val pendingResult = HuaweiPush.HuaweiPushApi.getToken(client)
        pendingResult.setResultCallback(object : ResultCallback<TokenResult> {

            override fun onResult(result: TokenResult) {
                Timber.i("获取push token status : ${result.status}")
                Timber.i("获取push token token : ${result.tokenRes?.token}")
                Timber.i("获取push token retCode : ${result.tokenRes?.retCode}")
                // A retCode of 0 counts as accepted; any other value, or a missing tokenRes, is
                // only logged above.
                if(null !== result.tokenRes && result.tokenRes.retCode == 0){
                    Timber.i("获取push token 成功，等待广播")
                }
            }
        })
    }

    fun init(){
    }

    fun disconnect(){
        // Safe to call before any client exists, thanks to the null-safe call.
        client?.disconnect()

    }

    /**
     * 设置是否接受push消息实例
     * @param isEnable
     */

    fun isEnableReceiveNormalMsg(mActivity: Activity?, isEnable: Boolean) {
        Timber.d( "设置是否允许应用接收PUSH透传消息 client : " + client + "  isConnected : "
            + client?.isConnecting + "  isEnable : " + isEnable)
        // With no client yet, the request is ignored.
        if (client == null) return
        // When not connected, the setting is not kept, so callers must call again after the
        // connection is up.
        if (!client!!.isConnected) {
            Timber.i( "设置是否接收push消息失败，原因：HuaweiApiClient未连接")
            client?.connect(mActivity)
            return
        }
        HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(client, isEnable)
    }

    /**
     * 设置是否接受自呈现消息实例
     * @param isEnable
     */
    fun isEnableReceiverNotifyMsg(mActivity: Activity?, isEnable: Boolean) {
        Timber.d( "设置是否允许应用接收自呈现消息 client : " + client + "  isConnected : "
            + client?.isConnecting + "  isEnable : " + isEnable)
        // Same rules as isEnableReceiveNormalMsg: no client means no-op, and a disconnected client
        // triggers a connect and drops the request.
        if (client == null) return
        if (!client!!.isConnected) {
            Timber.i( "设置是否接收自呈现消息失败，原因：HuaweiApiClient未连接")
            client?.connect(mActivity)
            return
        }
        HuaweiPush.HuaweiPushApi.enableReceiveNotifyMsg(client, isEnable)
    }

        fun onActivityResult(mActivity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
            // Only the code from resolveError is handled; the hosting Activity has to pass its
            // results here.
            if (requestCode == REQUEST_HMS_RESOLVE_ERROR) {
                if (resultCode == Activity.RESULT_OK) {
                    // A missing extra reads as 0 and takes the resolved branch. With null data,
                    // result is null, every comparison below fails, and the else branch runs.
                    val result = data?.getIntExtra(EXTRA_RESULT, 0)
                    Timber.e("onActivityResult result : $result")
                    when {
                        result?.compareTo(0) == 0 -> {
                            Timber.e("错误成功解决")
                            var mClient = client
                            if(null != mClient){
                                // Reconnects only when idle, so an attempt already in flight is
                                // not started twice.
                                if(!mClient.isConnecting && !mClient.isConnected){
                                    mClient?.connect(mActivity)
                                }
                            }
                        }
                        result?.compareTo(13) == 0 -> {
                            Timber.i("解决错误过程被用户取消")
                        }
                        // Unlike the 0 branch, this one connects without checking the client's
                        // current state.
                        result?.compareTo(8) == 0 -> {
                            Timber.i("发生内部错误，重试可以解决")
                            var mClient = client
                            mClient?.connect(mActivity)
                        }
                        else -> {
                            Timber.i("未知返回码")
                        }
                    }
                } else {
                    // Any result code other than RESULT_OK for this request is only logged.
                    Timber.i("调用解决方案发生错误")

                }
            }
        }
}
