package com.ixvonia.simbox.update

import android.os.Looper
import com.ixvonia.sdk.config.BuildParams
import com.ixvonia.sdk.config.ConfigManager
import com.ixvonia.sdk.config.info.AppConfInfo
import com.ixvonia.sdk.config.net.NetUtil
import com.ixvonia.simbox.business.update.UpdateManager
import com.ixvonia.simbox.business.update.bean.VersionRes
import com.ixvonia.simbox.stubserver.StubServer
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.concurrent.ExecutorService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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

    /** A config answer that is not a success keeps the file of the last good download for the next start. */
    @Test
    fun aFailedConfigDownloadKeepsTheLastGoodFile() {
        val server = StubServer.shared()
        val app = RuntimeEnvironment.getApplication()
        val (oldApp, oldParams) = ConfigManager.app to ConfigManager.configParams
        ConfigManager.app = app
        ConfigManager.configParams = BuildParams().apply { appConfigInfo = AppConfInfo("1", "V1.9.05", server.baseUrl() + "/", "APP",
            listOf("LANGUAGE"), "en", "", "ORG", "", "1.0.0") }
        val saved = File(app.cacheDir, "newcfg.json").apply { writeText("{\"LANGUAGE\":{}}") }
        server.open("/webmps/cfg/get_cfg_table") { StubServer.Raw.text("{\"resultCode\":\"00000001\"}") }
        try {
            NetUtil.downloadFile("cfg.json")
            // the download runs on NetUtil's one worker: a task queued after it runs once it is done
            (NetUtil::class.java.getDeclaredField("singleThreadExecutor").apply { isAccessible = true }.get(null) as ExecutorService).submit {}.get()
            assertEquals("{\"LANGUAGE\":{}}", saved.readText())
        } finally {
            server.open("/webmps/cfg/get_cfg_table") { LinkedHashMap<String, Any>() }
            ConfigManager.app = oldApp
            ConfigManager.configParams = oldParams
        }
    }
}
