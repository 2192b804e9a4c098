package com.ixvonia.simbox.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The activity stack and foreground state kept by Utils, as ActivityUtils and SimboxApp read them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityStackTest {

    public static class FirstActivity extends Activity {
    }

    public static class SecondActivity extends Activity {
    }

    private final StringBuilder events = new StringBuilder();

    @Before
    public void setUp() {
        Utils.init(RuntimeEnvironment.getApplication(), new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground() {
                events.append("F");
            }

            @Override
            public void onBackground() {
                events.append("B");
            }
        });
    }

    @Test
    public void stackFollowsLifecycleAndForegroundFlipsOncePerTransition() {
        ActivityController<FirstActivity> first = Robolectric.buildActivity(FirstActivity.class).setup();
        assertTrue(Utils.isAppForeground());
        ActivityController<SecondActivity> second = Robolectric.buildActivity(SecondActivity.class).setup();
        first.pause().stop();

        assertSame(second.get(), ActivityUtils.getTopActivity());
        assertTrue(ActivityUtils.isActivityExistsInStack(FirstActivity.class));
        assertEquals("F", events.toString());

        // back to the first screen: it becomes the top again
        first.restart().resume();
        second.pause().stop().destroy();
        assertSame(first.get(), ActivityUtils.getTopActivity());
        assertFalse(ActivityUtils.isActivityExistsInStack(SecondActivity.class));

        // removeActivity takes it off the stack without finishing it
        ActivityUtils.removeActivity(first.get());
        assertNull(ActivityUtils.getTopActivity());
        assertFalse(first.get().isFinishing());

        first.pause().stop();
        assertFalse(Utils.isAppForeground());
        assertEquals("FB", events.toString());
    }

    @Test
    public void finishAllFinishesEveryLiveActivity() {
        ActivityController<FirstActivity> first = Robolectric.buildActivity(FirstActivity.class).setup();
        ActivityController<SecondActivity> second = Robolectric.buildActivity(SecondActivity.class).setup();
        ActivityUtils.finishAllActivities();
        assertTrue(first.get().isFinishing());
        assertTrue(second.get().isFinishing());
        assertNull(ActivityUtils.getTopActivity());
    }

    @Test
    public void logSwitchOffSilencesLogUtils() {
        LogUtils.getConfig().setGlobalTag("T").setLogHeadSwitch(false).setLogSwitch(false);
        LogUtils.d("hidden");
        assertTrue(ShadowLog.getLogsForTag("T").isEmpty());
        LogUtils.getConfig().setLogSwitch(true);
        LogUtils.d("shown", 2);
        assertEquals(1, ShadowLog.getLogsForTag("T").size());
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("T").get(0).type);
        assertEquals("shown 2", ShadowLog.getLogsForTag("T").get(0).msg);
    }
}
