/*
 * Reacts to a Firebase token refresh by reading the new token and passing it to the SDK, but only
 * once the user agreement is accepted. It uploads the token to the server only when the user is
 * logged in and the token is non-null.
 */
package com.ixvonia.simbox.services;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.ixvonia.sdk.UKSDKManager;
import com.ixvonia.sdk.common.utils.Timber;
import com.ixvonia.simbox.SimboxApp;
import com.ixvonia.simbox.business.push.server.service.UpdatePushTokenService;

public class GooglePushTokenService extends FirebaseInstanceIdService {

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.d("== onCreate ==");
    }

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        //认证未同意的 不收集任何信息
        if (!SimboxApp.instance.getUserAgreementState(GooglePushTokenService.this)) {
            // Without the agreement, the token is neither read nor stored.
            return;
        }
        String PUSH_TOKEN = FirebaseInstanceId.getInstance().getToken();
        boolean loginSuccess = UKSDKManager.INSTANCE.getUserManager().isLoginSuccessful();
        // The marked token is read before setPushToken, so the log below shows the previous value
        // beside the new one.
        String oldToken = UKSDKManager.INSTANCE.getMarkedPushToken();
        //保存token
        UKSDKManager.INSTANCE.setPushToken("Google", PUSH_TOKEN);
        Timber.e("oldToken = " + oldToken + " , PUSH_TOKEN = " + PUSH_TOKEN + " , loginSuccess = " + loginSuccess);
        // Before login, the token only goes to setPushToken and is not uploaded here.
        if (loginSuccess && PUSH_TOKEN != null) {
            UpdatePushTokenService.updatePushTokenToServer("Google", PUSH_TOKEN);
        }
    }
}
