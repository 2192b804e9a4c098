package com.ixvonia.simbox.dbflow

import android.app.Application
import com.ixvonia.simbox.dbflow.impl.DownloadInfoModelRepositoryImpl
import com.ixvonia.simbox.dbflow.models.DownloadInfoModel
import com.raizlabs.android.dbflow.config.FlowManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DownloadInfoRepositoryTest {
    private val repo = DownloadInfoModelRepositoryImpl

    private fun info(id: String, state: Int) = DownloadInfoModel().apply { fileId = id; url = "http://127.0.0.1/$id"; this.state = state }

    @Before fun setUp() = DbTestSupport.open("13800000000")

    @After fun tearDown() = FlowManager.close()

    @Test fun saveTwiceKeepsOneRowWithTheLatestState() {
        repo.syncInsertOrUpdateDownloadInfo(info("f1", 1))
        repo.insertOrUpdateDownloadInfo(info("f1", 3)).blockingFirst()
        val rows = repo.getDownloadInfo("f1").blockingFirst()
        assertEquals(1, rows.size)
        assertEquals(3, rows[0].state)
    }

    @Test fun rowsAreFoundByAnyOfTheGivenStates() {
        repo.syncInsertOrUpdateDownloadInfo(info("a", 1))
        repo.syncInsertOrUpdateDownloadInfo(info("b", 2))
        repo.syncInsertOrUpdateDownloadInfo(info("c", 4))
        assertEquals(listOf("a", "c"), repo.getDownloadInfo(listOf(1, 4)).blockingFirst().mapNotNull { it.fileId }.sorted())
        assertEquals(0, repo.getDownloadInfo("missing").blockingFirst().size)
    }
}
