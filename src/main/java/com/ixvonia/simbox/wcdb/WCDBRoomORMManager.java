/*
 * Provides one process-wide Room AppDatabase backed by WCDB and seeded from a bundled raw
 * resource. The first getInstance call runs the private constructor, which deletes vcard.db and
 * its -shm and -wal files in the app files directory. It then copies R.raw.vcard there and opens
 * the copy with write-ahead logging. getDatabase and getSQLiteOpenHelper both return that
 * database.
 */
package com.ixvonia.simbox.wcdb;

import android.content.Context;

import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.tencent.wcdb.room.db.WCDBOpenHelperFactory;
import com.ixvonia.sdk.common.utils.Timber;
import com.ixvonia.simbox.R;
import com.ixvonia.simbox.SimboxApp;
import com.ixvonia.simbox.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WCDBRoomORMManager {
    private static volatile AppDatabase INSTANCE;

    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
        }
    };

    /**
     * The old file is deleted just before copyIfNotExist, so the copy normally runs and each
     * process starts from the bundled data. An exception in this block is only printed, and the
     * build below still runs on whatever file is present.
     */
    private WCDBRoomORMManager(){
        try {
            FileUtils.delete(SimboxApp.instance.getFilesDir().getAbsolutePath() + File.separator + "vcard.db");
            FileUtils.delete(SimboxApp.instance.getFilesDir().getAbsolutePath() + File.separator + "vcard.db-shm");
            FileUtils.delete(SimboxApp.instance.getFilesDir().getAbsolutePath() + File.separator + "vcard.db-wal");
            this.copyIfNotExist(R.raw.vcard, SimboxApp.instance.getFilesDir().getAbsolutePath() + File.separator + "vcard.db");
        }catch (Exception e){
            e.printStackTrace();
        }

        final WCDBOpenHelperFactory factory = new WCDBOpenHelperFactory()
                .writeAheadLoggingEnabled(true)
                .asyncCheckpointEnabled(true);

        Timber.e("test:" + SimboxApp.instance.getFilesDir().getAbsolutePath() + File.separator + "vcard.db");
        // The name is an absolute path, so Room opens the file just seeded rather than one in the
        // default databases directory; queries are also allowed on the main thread.
        INSTANCE = Room.databaseBuilder(SimboxApp.instance, AppDatabase.class, SimboxApp.instance.getFilesDir().getAbsolutePath() + File.separator + "vcard.db")
                        .addMigrations(MIGRATION_1_2)
                        .allowMainThreadQueries()
                        .openHelperFactory(factory)
                        .build();
    }

    /**
     * Holder class: the JVM initialises it on first access to INSTANCE, so construction is lazy
     * and runs once even with concurrent callers.
     */
    private static class SingletonInstance {
        private static final WCDBRoomORMManager INSTANCE = new WCDBRoomORMManager();
    }

    public static WCDBRoomORMManager getInstance() {
        return SingletonInstance.INSTANCE;
    }

    private void copyIfNotExist(int resId, String target) throws IOException {
        File dest = new File(target);
        if (!dest.exists()) {
            // Only the file name is passed on, because openFileOutput writes into getFilesDir,
            // which is the directory that target points into when called from the constructor.
            copyFromPackage(resId, dest.getName());
        }
    }

    private void copyFromPackage(int resId, String target) throws IOException {
        // MODE_PRIVATE truncates any existing file. The streams are closed even if
        // a read or write throws.
        FileOutputStream outputStream = SimboxApp.instance.openFileOutput(target, Context.MODE_PRIVATE);
        try {
            InputStream inputStream = SimboxApp.instance.getResources().openRawResource(resId);
            try {
                byte[] buf = new byte[8048];
                int count;
                while ((count = inputStream.read(buf)) != -1) {
                    outputStream.write(buf, 0, count);
                }
                outputStream.flush();
            } finally {
                inputStream.close();
            }
        } finally {
            outputStream.close();
        }
    }

    public AppDatabase getDatabase(){
        return INSTANCE;
    }
    /**
     * Goes through the holder, so a first call here also triggers the delete, copy and build in
     * the constructor.
     */
    public static   SupportSQLiteOpenHelper getSQLiteOpenHelper(){
        return  SingletonInstance.INSTANCE.getDatabase().getOpenHelper();
    }


}
