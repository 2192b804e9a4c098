package com.ixvonia.simbox.calllog

// Calls placed/taken are stored in dialHistory, the per-SIM list groups consecutive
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
import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import com.ixvonia.simbox.util.YellowPageInfo
import org.robolectric.Robolectric
import android.net.Uri
import com.google.android.exoplayer2.Player
import com.ixvonia.simbox.business.callrecording.player.EventProxy
import com.ixvonia.simbox.util.ExoPlayerManager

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

    @Test
    fun nameLookupOfARowWithoutNormalizedNumberKeepsItsNumber() {
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        val views = List(3) { TextView(screen).apply { text = "13800000003" } }
        screen.setContentView(LinearLayout(screen).apply { views.forEach { addView(it) } })
        YellowPageInfo.getInstance().setPhoneNumberFormattingTextWatcher(null, views[0], null)
        YellowPageInfo.getInstance().setPhoneNumberFormattingTextWatcher("138", "13800000003", null, views[1], null)
        YellowPageInfo.getInstance().setPhoneNumberInfoTextWatcher(null, "13800000003", views[2])
        Thread.sleep(300); shadowOf(Looper.getMainLooper()).idle()
        views.forEach { assertEquals("13800000003", it.text.toString()) }
    }

    /** A recording started over another tells the first one's listener that it ended; the new one's keeps listening. */
    @Test
    fun recordingPlayedOverAnotherEndsTheFirst() {
        ExoPlayerManager.release()
        val ended = ArrayList<String>()
        fun proxy(name: String) = object : EventProxy() {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) { if (playbackState == Player.STATE_ENDED) ended.add(name) }
        }
        val uri = Uri.fromFile(java.io.File(RuntimeEnvironment.getApplication().filesDir, "rec.wav"))
        ExoPlayerManager.play(uri, proxy("first"))
        ExoPlayerManager.play(uri, proxy("second"))
        assertEquals(listOf("first"), ended)
        ExoPlayerManager.release()
        assertEquals(listOf("first", "second"), ended)
    }
}
