package com.ixvonia.sdk.http

import android.app.Application
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.constants.SBConfig
import com.ixvonia.sdk.constants.SBConstants
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Headers stored by HttpClient survive in the preferences and are removed by key. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PersistentHeaderTest {

    @Test fun storedHeadersAreRemovedByKeyOnly() {
        UKSDKManager.app = RuntimeEnvironment.getApplication()
        SBConstants.setConfig(SBConfig().apply { bssIP = "http://127.0.0.1:1/"; voipIP = "http://127.0.0.1:1" })

        HttpClient.addPersistentHeader(mapOf("a" to "1", "b" to "2"))
        HttpClient.removePersistentHeader(mapOf("a" to "something else"))

        assertEquals(mapOf("b" to "2"), HttpClient.getPersistentHeader().toMap())
        HttpClient.removePersistentHeader("b")
        assertEquals(emptyMap<String, String>(), HttpClient.getPersistentHeader().toMap())
    }
}
