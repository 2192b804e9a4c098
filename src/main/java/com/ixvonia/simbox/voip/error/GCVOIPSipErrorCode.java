/*
 * Maps the SIP protocol code carried by a linphone ErrorInfo to a short toast for the user. The
 * constants hold the SIP response codes that apply switches on. 480 gets its own message, 200 and
 * any code without a case show nothing, and the other listed codes all show the same
 * unable-to-connect text.
 */
package com.ixvonia.simbox.voip.error;

import com.ixvonia.simbox.R;
import com.ixvonia.simbox.SimboxApp;
import com.ixvonia.simbox.util.ToastUtils;

import org.linphone.core.ErrorInfo;

public class GCVOIPSipErrorCode {

    public static final int GCVOIPSipErrorCodeNormalClearing    = 200;
    public static final int GCVOIPSipErrorCodeForbidden = 403;


    public static final int GCVOIPSipErrorCodeRecoverOnTimerExpire =408;
    public static final int GCVOIPSipErrorCodeUserNotRegistered =480;
    public static final int GCVOIPSipErrorCodeUserBusy =486;
    public static final int GCVOIPSipErrorCodeOriginatorCancel =487;
    public static final int GCVOIPSipErrorCodeCallRejected =603;

    public static final int GCVOIPSipErrorCodeNormalTemporaryFailure =503;



    /**
     * Reads the code once and picks a message; errorInfo must be non-null, since getProtocolCode
     * is called on it directly. Example: 486 shows unable_to_connect, 480 shows sip_code480, and
     * 404 matches no case and shows nothing.
     */
    public static void apply(ErrorInfo errorInfo) {
        final int protocolCode = errorInfo.getProtocolCode();
        switch (protocolCode) {
            case GCVOIPSipErrorCodeNormalClearing:
                // normal clearing: nothing to show
                break;
            case GCVOIPSipErrorCodeForbidden:
                // The string is resolved through the application instance, so SimboxApp.instance
                // must already be set when this runs.
                ToastUtils.makeToastOnUIShort(SimboxApp.instance.getString(R.string.unable_to_connect));
                break;
            case GCVOIPSipErrorCodeRecoverOnTimerExpire:
                ToastUtils.makeToastOnUIShort(SimboxApp.instance.getString(R.string.unable_to_connect));
                break;
            case GCVOIPSipErrorCodeUserNotRegistered:
                ToastUtils.makeToastOnUIShort(SimboxApp.instance.getString(R.string.sip_code480));
                break;
            case GCVOIPSipErrorCodeUserBusy:
                ToastUtils.makeToastOnUIShort(SimboxApp.instance.getString(R.string.unable_to_connect));
                break;
            case GCVOIPSipErrorCodeOriginatorCancel:
                ToastUtils.makeToastOnUIShort(SimboxApp.instance.getString(R.string.unable_to_connect));
                break;
            case GCVOIPSipErrorCodeCallRejected:
                ToastUtils.makeToastOnUIShort(SimboxApp.instance.getString(R.string.unable_to_connect));
                break;
            case GCVOIPSipErrorCodeNormalTemporaryFailure:
                ToastUtils.makeToastOnUIShort(SimboxApp.instance.getString(R.string.unable_to_connect));
                break;
        }
    }
}
