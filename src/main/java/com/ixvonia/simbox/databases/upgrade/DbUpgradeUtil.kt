/*
 * Runs the database migration chain and tracks whether the version-30 upgrade has been done.
 * onUpgrade picks an entry step from oldVersion and runs it inside one transaction; each step
 * links onward through nextVersion. Sticky OnUpdateDbEvent posts mark the start and the end of the
 * run. updateVersion30 records the login state and logs the user out while that upgrade is
 * pending, and restoreLoginStatus puts the state back. listDbFiles decides whether any user
 * database exists.
 */
package com.ixvonia.simbox.databases.upgrade

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.uploadlog.UploadLogUtil
import com.ixvonia.simbox.events.OnUpdateDbEvent
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.isEmail
import com.ixvonia.simbox.util.isNumeric

object DbUpgradeUtil {

    private const val TARGET_OLD_VERSION_3: Int = 3

    private const val TARGET_OLD_VERSION_5: Int = 5

    private const val TARGET_OLD_VERSION_6: Int = 6

    private const val TARGET_OLD_VERSION_7: Int = 7

    private const val TARGET_OLD_VERSION_8: Int = 8

    private const val TARGET_OLD_VERSION_9: Int = 9

    private const val TARGET_OLD_VERSION_10: Int = 10

    private const val TARGET_OLD_VERSION_11: Int = 11

    private const val TARGET_OLD_VERSION_12: Int = 12

    private const val TARGET_OLD_VERSION_13: Int = 13

    private const val TARGET_OLD_VERSION_14: Int = 14

    private const val TARGET_OLD_VERSION_15: Int = 15

    private const val TARGET_OLD_VERSION_16: Int = 16

    private const val TARGET_OLD_VERSION_23: Int = 23

    private const val TARGET_OLD_VERSION_24: Int = 24

    private const val TARGET_OLD_VERSION_25: Int = 25
    private const val TARGET_OLD_VERSION_26: Int = 26
    private const val TARGET_OLD_VERSION_27: Int = 27
    private const val TARGET_OLD_VERSION_28: Int = 28
    private const val TARGET_OLD_VERSION_29: Int = 29
    private const val TARGET_OLD_VERSION_30: Int = 30

    const val DB_VERSION: Int = 45

    private const val TARGET_OLD_VERSION_31: Int = 31
    private const val TARGET_OLD_VERSION_32: Int = 32

    private const val TARGET_OLD_VERSION_33: Int = 33

    private const val TARGET_OLD_VERSION_34: Int = 34

    private const val TARGET_OLD_VERSION_35: Int = 35

    private const val TARGET_OLD_VERSION_36: Int = 36

    private const val TARGET_OLD_VERSION_37: Int = 37

    private const val TARGET_OLD_VERSION_38: Int = 38

    private const val TARGET_OLD_VERSION_39: Int = 39

    private const val TARGET_OLD_VERSION_40: Int = 40

    private const val TARGET_OLD_VERSION_41: Int = 41

    private const val TARGET_OLD_VERSION_42: Int = 42

    private const val TARGET_OLD_VERSION_43: Int = 43

    private const val TARGET_OLD_VERSION_44: Int = 44

    /**
     * Starts true and is passed to steps from Version32 on; only the oldVersion 31 branch sets it
     * false, after that chain has run, so it affects only later onUpgrade calls in this process.
     */
    var doUpgrade = true

    /**
     * 进行数据库的升级
     */
    @JvmStatic
    fun onUpgrade(db: DatabaseWrapper, oldVersion: Int, newVersion: Int) {
        val begin = System.currentTimeMillis()
        Timber.d("onUpgrade oldVersion is $oldVersion   newVersion is $newVersion  begin:$begin   ${Thread.currentThread().name}")
        // Sticky, so a screen that subscribes after this post still learns an upgrade is under
        // way; the end event follows whether or not a step threw an Exception.
        EventBusUtil.postSticky(OnUpdateDbEvent(0))
        var result = true
        // Each step stores 45 (and Version30 its done flag) as soon as its own update returns, before
        // the later steps run. These are put back if the chain fails, since the rollback below undoes
        // those steps too.
        val storedDbVersion = SharedPreferencesUtils.getInt(SimboxApp.getInstance(), "LAST_DB_VERSION", 0)
        val storedVersion30Updated = isVersion30Updated()
        try {
            db.beginTransaction()
            // Only the entry step is chosen here; its constructor has already built every later
            // step, so oldVersion 10 runs Version10, 11, 12, 13, 14, 15, 16, 23, 24 and onward.
            // Versions with no branch, such as 17 to 22 or 45, run no step, and the empty
            // transaction is still marked successful.
            when (oldVersion) {
                TARGET_OLD_VERSION_3 ->
                    onUpgrade(Version3(db))

                TARGET_OLD_VERSION_5 ->
                    onUpgrade(Version5(db))

                TARGET_OLD_VERSION_6 ->
                    onUpgrade(Version6(db))

                TARGET_OLD_VERSION_7 ->
                    onUpgrade(Version7(db))

                TARGET_OLD_VERSION_8 ->
                    onUpgrade(Version8(db))

                TARGET_OLD_VERSION_9 ->
                    onUpgrade(Version9(db))

                TARGET_OLD_VERSION_10 ->
                    onUpgrade(Version10(db))

                TARGET_OLD_VERSION_11 ->
                    onUpgrade(Version11(db))

                TARGET_OLD_VERSION_12 ->
                    onUpgrade(Version12(db))

                TARGET_OLD_VERSION_13 ->
                    onUpgrade(Version13(db))

                TARGET_OLD_VERSION_14 ->
                    onUpgrade(Version14(db))

                TARGET_OLD_VERSION_15 ->
                    onUpgrade(Version15(db))

                TARGET_OLD_VERSION_16 ->
                    onUpgrade(Version16(db))

                TARGET_OLD_VERSION_23 ->
                    onUpgrade(Version23(db))

                TARGET_OLD_VERSION_24 ->
                    onUpgrade(Version24(db))

                TARGET_OLD_VERSION_25 ->
                    onUpgrade(Version25(db))

                TARGET_OLD_VERSION_26 ->
                    onUpgrade(Version26(db))

                TARGET_OLD_VERSION_27 ->
                    onUpgrade(Version27(db))

                TARGET_OLD_VERSION_28 ->
                    onUpgrade(Version28(db))

                TARGET_OLD_VERSION_29 ->
                    onUpgrade(Version29(db))

                TARGET_OLD_VERSION_30 ->
                    onUpgrade(Version30(db))

                TARGET_OLD_VERSION_31 -> {
                    onUpgrade(Version31(db))
                    // 该版本之前的升级不要再重跑
                    doUpgrade = false
                }

                TARGET_OLD_VERSION_32 ->
                    onUpgrade(Version32(db, doUpgrade))

                TARGET_OLD_VERSION_33 ->
                    onUpgrade(Version33(db, doUpgrade))

                TARGET_OLD_VERSION_34 ->
                    onUpgrade(Version34(db, doUpgrade))

                TARGET_OLD_VERSION_35 ->
                    onUpgrade(Version35(db, doUpgrade))

                TARGET_OLD_VERSION_36 -> onUpgrade(Version42(db, doUpgrade)) // 中间几个版本已经被合到版本42去了，这里需要升级到42
                TARGET_OLD_VERSION_37 -> onUpgrade(Version42(db, doUpgrade))
                TARGET_OLD_VERSION_38 -> onUpgrade(Version42(db, doUpgrade))

                // 39 is the only version from 36 to 43 with its own entry step instead of
                // Version42.
                TARGET_OLD_VERSION_39 -> {
                    onUpgrade(Version39(db, doUpgrade))
                }

                TARGET_OLD_VERSION_40 -> onUpgrade(Version42(db, doUpgrade))
                TARGET_OLD_VERSION_41 -> onUpgrade(Version42(db, doUpgrade))
                TARGET_OLD_VERSION_42 -> onUpgrade(Version42(db, doUpgrade))
                TARGET_OLD_VERSION_43 -> onUpgrade(Version42(db, doUpgrade))

                TARGET_OLD_VERSION_44 -> onUpgrade(Version44(db, doUpgrade))
            }
            // Reached only when the chosen chain returned without throwing; without this call
            // endTransaction discards every step's changes.
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            Timber.e("update error = $e")
            // The steps' work is rolled back, so the versions they stored are no longer true. The
            // database keeps its old version too (the open helper's transaction rolls back with this
            // one), so the next open runs the upgrade again.
            SharedPreferencesUtils.putInt(SimboxApp.getInstance(), "LAST_DB_VERSION", storedDbVersion)
            SharedPreferencesUtils.putBoolean(SimboxApp.getInstance(), "HAD_VERSION30_UPDATED", storedVersion30Updated)
            // Example: with newVersion 45 a failing step posts OnUpdateDbEvent(1, false), while
            // with newVersion 33 it posts true even though nothing was committed.
            result = if (newVersion == 33) {  // 升级到33时出错仍视为成功
                true
            } else {
                false
            }
            UploadLogUtil.uploadByDay(null, false, true, false, null)
        } finally {
            db.endTransaction()
        }
        val end = System.currentTimeMillis()
        Timber.d("onUpgrade oldVersion is $oldVersion   newVersion is $newVersion  end:$end   result = $result")
        EventBusUtil.postSticky(OnUpdateDbEvent(1, result))
    }

    /**
     * Mirrors the when branches that lead to Version42: for 36 to 38 or 40 to 43 it runs that
     * chain and returns true; for anything else, 39 included, it returns false. It opens no
     * transaction.
     */
    private fun doSpecialUpgrade(db: DatabaseWrapper, oldVersion: Int): Boolean {
        if (oldVersion != TARGET_OLD_VERSION_36
            && oldVersion != TARGET_OLD_VERSION_37
            && oldVersion != TARGET_OLD_VERSION_38
            && oldVersion != TARGET_OLD_VERSION_40
            && oldVersion != TARGET_OLD_VERSION_41
            && oldVersion != TARGET_OLD_VERSION_42
            && oldVersion != TARGET_OLD_VERSION_43) {
            return false
        }
        onUpgrade(Version42(db, doUpgrade))
        return true
    }

    @JvmStatic
    private fun onUpgrade(version: BaseVersion) {
        version.process()
    }

    /**
     * Login state saved by updateVersion30 just before it forces a logout; read by
     * restoreLoginStatus.
     */
    var isLoginSuccessful = false

    /**
     * Meant to follow updateVersion30; if the user had been logged in, it marks them logged in
     * again and restarts access, otherwise it does nothing. The flag is not cleared here.
     */
    fun restoreLoginStatus() {
        if (isLoginSuccessful) {
            UKSDKManager.userManager.updateLoginStatus(isLoginSuccessful = true)
            UKSDKManager.accessManager.startAccess()
        }
    }

    /**
     * 检查30版本的数据库是否需要升级，未升级时先退出登录
     */
    @JvmStatic
    fun updateVersion30() {
        val lastDbVersion = SharedPreferencesUtils.getInt(SimboxApp.getInstance(), "LAST_DB_VERSION", 0)
        // Example: a stored 31 or higher means the database is past 30, so only the flag is set;
        // the default 0 falls through to the file check.
        if (lastDbVersion > TARGET_OLD_VERSION_30) {
            Timber.d("上一个数据库的版本超过30，不再升级30")
            setVersion30Updated()
            return
        }

        // With no user database on disk there is nothing to migrate, so the 30 upgrade is marked
        // done instead of staying pending.
        val listDbFiles = listDbFiles()
        if (listDbFiles.isEmpty()) {
            Timber.d("当前没有数据库文件，可能被清除了，不主动去升级30")
            setVersion30Updated()
            return
        }

        if (isVersion30Updated()) {
            Timber.d("30版本的数据库已经升级过了")
            return
        }

        Timber.d("30版本的数据库还未升级，先退出登录，等待升级完成")
        // Saves the current state before logging out so restoreLoginStatus can bring it back after
        // the upgrade.
        isLoginSuccessful = UKSDKManager.userManager.isLoginSuccessful()
        UKSDKManager.userManager.updateLoginStatus(isLoginSuccessful = false)
    }

    @JvmStatic
    fun needUpdateVersion30(): Boolean {
        return !isVersion30Updated()
    }

    @JvmStatic
    fun setVersion30Updated() {
        // Uses the com.ixvonia.simbox.util helper, not the sdk helper that reads
        // LAST_DB_VERSION.
        com.ixvonia.simbox.util.SharedPreferencesUtils.putBoolean(SimboxApp.getInstance(), "HAD_VERSION30_UPDATED", true)
    }

    @JvmStatic
    fun isVersion30Updated(): Boolean {
        return com.ixvonia.simbox.util.SharedPreferencesUtils.getBoolean(SimboxApp.getInstance(), "HAD_VERSION30_UPDATED", false)
    }

    /**
     * 列出存在的数据库文件名
     */
    @JvmStatic
    fun listDbFiles(): List<String> {
        // Names of the app's private databases from Context.databaseList; the result holds names
        // without the .db suffix.
        val databaseList = SimboxApp.getInstance().databaseList()
        // Drops any name ending in one of the five listed names, so foo_geofencing.db is dropped
        // too.
        val filter = databaseList.filter {
            it.endsWith(".db")
                    && !it.endsWith("measurement_local.db")
                    && !it.endsWith("measurement.db")
                    && !it.endsWith("geofencing.db")
                    && !it.endsWith("xUtils.db")
                    && !it.endsWith("subscription.db")
        }
        Timber.d("存在的数据库文件 filter before == $filter")
        // A name counts as a user database when isNumeric or isEmail accepts its prefix, or the
        // prefix equals the current loginCode.
        val selectList = filter.filter {
            isNumeric(getDbPrefix(it))
                    || isEmail(getDbPrefix(it))
                    || UKSDKManager.userManager.userInfo.loginCode == getDbPrefix(it)
        }
        // Example: user.db becomes user; only one trailing .db is removed.
        val filterList = selectList.map { it.removeSuffix(".db") }
        Timber.d("存在的数据库文件 filter after == $filterList")
        return filterList
    }

    private fun getDbPrefix(dbName: String): String {
        // Cuts at the last .db, so x.db.db gives x.db; a name without .db comes back unchanged,
        // though listDbFiles only passes names ending in .db.
        val index = dbName.lastIndexOf(".db")
        return if (index == -1) dbName else dbName.substring(0, index)
    }
}
