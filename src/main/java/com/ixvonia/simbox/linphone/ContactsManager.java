package com.ixvonia.simbox.linphone;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import com.ixvonia.simbox.events.FireGlobalEvent;
import com.ixvonia.simbox.util.EventBusUtil;

/** Watches the phone's contacts while the SIP service runs and tells the screens to reload contact names. */
public class ContactsManager extends ContentObserver {
    private static ContactsManager instance;

    private ContactsManager() {
        super(new Handler(Looper.getMainLooper()));
    }

    public static synchronized ContactsManager getInstance() {
        if (instance == null) instance = new ContactsManager();
        return instance;
    }

    @Override
    public void onChange(boolean selfChange) {
        EventBusUtil.post(new FireGlobalEvent("updateContact"));
    }
}
