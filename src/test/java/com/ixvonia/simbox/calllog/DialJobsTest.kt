package com.ixvonia.simbox.calllog

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.ixvonia.simbox.R
import com.ixvonia.simbox.TestSupport.await
import com.ixvonia.simbox.TestSupport.idleUntil
import com.ixvonia.simbox.TestSupport.server
import com.ixvonia.simbox.TestSupport.signIn
import com.ixvonia.simbox.TestSupport
import com.ixvonia.simbox.business.numbertag.NumberTagManager
import com.ixvonia.simbox.business.numbertag.service.NumberTagService
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.business.language.lang.LanguageConstants
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.dbflow.DbTestSupport
import com.ixvonia.simbox.dbflow.manager.ContactsManager
import com.ixvonia.simbox.dbflow.models.BlackListModel
import com.ixvonia.simbox.dbflow.models.CallLogModel
import com.ixvonia.simbox.dbflow.models.CallLogModel_Table
import com.ixvonia.simbox.dbflow.models.PhoneModel
import com.ixvonia.simbox.dbflow.models.PhoneTagModel
import com.ixvonia.simbox.dbflow.models.PhoneTagRelationModel
import com.ixvonia.simbox.dbflow.models.PhoneTagRelationModel_Table
import com.ixvonia.simbox.business.linphone.SimCallManager
import com.ixvonia.simbox.business.subscription.util.UserSubscriptionUtil
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.dbflow.models.DeviceModel
import com.ixvonia.simbox.dbflow.models.SubscriptionModel
import com.ixvonia.simbox.linphone.LinphoneManager
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.SipPhoneUtil
import com.ixvonia.simbox.view.activity.CallActivity
import com.ixvonia.simbox.view.activity.AddContactByPhoneActivity
import com.ixvonia.simbox.view.activity.DialHistoryActivity
import com.ixvonia.simbox.view.activity.OperContactActivity
import com.ixvonia.simbox.view.activity.YellowPagesNumberActivity
import com.ixvonia.simbox.view.fragment.DialingHistoryFragment
import com.ixvonia.simbox.view.fragment.DialingHistoryMainFragment
import com.ixvonia.simbox.view.activity.HomeActivity
import com.ixvonia.simbox.wcdb.WCDBRoomORMManager
import com.google.gson.JsonObject
import com.raizlabs.android.dbflow.sql.language.SQLite
import io.reactivex.android.plugins.RxAndroidPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Dial-pad match, one number's call history, unknown-number and yellow-pages pages, number tags, yellow-pages DB. */
@RunWith(RobolectricTestRunner::class)
class DialJobsTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { server }
    }

    private val imsi = "460011234500007"

    @Before fun setUp() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "dial-test-phone")
    }

    /** Signs in (the pages' server calls need a user), opens that user's database, answers on the main looper again. */
    private fun user(phone: String): String {
        val uid = signIn(phone)
        DbTestSupport.open(phone)
        DbHelper3.getInstance(phone)
        RxAndroidPlugins.reset()
        return uid
    }

    private fun call(number: String, start: Long, status: Int = 2) = CallLogModel().apply {
        this.number = number; normalizedNumber = "+86$number"; countryCode = "86"; this.imsi = this@DialJobsTest.imsi
        startTime = start.toString(); dialStatus = status; token = "t$start"
    }.save()

    private fun callsOf(number: String) = SQLite.select().from(CallLogModel::class.java)
        .where(CallLogModel_Table.number.eq(number)).queryList().size

    private fun okLatestDialog(id: Int) {
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
    }

    /** Digits typed on the dial pad match contacts by T9 pinyin (full and initials) and by number, history first. */
    @Test
    fun dialPadMatchesContactsByPinyinDigitsAndNumber() {
        user("13800000701")
        assertTrue(ContactsManager.addCardContactEntity("张三", null, arrayListOf(PhoneModel().apply { number = "13911112222" }), emptyList(), imsi, null, false, null))
        assertTrue(ContactsManager.addCardContactEntity("李四", null, arrayListOf(PhoneModel().apply { number = "13733334444" }), emptyList(), imsi, null, false, null))
        assertTrue(ContactsManager.addCardContactEntity("王五", null, arrayListOf(PhoneModel().apply { number = "13900001373" }), emptyList(), imsi, null, false, null))
        call("13500009726", 1000)
        fun match(digits: String): List<String> {
            var rows: List<String>? = null
            val handler = object : DialingHistoryFragment.MggAsyncQueryHandler() {
                override fun onQueryComplete(token: Int, cookie: Any?, cursor: Cursor?) {
                    val out = ArrayList<String>()
                    while (cursor != null && cursor.moveToNext()) out.add(cursor.getString(cursor.getColumnIndexOrThrow("number")))
                    cursor?.close(); rows = out
                }
            }
            handler.startQuery(2, digits, imsi, false)
            idleUntil { rows != null }
            return rows!!
        }
        assertEquals(listOf("13500009726", "13911112222"), match("97"))   // history number; "zhang san" initials
        assertEquals(listOf("13733334444"), match("5474"))                // "li si"
        assertEquals(listOf("13911112222"), match("94264"))               // "zhang"
        assertEquals(listOf("13733334444"), match("1373333"))             // by number
        assertEquals(listOf("13733334444", "13900001373"), match("1373"))  // a number starting with the digits first
        assertEquals(emptyList<String>(), match("888"))
    }

    /**
     * The number typed on the dial pad goes through the start-a-call gate (the card's box has a valid service,
     * the SIP account is registered, the microphone allowed); the call screen opens and places the call on the SIP core.
     */
    @Test
    fun dialedNumberPassesTheGateAndIsPlaced() {
        user("13800000706")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        val boxImei = "860000000000706"
        DeviceManager.cacheDevices.add(DeviceModel().apply { imei = boxImei })
        CardInfoModel().apply { this.imsi = this@DialJobsTest.imsi; imei = boxImei; sipCode = "2002" }.save()
        CardInfoManager.getCacheCards().add(CardInfoManager.syncGetCards(imsi).single())
        val now = System.currentTimeMillis()
        SubscriptionModel().apply { orderRelationId = "o1"; goodsId = "g1"; state = "VALID"; imei = boxImei
            createDate = "${now - 1000}"; effectiveDate = "${now - 1000}"; expiryDate = "${now + 86_400_000}" }.save()
        UserSubscriptionUtil.refreshAllBoxServiceState()
        LinphoneManager.createAndStart(app)
        SipPhoneUtil.setLinPhoneStatus("1001", "pw", "localhost", "5061", "TLS", "", 120)
        idleUntil { SipPhoneUtil.getCurrentLinphoneState() == 2 }

        val host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        var passed: Boolean? = null
        SimCallManager.checkAndCall(host, hashMapOf("phone_num" to "13912345678", "phone_imsi" to imsi)).subscribe({ passed = it }, { passed = false })
        idleUntil { passed != null }
        assertEquals(true, passed)
        val toCall = shadowOf(app).nextStartedActivity
        assertEquals(CallActivity::class.java.name, toCall.component!!.className)
        assertEquals("13912345678", toCall.getStringExtra("CURRENT_DIAL_NUM"))

        Robolectric.buildActivity(CallActivity::class.java, toCall).setup()
        val lc = LinphoneManager.getLc()!!
        idleUntil { lc.placedCalls.isNotEmpty() }
        val placed = lc.placedCalls.single()
        assertEquals("13912345678", placed.currentParams.getCustomHeader("phone_num"))
        assertTrue(placed.remoteAddress.asStringUriOnly().startsWith("sips:2002@"))
        LinphoneManager.destroy()
        CardInfoManager.getCacheCards().clear(); DeviceManager.cacheDevices.clear()
    }

    /** The call history of one number lists its calls; "delete all" removes them and leaves other numbers. */
    @Test
    fun callHistoryOfOneNumberListsAndDeletesItsCalls() {
        user("13800000702")
        call("13600001111", 1000); call("13600001111", 2000, 1); call("13600002222", 3000)
        val noSim = Robolectric.buildActivity(DialHistoryActivity::class.java, Intent()
            .putExtra("number", "13600001111").putExtra("normalizedNumber", "+8613600001111")).setup().get()
        assertTrue(noSim.findViewById<View>(R.id.tvStatusEmpty) != null) // not the loading view for ever
        val act = Robolectric.buildActivity(DialHistoryActivity::class.java, Intent()
            .putExtra("number", "13600001111").putExtra("normalizedNumber", "+8613600001111").putExtra("imsi", imsi)).setup().get()
        idleUntil { act.mAdapter?.count == 2 }
        assertEquals(2, act.mAdapter!!.count)
        assertEquals("2000", act.mAdapter!!.getItemData(0).startTime)
        act.findViewById<View>(R.id.mRlDel).performClick()
        okLatestDialog(R.id.tv_sure)
        idleUntil { callsOf("13600001111") == 0 }
        assertEquals(0, callsOf("13600001111"))
        assertEquals(1, callsOf("13600002222"))
    }

    /** The unknown-number page blacklists the number at the server and offers "new contact" with it. */
    @Test
    fun unknownNumberPageBlacklistsAndAddsContact() {
        val uid = user("13800000703")
        val act = Robolectric.buildActivity(AddContactByPhoneActivity::class.java, Intent().putExtra("AddContactByPhoneActivity",
            Bundle().apply { putString("number", "13512345678"); putString("imsi", imsi); putString("countryCode", "86")
                putString("normalizedNumber", "+8613512345678") })).setup().get()
        val label = act.findViewById<TextView>(R.id.tvJoinBlack)
        assertEquals(act.getString(R.string.add_blank), label.text.toString())
        act.findViewById<View>(R.id.mLLJoinBlack).performClick()
        okLatestDialog(R.id.dialog_ok_btn)
        idleUntil { label.text.toString() == act.getString(R.string.dialing_history_remove_from_black) }
        assertEquals(act.getString(R.string.dialing_history_remove_from_black), label.text.toString())
        assertEquals(listOf("13512345678"), server.store.list<JsonObject>(uid, "blacklist").map { it["blacklistNumber"].asString })
        assertEquals(1L, SQLite.selectCountOf().from(BlackListModel::class.java).count())

        act.findViewById<View>(R.id.mLLaddContact).performClick()
        val next = shadowOf(act).nextStartedActivity
        assertEquals(OperContactActivity::class.java.name, next.component!!.className)
        assertEquals("13512345678", next.getBundleExtra("OperContactActivity")!!.getString("number"))
    }

    /** The yellow-pages page shows the business name and number with its calls; a long press deletes one call. */
    @Test
    fun yellowPagesPageListsAndDeletesCallsOfTheNumber() {
        user("13800000704")
        call("95588", 1000); call("95588", 2000); call("13600002222", 3000)
        SimboxLanguageManager.saveUserLocale(LanguageConstants.SIMPLIFIED_CHINESE)   // yellow-pages names are shown in Chinese only
        val act = Robolectric.buildActivity(YellowPagesNumberActivity::class.java, Intent()
            .putExtra("normalizedNumber", "+8695588").putExtra("imsi", imsi).putExtra("number", "95588")).setup().get()
        val list = act.findViewById<ListView>(R.id.mListView)
        idleUntil { list.adapter?.count == 2 }
        assertEquals(2, list.adapter.count)
        assertEquals("95588", act.findViewById<TextView>(R.id.mTvPhoneNumber).text.toString())
        assertEquals("Bank hotline", act.findViewById<TextView>(R.id.mTvName).text.toString())
        list.onItemLongClickListener.onItemLongClick(list, null, 0, 0)
        okLatestDialog(R.id.tv_sure)
        idleUntil { callsOf("95588") == 1 }
        assertEquals(1, callsOf("95588"))
    }

    /** Choosing a tag in the number-tag sheet stores the relation locally and marks the number at the server. */
    @Test
    fun numberTagChosenInTheSheetIsStoredAndSent() {
        val uid = user("13800000705")
        val dict = NumberTagService.getNumberTagListDict().await()
        idleUntil { SQLite.selectCountOf().from(com.ixvonia.simbox.dbflow.models.PhoneTagModel::class.java).count() == dict.size.toLong() }
        val act = Robolectric.buildActivity(AddContactByPhoneActivity::class.java, Intent().putExtra("AddContactByPhoneActivity",
            Bundle().apply { putString("number", "13512340000"); putString("imsi", imsi); putString("countryCode", "86")
                putString("normalizedNumber", "+8613512340000") })).setup().get()
        act.findViewById<View>(R.id.mLLTag).performClick()
        idleUntil { act.tagDialog?.isShowing == true }
        val sheet = ShadowDialog.getLatestDialog()
        val list = sheet.findViewById<ListView>(R.id.listview)
        assertEquals(dict.size + 1, list.adapter.count)               // the dictionary plus "custom"
        list.adapter.getView(1, null, list).findViewById<View>(R.id.tag_item).performClick()
        idleUntil { server.store.marks["+8613512340000"]?.get(uid) != null }
        assertEquals("2", server.store.marks["+8613512340000"]!![uid])
        val rel = SQLite.select().from(PhoneTagRelationModel::class.java).where(PhoneTagRelationModel_Table.normalizedNumber.eq("+8613512340000"))
        idleUntil { rel.queryList().isNotEmpty() }
        assertEquals(listOf("2" to "userMarkVO"), rel.queryList().map { it.tagId to it.relationFrom })
        // the server's mark, once cached, is found by the normalized number and by country code and number alone
        NumberTagManager.getPhoneMark("+8613512340000", "86", "13512340000").await()
        idleUntil { rel.queryList().size == 2 }
        val name = dict.single { "${it.code}" == "2" }.name
        assertEquals(name, NumberTagManager.getLocalNumberTag("+8613512340000", "86", "13512340000").await())
        assertEquals(name, NumberTagManager.getLocalNumberTag(null, "86", "13512340000").await())
    }

    /** A custom tag needs a name; once given, it is stored as the user's own tag of the number and shown on the page. */
    @Test
    fun customNumberTagNeedsANameAndIsStoredAsTheUsersOwn() {
        user("13800000707")
        val act = Robolectric.buildActivity(AddContactByPhoneActivity::class.java, Intent().putExtra("AddContactByPhoneActivity",
            Bundle().apply { putString("number", "13512349999"); putString("imsi", imsi); putString("countryCode", "86")
                putString("normalizedNumber", "+8613512349999") })).setup().get()
        act.findViewById<View>(R.id.mLLTag).performClick()
        idleUntil { act.tagDialog?.isShowing == true }
        val list = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.listview)
        list.adapter.getView(list.adapter.count - 1, null, list).findViewById<View>(R.id.tag_item).performClick()   // "custom"
        val ask = ShadowDialog.getLatestDialog()
        ask.findViewById<View>(R.id.btnOk).performClick()
        assertEquals(act.getString(R.string.tag_please_enter), ShadowToast.getTextOfLatestToast())
        assertTrue(ask.isShowing)
        ask.findViewById<android.widget.EditText>(R.id.etNumberTag).setText("Neighbour")
        ask.findViewById<View>(R.id.btnOk).performClick()
        val tagId = com.ixvonia.simbox.util.MD5Util.GetMD5Code("Neighbour")
        idleUntil { act.findViewById<View>(R.id.mTag).visibility == View.VISIBLE }
        val tag = SQLite.select().from(PhoneTagModel::class.java).queryList().single { it.isCustom }
        assertEquals(tagId to "Neighbour", tag.tagId to tag.tagName)
        val rel = SQLite.select().from(PhoneTagRelationModel::class.java).where(PhoneTagRelationModel_Table.normalizedNumber.eq("+8613512349999"))
        idleUntil { rel.queryList().isNotEmpty() }
        assertEquals(listOf(tagId to "userMarkVO"), rel.queryList().map { it.tagId to it.relationFrom })
    }

    /** The relations of the number tag table, as (number, tagId, source), in a stable order. */
    private fun tagRelations() = SQLite.select().from(PhoneTagRelationModel::class.java).queryList()
        .map { Triple(it.normalizedNumber, it.tagId, it.relationFrom) }.sortedBy { "${it.first} ${it.third}" }

    /** Deleting the user's own tag of one number in the call log's tag sheet leaves the same tag on other numbers. */
    @Test
    fun deletedUserTagOfOneNumberStaysOnOtherNumbers() {
        TestSupport.signInWithBox("13800000708", "861234567890708")   // the call-log page needs a box's cards; the login opens the user's database
        val dict = NumberTagService.getNumberTagListDict().await()
        idleUntil { SQLite.selectCountOf().from(PhoneTagModel::class.java).count() == dict.size.toLong() }
        NumberTagService.saveTagRelation("2", "13512341111", "86", "+8613512341111", 0, true)
        NumberTagService.saveTagRelation("2", "13512341111", "86", "+8613512341111", 3, false)
        NumberTagService.saveTagRelation("2", "13512342222", "86", "+8613512342222", 0, true)
        NumberTagService.saveTagRelation("2", "13512343333", "86", "+8613512343333", 5, false)
        idleUntil { tagRelations().size == 4 }
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java)).setup().get()
        val pad = home.adapter.fragments[0] as DialingHistoryFragment
        idleUntil { pad.view != null && pad.childFragmentManager.fragments.any { it is DialingHistoryMainFragment && it.mPresenter != null } }
        val main = pad.childFragmentManager.fragments.filterIsInstance<DialingHistoryMainFragment>().single()
        main.mPresenter!!.onTagClick2(CallLogAdapter2.Data(number = "13512341111", normalizedNumber = "+8613512341111", countryCode = "86"))
        idleUntil { main.tagDialog?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btDelete).performClick()   // "delete my tag"
        okLatestDialog(R.id.btnOk)                                                           // confirm
        idleUntil { tagRelations().none { it.first == "+8613512341111" && it.third == "userMarkVO" } }
        assertEquals(listOf(Triple("+8613512341111", "2", "phoneMarkVO"), Triple("+8613512342222", "2", "userMarkVO"),
            Triple("+8613512343333", "2", "phoneMarkVO")), tagRelations())
    }

    /** A refresh finding that the server no longer marks one number drops only that number's cached mark. */
    @Test
    fun refreshedTagOfOneNumberWithoutServerMarkLeavesOtherNumbersTags() {
        user("13800000709")
        val dict = NumberTagService.getNumberTagListDict().await()
        idleUntil { SQLite.selectCountOf().from(PhoneTagModel::class.java).count() == dict.size.toLong() }
        NumberTagService.saveTagRelation("2", "13512344444", "86", "+8613512344444", 4, false)
        NumberTagService.saveTagRelation("2", "13512345555", "86", "+8613512345555", 6, false)
        NumberTagService.saveTagRelation("2", "13512345555", "86", "+8613512345555", 0, true)
        idleUntil { tagRelations().size == 3 }
        // nobody marks +8613512344444 at the server any more
        assertEquals("", NumberTagManager.getShowTagName2("+8613512344444", SimboxLanguageManager.langTypeUpType, "86", "13512344444").await())
        assertEquals(listOf(Triple("+8613512345555", "2", "phoneMarkVO"), Triple("+8613512345555", "2", "userMarkVO")), tagRelations())
    }

    /** The bundled yellow-pages database opens through Room and finds a business by its number. */
    @Test
    fun yellowPagesDatabaseFindsBusinessByNumber() {
        val dao = WCDBRoomORMManager.getInstance().database.vCardDao()
        assertEquals(null, dao.findNameByNormalizedNumber("+8695588")!!.contactName)   // names are shown in Chinese only
        SimboxLanguageManager.saveUserLocale(LanguageConstants.SIMPLIFIED_CHINESE)
        assertEquals("Bank hotline", dao.findNameByNormalizedNumber("+8695588")!!.contactName)
        assertEquals("Carrier customer service", dao.findNameByNumberAndCountryCode("86", "10086")!!.contactName)
    }
}
