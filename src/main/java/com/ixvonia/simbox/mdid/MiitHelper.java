/*
 * Starts the device-identifier SDK and passes on the identifiers it reports. getDeviceIds
 * initialises the SDK with this object as listener. When the init return code is one of five
 * listed failures, it records in the app's companion state that OAID is unsupported; other codes
 * leave that flag alone. The SDK later calls OnSupport, which formats the support flag and four
 * identifiers into one text block and hands it to the AppIdsUpdater given at construction.
 */
package com.ixvonia.simbox.mdid;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.ErrorCode;
import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.ixvonia.sdk.common.utils.Timber;
import com.ixvonia.simbox.SimboxApp;

public class MiitHelper implements IIdentifierListener{

    /**
     * May be null, in which case OnSupport drops the formatted result.
     */
    private AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater lis){

        _listener = lis;

    }

    /**
     * Logs the return code whatever its value; the identifiers themselves arrive only through
     * OnSupport.
     */
    public void getDeviceIds(Context cxt) {
        System.currentTimeMillis();
        int errCode = CallFromReflect(cxt);
        System.currentTimeMillis();
        // SDK init error codes: OAID is not available
        if (errCode == ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT) {
            SimboxApp.Companion.setSupportOaid(false);
        } else if (errCode == ErrorCode.INIT_ERROR_LOAD_CONFIGFILE) {
            SimboxApp.Companion.setSupportOaid(false);
        } else if (errCode == ErrorCode.INIT_ERROR_MANUFACTURER_NOSUPPORT) {
            SimboxApp.Companion.setSupportOaid(false);
        }
        else if (errCode == ErrorCode.INIT_ERROR_RESULT_DELAY) {
            SimboxApp.Companion.setSupportOaid(false);
        }
        else if (errCode == ErrorCode.INIT_HELPER_CALL_ERROR) {
            SimboxApp.Companion.setSupportOaid(false);
        }
        Timber.e(getClass().getSimpleName()+"->return value: "+errCode);
    }
    private int CallFromReflect(Context context){
        return MdidSdkHelper.InitSdk(context,true, this);
    }

    /**
     * 驱动方式接入
     */
    private int DirectCall(Context context){
        MdidSdk sdk = new MdidSdk();
        return sdk.InitSdk(context, this);
    }

    @Override
    public void OnSupport(boolean b, IdSupplier idSupplier) {
        if(idSupplier == null){
            return;
        }

        String oaid = idSupplier.getOAID();
        String vaid = idSupplier.getVAID();
        String aaid = idSupplier.getAAID();
        String udid = idSupplier.getUDID();

        String res = "support: "+(b?"true":"false") + "\n"
                    +"UDID: "+udid + "\n"
                    +"OAID: " + oaid + "\n"
                    +"VAID: " + vaid + "\n"
                    +"AAID: " + aaid + "\n";

        // All four identifiers are read into locals before the supplier is shut down, so the text
        // passed on is already complete.
        idSupplier.shutDown();

        // Reads the field once so the null check and the call use the same reference.
        AppIdsUpdater listener = _listener;
        if(listener != null){
            listener.OnIdsAvalid(res);
        }

    }
    public interface AppIdsUpdater{
        void OnIdsAvalid(@NonNull String ids);
    }
}
