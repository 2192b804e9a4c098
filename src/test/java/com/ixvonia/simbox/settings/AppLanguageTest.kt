package com.ixvonia.simbox.settings

import android.app.Application
import android.content.Intent
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.business.language.lang.LanguageConstants
import com.ixvonia.simbox.util.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Locale

/** The language chosen in the settings: stored, in force for the servers, app restarted from the splash. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppLanguageTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        Utils.init(app, null)
    }

    @Test
    fun choosingALanguageStoresItAndRestartsThroughTheSplash() {
        SimboxLanguageManager.saveAndUpdate(LanguageConstants.TRADITIONAL_CHINESE)

        assertEquals("zh-TW", SimboxLanguageManager.getUserLocalelang())
        assertEquals(Locale.TRADITIONAL_CHINESE, SimboxLanguageManager.getLanguageLocal())
        assertEquals("zh-TW", SimboxLanguageManager.getLangTypeUpType())
        val restart = shadowOf(app).nextStartedActivity
        assertEquals("com.ixvonia.simbox.view.activity.SplashActivity", restart.component!!.className)
        assertEquals("zh-TW", restart.getStringExtra(SimboxLanguageManager.LANGUAGE_INTENT_PARAM_KEY))
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun withoutAChoiceTheSystemLanguageIsMappedOntoTheShippedOnes() {
        val saved = Locale.getDefault()
        try {
            assertNull(SimboxLanguageManager.getUserLocalelang())
            Locale.setDefault(Locale.FRANCE)
            assertEquals(LanguageConstants.ENGLISH, SimboxLanguageManager.getLocalLanguage())
            Locale.setDefault(Locale("zh", "HK"))
            assertEquals(LanguageConstants.TRADITIONAL_CHINESE, SimboxLanguageManager.getLocalLanguage())
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE)
            assertEquals(LanguageConstants.SIMPLIFIED_CHINESE, SimboxLanguageManager.getLocalLanguage())
        } finally {
            Locale.setDefault(saved)
        }
    }
}
