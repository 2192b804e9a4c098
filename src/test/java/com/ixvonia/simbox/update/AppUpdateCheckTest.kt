package com.ixvonia.simbox.update

import android.os.Looper
import com.ixvonia.simbox.business.update.UpdateManager
import com.ixvonia.simbox.business.update.bean.VersionRes
import com.ixvonia.simbox.stubserver.StubServer
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** About us -> version check: the update server's key=value answer becomes a VersionRes. */
@RunWith(RobolectricTestRunner::class)
class AppUpdateCheckTest {
    private fun check(): VersionRes {
        var result: VersionRes? = null
        var error: Throwable? = null
        UpdateManager.checkAppUpdate(object : Observer<VersionRes> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(t: VersionRes) { result = t }
            override fun onError(e: Throwable) { error = e }
            override fun onComplete() {}
        })
        val end = System.currentTimeMillis() + 10_000
        while (result == null && error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(null, error)
        assertNotNull(result)
        return result!!
    }

    @Test
    fun versionCheckAgainstServerReportsTheLatestVersion() {
        val server = StubServer.shared()
        UpdateManager.resetApi()
        val result = check()
        assertTrue(result.isLastVersion)
        assertEquals(false, result.isForceUpdate)

        // the server's usual answer leaves CFG and FTP empty: a newer version is still reported
        server.open("/VersionCheck") { StubServer.Raw.text("UDP=1&VER=9.9.9&CFG=&FTP=") }
        val newer = check()
        assertEquals(false, newer.isLastVersion)
        assertEquals("9.9.9", newer.VER)
    }
}
