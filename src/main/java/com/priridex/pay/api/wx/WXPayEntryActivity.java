/*
 * Receives WeChat payment results and forwards them to one static WXPayListener set through
 * setPayListener. It takes its IWXAPI from RxWxPay; when one exists the intent is handed to it,
 * which calls onResp, and onResp stores the response, passes it to the listener and finishes. When
 * no api is available, or on back press, the listener gets onPaySuccess with the stored response,
 * or onPayFail when none was stored. onDestroy clears the listener, so it must be set again before
 * the next payment.
 */
package com.priridex.pay.api.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.priridex.pay.api.RxWxPay;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    private BaseResp baseResp;
    private static final String TAG = "WXPayEntryActivity";
    /**
     * Static so it can be set before this activity exists; it is shared by every instance of the
     * activity.
     */
    private static WXPayListener sListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = RxWxPay.getInstance()
                .getMsgApi();
        // A missing api means the result cannot be read, so the listener is told directly and the
        // activity closes.
        if (api != null) {
            api.handleIntent(getIntent(), this);
        } else {
            if (sListener != null) {
                if (baseResp!=null){
                    sListener.onPaySuccess(baseResp);
                }else {
                    sListener.onPayFail();
                }
            }
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api = RxWxPay.getInstance()
                .getMsgApi();
        if (api != null) {
            api.handleIntent(getIntent(), this);
        } else {
            if (sListener != null) {
                if (baseResp!=null){
                    sListener.onPaySuccess(baseResp);
                }else {
                    sListener.onPayFail();
                }
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // After this, results from a later instance reach no listener until setPayListener is
        // called again.
        sListener = null;
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }


    @Override
    public void onResp(BaseResp baseResp) {
        this.baseResp=baseResp;
        Log.d(TAG, "微信支付结果：" + "errCode" + baseResp.errCode + " errStr:" + baseResp.errStr + " openId:" + baseResp.openId + " transaction:" + baseResp.transaction +" getType:" + baseResp.getType());
        if (sListener != null) {
            // the listener reads the result code from the response itself
            sListener.onPaySuccess(baseResp);
        }
        finish();
    }

    /**
     * Must be called before the payment request is sent so onResp has a receiver; WxPayObservable
     * does this in subscribeActual.
     */
    public static void setPayListener(WXPayListener listener) {
        sListener = listener;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed starts finishing the activity; the listener is still notified after
        // it.
        super.onBackPressed();
        if (sListener != null) {
            if (baseResp!=null){
                sListener.onPaySuccess(baseResp);
            }else {
                sListener.onPayFail();
            }
        }
        finish();
    }

    public interface WXPayListener {
        void onPaySuccess(BaseResp resp);

        void onPayFail();
    }
}
