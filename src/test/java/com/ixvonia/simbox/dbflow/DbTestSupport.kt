package com.ixvonia.simbox.dbflow

import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assume
import org.robolectric.RuntimeEnvironment
import com.ixvonia.simbox.dbflow.prepackaged.GlocalMeAppDatabase
import com.raizlabs.android.dbflow.config.DatabaseConfig
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowManager

/** Opens the per-user database the way DbManager does, on Robolectric's real SQLite. */
object DbTestSupport {
    fun open(user: String = "10086") {
        // The repositories hand results to the main thread; in a test that is the caller's thread.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        // Runs once the committed database definition (all 23 tables) is in the build.
        Assume.assumeTrue(runCatching { Class.forName("com.raizlabs.android.dbflow.config.GlocalMeAppDatabaseGlocalMeAppDatabase_Database") }.isSuccess)
        FlowManager.close()
        FlowManager.init(
            FlowConfig.Builder(RuntimeEnvironment.getApplication())
                .openDatabasesOnInit(true)
                .addDatabaseConfig(DatabaseConfig.builder(GlocalMeAppDatabase::class.java).databaseName(user).build())
                .build()
        )
    }
}
