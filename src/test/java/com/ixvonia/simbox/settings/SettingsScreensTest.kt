package com.ixvonia.simbox.settings

import android.widget.Switch
import com.ixvonia.simbox.R
import com.ixvonia.simbox.TestSupport.signIn
import com.ixvonia.simbox.business.callquality.CallQualityAssessmentManager
import com.ixvonia.simbox.view.activity.SettingCallQuqlityManagerActivity
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Settings screens opened as the app opens them, on a signed-in user. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {

    @Before
    fun setUp() {
        MMKV.initialize(RuntimeEnvironment.getApplication())
    }

    @Test
    fun experiencePlanSwitchIsStoredPerUserAndShownAgain() {
        signIn("13800000901")
        assertFalse(CallQualityAssessmentManager.getSettingCallQuqlityManager())
        val first = Robolectric.buildActivity(SettingCallQuqlityManagerActivity::class.java).setup().get()
        first.findViewById<android.view.View>(R.id.llCallQuqlityManager).performClick()
        assertTrue(CallQualityAssessmentManager.getSettingCallQuqlityManager())
        val again = Robolectric.buildActivity(SettingCallQuqlityManagerActivity::class.java).setup().get()
        assertTrue(again.findViewById<Switch>(R.id.switch_btn).isChecked)
    }
}
