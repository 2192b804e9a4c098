package com.ixvonia.simbox.voip

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.ListView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerControlView
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.R
import com.ixvonia.simbox.TestSupport.idleUntil
import com.ixvonia.simbox.TestSupport.server
import com.ixvonia.simbox.TestSupport.signIn
import com.ixvonia.simbox.TestSupport.signInWithBox
import com.ixvonia.simbox.business.callrecording.models.Audio
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.dbflow.manager.ContactsManager
import com.ixvonia.simbox.dbflow.manager.MessageManager
import com.ixvonia.simbox.dbflow.models.MessageModel
import com.ixvonia.simbox.dbflow.models.MessageModel_Table
import com.ixvonia.simbox.dbflow.models.PhoneModel
import com.ixvonia.simbox.linphone.LinphoneManager
import com.ixvonia.simbox.stubserver.StubServer
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.view.activity.CallQualityScoreActivity
import com.ixvonia.simbox.view.activity.ContactBatchDeletionActivity
import com.ixvonia.simbox.view.activity.CustomTipSoundActivity
import com.ixvonia.simbox.view.activity.MessageCallSecretaryActivity
import com.ixvonia.simbox.view.activity.RecordPlayActivity
import com.ixvonia.simbox.view.activity.VoiceMessageSettingActivity
import com.priridex.pay.api.union.UnionActivity
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File

/** Screens nothing in the app opens yet (rating, recording playback, prompt recorder, batch delete, ...), run as written. */
@RunWith(RobolectricTestRunner::class)
class UnlaunchedScreensTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { StubServer.shared() }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "unlaunched-test-phone")
        MMKV.initialize(app)
    }

    @After fun tearDown() {
        LinphoneManager.destroy()
        ShadowAudioRecord.clearSource()
    }

    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    private fun reports(kind: String): List<String> =
        synchronized(server.store) { server.store.reports.filter { it["kind"] == kind }.map { it["what"].toString() } }

    /** Signs [phone] in and opens its own database, as the app does after login. */
    private fun signInWithDatabase(phone: String) {
        signIn(phone)
        DbHelper3.getInstance()?.destroy()
        DbHelper3.getInstance(phone)
    }

    /** The stars given after a call reach the server for that call, and the screen closes. */
    @Test
    fun callRatingIsSentForTheLastCall() {
        signIn("13800001401")
        LinphoneManager.createAndStart(app)
        LinphoneManager::class.java.getDeclaredField("lastCallId").apply { isAccessible = true }
            .set(LinphoneManager.getInstance(), "qos-1401")
        val screen = open(CallQualityScoreActivity::class.java, Intent().putExtra("CURRENT_DIAL_TYPE", 1))
        val bar = screen.findViewById<RatingBar>(R.id.ratingBar)
        bar.onRatingBarChangeListener.onRatingChanged(bar, 4f, true)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.btConfirm).visibility)
        screen.findViewById<View>(R.id.btConfirm).performClick()
        idleUntil { screen.isFinishing }
        assertTrue(screen.isFinishing)
        val sent = reports("callScore").single { it.contains("qos-1401") }
        assertTrue(sent, sent.contains("\"level\":4") && sent.contains("\"caller\":true"))
    }

    /** A local recording plays through the player and the screen names its (anonymous) caller. */
    @Test
    fun recordingPlaysFromItsLocalFile() {
        val file = File(app.filesDir, "rec-1402.wav").apply { writeBytes(ByteArray(4096)) }
        val uri = Uri.fromFile(file)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), ShadowMediaPlayer.MediaInfo(3000, 0))
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.path), ShadowMediaPlayer.MediaInfo(3000, 0))
        val audio = Audio().apply { this.uri = uri; urlPath = file.path; phoneNumber = "anonymous"; startTime = "1700000000000" }
        val screen = open(RecordPlayActivity::class.java, Intent().putParcelableArrayListExtra("list", arrayListOf(audio)))
        val player = screen.findViewById<PlayerControlView>(R.id.playControl).player!!
        idleUntil { player.playbackState == Player.STATE_READY }
        assertEquals(Player.STATE_READY, player.playbackState)
        assertTrue(player.playWhenReady)
        assertEquals(app.getString(R.string.unknown_number), screen.findViewById<TextView>(R.id.tv_name).text.toString())
    }

    /** The prompt recorder writes the microphone into the user's WAV file; pausing needs a recording. */
    @Test
    fun promptRecorderWritesAWavFile() {
        signIn("13800001403")
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
                for (i in 0 until sizeInShorts) audioData[offsetInShorts + i] = ((i % 64) * 400).toShort()
                Thread.sleep(5)
                return sizeInShorts
            }
        })
        val screen = open(CustomTipSoundActivity::class.java)
        screen.findViewById<View>(R.id.pauseResumeButton).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("Please start recording first!", ShadowToast.getTextOfLatestToast())

        val skip = screen.findViewById<CheckBox>(R.id.skipSilence)
        screen.findViewById<View>(R.id.recordButton).performClick()
        assertFalse(skip.isEnabled)
        Thread.sleep(300)
        screen.findViewById<View>(R.id.stopButton).performClick()
        assertTrue(skip.isEnabled)
        val wav = File(app.filesDir, UKSDKManager.getUserManager().getUserInfo().loginCode + ".wav")
        assertEquals("RIFF", String(wav.readBytes().copyOf(4)))
        assertTrue(wav.length() > 44)
    }

    /** The chosen contact of the SIM is deleted, the other stays. */
    @Test
    fun batchDeleteRemovesTheChosenContact() {
        signInWithDatabase("13800001404")
        val imsi = "460011234501404"
        for ((name, number) in listOf("Ann" to "13911110001", "Bob" to "13911110002")) {
            val phone = PhoneModel().apply { this.number = number; typeName = "mobile" }
            assertTrue(ContactsManager.addCardContactEntity(name, null, arrayListOf(phone), emptyList(), imsi, null, false, null))
        }
        val screen = open(ContactBatchDeletionActivity::class.java, Intent().putExtra("imsi", imsi))
        val list = screen.findViewById<ListView>(R.id.mListview)
        idleUntil { (list.adapter?.count ?: 0) == 2 }
        val row = list.adapter.getView(0, null, list)
        val chosen = list.adapter.getItem(0) as String
        list.performItemClick(row, 0, 0)
        assertTrue(screen.findViewById<TextView>(R.id.tvDone).isEnabled)
        screen.findViewById<View>(R.id.tvDone).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_ok_btn).performClick()
        idleUntil { screen.isFinishing }
        assertTrue(screen.isFinishing)
        val c = ContactsManager.allCardContactCursor(imsi)!!
        val left = ArrayList<String>()
        while (c.moveToNext()) left.add(c.getString(c.getColumnIndexOrThrow("contactKey")))
        c.close()
        assertEquals(1, left.size)
        assertFalse(chosen in left)
    }

    /** The old call-secretary list shows the SIM's secretary messages and marks them read. */
    @Test
    fun callSecretaryListShowsTheSimsMessagesAndMarksThemRead() {
        signInWithDatabase("13800001405")
        val imsi = "460011234501405"
        for (i in 0..2) assertTrue(MessageModel().apply {
            this.imsi = imsi; token = "sec-1405-$i"; number = "1390000140$i"; normalizedNumber = "+861390000140$i"; countryCode = "86"
            businessType = if (i == 0) 0 else 6; time = (1_700_000_000_000L + i).toString(); isRead = false
        }.save())
        MessageManager.syncGetCallSecretaryMessage(imsi).use { assertEquals(2, it.count) }
        val screen = open(MessageCallSecretaryActivity::class.java, Intent().putExtra("imsi", imsi))
        val list = screen.findViewById<RecyclerView>(R.id.mRecyclerView)
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals(2, list.adapter!!.itemCount)
        val unread = { SQLite.select().from(MessageModel::class.java).where(MessageModel_Table.businessType.eq(6))
            .and(MessageModel_Table.isRead.eq(false)).queryList().size }
        idleUntil { unread() == 0 }
        assertEquals(0, unread())
    }

    /** The voicemail switch of a switched-on card reaches the server and is kept per card. */
    @Test
    fun voicemailSwitchOfACardReachesTheServer() {
        val imsis = signInWithBox("13800001406", "861234567891406")

        val screen = open(VoiceMessageSettingActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.mRecyclerView)
        idleUntil { (list.adapter?.itemCount ?: 0) >= 2 }
        val adapter = list.adapter!!
        val row = adapter.createViewHolder(list, adapter.getItemViewType(1)).also { adapter.bindViewHolder(it, 1) }
        row.itemView.findViewById<View>(R.id.card).performClick()
        idleUntil { imsis.any { server.store.card(it).voiceMailInd != "0" } }
        val switched = imsis.single { server.store.card(it).voiceMailInd != "0" }
        idleUntil { SharedPreferencesUtils.getBoolean(app, "Voice_Setting_$switched", false) }
        assertTrue(SharedPreferencesUtils.getBoolean(app, "Voice_Setting_$switched", false))
    }

    /** The bank's payment page follows the bank's links and redirects. */
    @Test
    fun unionPayPageFollowsTheBanksLinks() {
        val screen = open(UnionActivity::class.java, Intent().putExtra(UnionActivity.EXTRA_PARAM, "order=1")
            .putExtra(UnionActivity.EXTRA_CHARSET, "UTF-8").putExtra(UnionActivity.EXTRA_URL, "https://pay.example/start"))
        val web = screen.findViewById<WebView>(com.priridex.pay.api.R.id.webview)
        assertFalse(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://pay.example/card"))
    }

    /** Opened without its order, charset or address, the bank's payment page closes instead of crashing. */
    @Test
    fun unionPayPageWithoutItsExtrasCloses() {
        val extras = mapOf(UnionActivity.EXTRA_PARAM to "order=1", UnionActivity.EXTRA_CHARSET to "UTF-8",
            UnionActivity.EXTRA_URL to "https://pay.example/start")
        for (missing in extras.keys) {
            val intent = Intent().putExtra(UnionActivity.EXTRA_IS_POST, true)
            extras.filterKeys { it != missing }.forEach { (key, value) -> intent.putExtra(key, value) }
            val screen = open(UnionActivity::class.java, intent)
            assertTrue(missing, screen.isFinishing)
        }
    }
}
