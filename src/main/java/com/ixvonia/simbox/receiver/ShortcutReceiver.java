/*
 * Handles the callback broadcast that ShortCutUtils attaches to pin requests and shows a short
 * toast. The toast reads success when the SHORTCUT_KEY extra equals SHORTCUT_SUCCESSED and failure
 * otherwise.
 */
package com.ixvonia.simbox.receiver;

import static com.ixvonia.simbox.util.ShortCutUtils.SHORTCUT_KEY;
import static com.ixvonia.simbox.util.ShortCutUtils.SHORTCUT_SUCCESSED;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvonia.sdk.common.utils.Timber;
import com.ixvonia.simbox.R;
import com.ixvonia.simbox.util.ToastUtils;

public class ShortcutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.e("onReceive: ");
        if (null != intent) {
            // A missing extra reads as the default 0, which takes the failure branch; a null
            // intent shows nothing.
            int status = intent.getIntExtra(SHORTCUT_KEY, 0);
            if (status == SHORTCUT_SUCCESSED) {
                ToastUtils.makeToastOnUIShort(context.getString(R.string.shortcut_successed));
            } else {
                ToastUtils.makeToastOnUIShort(context.getString(R.string.shortcut_failed));
            }
        }

    }
}
