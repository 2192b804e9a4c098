package com.ixvonia.simbox.adapter;

import android.content.Context;
import android.view.View;

import java.util.Map;

/**
 * A text message the box passed on from the SIM. Same row parts as a sent message, without the
 * send state.
 */
public class ReceiveMessageHolder extends SendMessageHolder {
    private final Context context;

    public ReceiveMessageHolder(View itemView, MessageAdapter adapter, boolean isOffline, Context context) {
        super(itemView, adapter, isOffline);
        this.context = context;
    }

    @Override
    public void bindMessage(Map<String, String> message) {
        tvContent.setText(message.get("text"));
        ckSelected.setVisibility("true".equals(message.get("showSelected")) ? View.VISIBLE : View.GONE);
        ckSelected.setChecked("true".equals(message.get("checked_true")));
        ivCollect.setVisibility("1".equals(message.get("isCollect")) ? View.VISIBLE : View.GONE);
        bindTime(message.get("time"));
        bindSelection(message);
    }

    public Context getContext() {
        return context;
    }
}
