package com.ixvonia.simbox.calllog

// Job A5.2: calls placed/taken are stored in dialHistory, the per-SIM list groups consecutive
// calls of one number, and deleting a row removes all its calls (tokens = startTime).
import android.database.Cursor
import org.robolectric.RuntimeEnvironment
import com.ixvonia.simbox.dbflow.manager.CallLogManager
import com.ixvonia.simbox.dbflow.models.CallLogModel
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import com.ixvonia.simbox.dbflow.DbTestSupport
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class CallLogListTest {
    companion object {
        // the app's HTTP clients keep the address they were first built with
        @org.junit.BeforeClass @JvmStatic fun server() { com.ixvonia.simbox.stubserver.StubServer.shared() }
    }

    @Before fun openDb() {
        DbTestSupport.open()
        com.ixvonia.simbox.databases.DbHelper3.getInstance("10086")
    }

    private fun call(number: String, start: Long, status: Int) = CallLogModel().apply {
        this.number = number; normalizedNumber = "+86$number"; countryCode = "86"; imsi = "460001"
        startTime = start.toString(); dialStatus = status; token = "t$start"
    }.save()

    @Test
    fun groupsConsecutiveCallsAndDeletesWholeRow() {
        call("13800000001", 1000, 2); call("13800000001", 2000, 1); call("13900000002", 3000, 3)
        var fetched: Cursor? = null
        val listener = object : CallLogQueryHandler.Listener {
            override fun onMissedCallsUnreadCountFetched(cursor: Cursor?) {}
            override fun onCallsFetched(combinedCursor: Cursor?): Boolean { fetched = combinedCursor; return true }
        }
        CallLogQueryHandler(RuntimeEnvironment.getApplication(), listener).fetchCalls(-1, -1, "460001")
        Thread.sleep(300); shadowOf(Looper.getMainLooper()).idle()
        val adapter = CallLogAdapter2(RuntimeEnvironment.getApplication(), object : CallLogAdapter2.CallFetcher {
            override fun fetchCalls() {}
        }, 1)
        adapter.changeCursor(fetched)
        assertEquals(2, adapter.count)                       // newest first: 139.. then 138.. (x2)
        assertEquals(listOf("2000", "1000"), adapter.getItemData(1)!!.callIds)
        adapter.showSelected(true); adapter.setChecked(1)
        CallLogManager.deleteAllByTokens(ArrayList(adapter.getAllCheckedIds()!!), "460001").blockingGet()
        assertEquals(1, com.raizlabs.android.dbflow.sql.language.SQLite.select().from(CallLogModel::class.java).queryList().size)
    }
}
