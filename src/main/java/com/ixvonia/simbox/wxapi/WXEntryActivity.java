/*
 * Receives callbacks from the WeChat SDK and turns them into log entries. On creation and on each
 * new intent it sets a light status bar and passes the intent to an IWXAPI built with
 * Constants.APP_ID, which calls back onReq or onResp on this activity. onReq finishes for every
 * request type without acting on any of them. onResp logs a text for login and message-sharing
 * results and finishes, while other response types leave the activity open. The api field is set
 * only in onCreate and reused in onNewIntent, so onCreate must run first.
 */
package com.ixvonia.simbox.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixvonia.sdk.common.utils.Timber;
import com.ixvonia.simbox.util.StatusBarUtil;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler{

    private static String TAG = "MicroMsg.WXEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(WXEntryActivity.this);//设置状态栏字体颜色
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);

        // handleIntent dispatches to onReq or onResp; if it throws here, the stack trace is
        // printed and the activity stays open without finishing.
        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        StatusBarUtil.StatusBarLightMode(WXEntryActivity.this);//设置状态栏字体颜色
        setIntent(intent);
        // Unlike the call in onCreate, this one is not wrapped, so an exception here propagates
        // out of onNewIntent.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        StatusBarUtil.StatusBarLightMode(WXEntryActivity.this);//设置状态栏字体颜色
        // All request types, including the default, fall through to the same finish below, so no
        // request is acted on.
        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                break;
            case ConstantsAPI.COMMAND_LAUNCH_BY_WX:
                break;
            default:
                break;


        }
        // Finishing after any request closes the activity right away.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        StatusBarUtil.StatusBarLightMode(WXEntryActivity.this);//设置状态栏字体颜色
        switch (baseResp.getType()){
            case ConstantsAPI.COMMAND_SENDAUTH:{//登录回调
                String loginStr;
                // Maps the login result code to a log text; ERR_OK, ERR_USER_CANCEL and
                // ERR_AUTH_DENIED each get their own text, and any other code gets the
                // unknown-error text.
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        loginStr = "登录成功";
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        loginStr = "用户取消";
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED://错误处理
                        loginStr = "登录失败";
                        break;
                    default:
                        loginStr = "未知错误";
                        break;
                }
                // Logged at error level for every outcome, success included.
                Timber.e("ConstantsAPI.COMMAND_SENDAUTH:"+ loginStr);
                finish();
                break;
                }
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                String showStr = "";
                // Share results are mapped the same way as login results, with the same three
                // codes and the same fallback.
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        showStr = "分享成功";
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        showStr = "用户取消";
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        showStr = "分享失败";
                        break;
                    default:
                        showStr = "未知错误";
                        break;
                }
                Timber.e("ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:"+showStr);
                finish();
                break;
            // Any other response type is ignored and the activity is not finished here.
            default:
                break;
        }


    }
}
