package com.ixvonia.simbox.voip

import android.widget.TextView
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.diagnosis.bean.DiagnoseType
import com.ixvonia.simbox.view.activity.CallDiagnosisActivity
import com.ixvonia.simbox.view.activity.DiagnosisActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * VoIP screens: the self-diagnosis menu. (The call-quality experience-plan switch is left out: it keeps
 * its setting in MMKV, whose native library does not load on the JVM.)
 */
@RunWith(RobolectricTestRunner::class)
class VoipScreensJobTest {

    @Test
    fun diagnosisMenuOpensTheChosenDiagnosisOnceForADoubleTap() {
        val activity = Robolectric.buildActivity(CallDiagnosisActivity::class.java).setup().get()
        val app = shadowOf(activity)

        activity.findViewById<TextView>(R.id.incomingDiagnosis).performClick()
        val started = app.nextStartedActivity
        assertEquals(DiagnosisActivity::class.java.name, started.component?.className)
        assertEquals(DiagnoseType.RECEIVE_CALL, started.getSerializableExtra("diagnosisType"))

        // a second tap within 500 ms is swallowed
        activity.findViewById<TextView>(R.id.sendMessageDiagnosis).performClick()
        assertNull(app.nextStartedActivity)
    }
}
