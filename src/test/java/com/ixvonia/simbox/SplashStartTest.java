package com.ixvonia.simbox;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ixvonia.simbox.state.StateManager;
import com.ixvonia.simbox.stubserver.StubServer;
import com.ixvonia.simbox.util.SharedPreferencesUtils;
import com.ixvonia.simbox.view.activity.AccountOperateActivity;
import com.ixvonia.simbox.view.activity.AppGuideActivity;
import com.ixvonia.simbox.view.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First start: the privacy dialog, consent, then the next screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {

    @Before
    public void setUp() throws Exception {
        StubServer.shared();
    }

    @Test
    public void freshInstallAsksConsentThenGoesToGuideOrLogin() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(SharedPreferencesUtils.getBoolean(app, StateManager.INSTANCE.getKEY_AGREE_POLICY(), false));

        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        SplashActivity splash = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("privacy dialog shown", dialog);
        assertTrue(dialog.isShowing());
        View agree = find(dialog.getWindow().getDecorView(), app.getString(R.string.ui_main_privacy_agree));
        assertNotNull("agree button", agree);
        assertNotNull(find(dialog.getWindow().getDecorView(), app.getString(R.string.ui_main_privacy_disagree)));

        agree.performClick();
        assertTrue(SharedPreferencesUtils.getBoolean(app, StateManager.INSTANCE.getKEY_AGREE_POLICY(), false));
        assertFalse(dialog.isShowing());

        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
            if (next == null) sleep(25);
        }
        assertNotNull("a next screen is started", next);
        String target = next.getComponent().getClassName();
        assertTrue(target, target.equals(AppGuideActivity.class.getName())
                || target.equals(AccountOperateActivity.class.getName()));
        // a fresh install has not seen the guide yet
        assertEquals(AppGuideActivity.class.getName(), target);
        assertTrue(splash.isFinishing());
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
