/*
 * Opens and creates the per-user SQLite chat database, which holds conversation and message tables
 * shared through one static instance. getInstance builds the file name from the current user id
 * but only uses it when no instance exists. clearDBHelper must therefore be called on a user
 * change before the next getInstance can open the new user's file. The constructor opens the
 * database eagerly, which runs onCreate on first use and switches the connection to write-ahead
 * logging.
 */
package com.ixvonia.simbox.business.message.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixvonia.sdk.UKSDKManager;
import com.ixvonia.sdk.common.utils.Timber;

public class ChatDbHelper extends SQLiteOpenHelper {

    private static final String TAG = "ChatDbHelper";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on an existing file.
     */
    private static final int DB_VERSION = 1;
    public static final String DB_NAME = "chat";
    private static ChatDbHelper instance = null;

    public static final String TABLE_CONVERSATION = "conversation";
    public static final String TABLE_MESSAGE = "message";

    /**
     * Opened in the constructor and kept open until clearDBHelper closes the helper.
     */
    public SQLiteDatabase db = null;

    public ChatDbHelper(Context context, String dbName) throws SQLiteException {
        super(context, dbName, null, DB_VERSION);
        Timber.e("dbversion = "+DB_VERSION);
        try {
            // Opening here triggers onCreate or onUpgrade. If a writable handle cannot be opened,
            // a read-only one is tried instead, and a failure there propagates to the caller.
            db = getWritableDatabase();
        }catch (Exception e){
            e.printStackTrace();
            db = getReadableDatabase();
        }
        //设置 WAL模式(日志追踪模式)
        db.enableWriteAheadLogging();

        Timber.e(TAG, "ChatDbHelper");
    }

    public static synchronized ChatDbHelper getInstance(Context context) {
        String mUId = UKSDKManager.INSTANCE.getUserManager().getUserInfo().getUserId();
        // For example, user id 42 gives the file 42_chat.db.
        String dbName = mUId+"_"+DB_NAME+".db";
        if (instance == null) {
            synchronized (ChatDbHelper.class) {
                if (instance == null)
                    instance = new ChatDbHelper(context,dbName);

            }

        }
        return instance;
    }

    public static synchronized void clearDBHelper() {
        if (null != instance) {
            // Closing and nulling lets the next getInstance open a fresh helper, possibly for
            // another user's file.
            instance.close();
            instance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Timber.e(TAG, "onCreate");
        /*
            会话表
         */
        try {
            // Both tables are created in one try, so if the first statement fails the message
            // table is not created and the error is only logged.
            db.execSQL("create table " + TABLE_CONVERSATION + "(" +
                "chatId text primary key," +
                "chatType integer," +
                "sendCode text," +
                "receiveCode text," +
                "sendUserType integer," +
                "sendUserEmail text," +
                "sendUserCountryCode text," +
                "sendUserPhone text," +
                "receiveUserType integer," +
                "receiveUserEmail text," +
                "receiveUserCountryCode text," +
                "receiveUserPhone text," +
                "lastMsgId text," +
                "lastMsg text," +
                "draft text," +
                "attachmentPath text," +
                "lastTime text," +
                "createTime text," +
                "orderType integer," +
                "msgNum integer," +
                "unReadNum integer," +
                "collectType integer," +
                "cardImsi text," +
                "boxImei text," +
                "extField text" +
            ")");
            /*
               消息表
            */
            db.execSQL("create table " + TABLE_MESSAGE + "(" +
                "msgId text primary key," +
                "chatId text," +
                "msgToken text," +
                "chatType integer," +
                "direct integer," +
                "msgStatus integer," +
                "msgType integer," +
                "readStatus integer," +
                "sendCode text," +
                "receiveCode text," +
                "sendUserType integer," +
                "sendUserEmail text," +
                "sendUserCountryCode text," +
                "sendUserPhone text," +
                "receiveUserType integer," +
                "receiveUserEmail text," +
                "receiveUserCountryCode text," +
                "receiveUserPhone text," +
                "createTime text," +
                "receiveTime text," +
                "readTime text," +
                "textMsg text," +
                "collectType integer," +
                "cardImsi text," +
                "boxImei text," +
                "extField text" +
            ")");
        }catch (Exception e){
            e.printStackTrace();
            Timber.e(TAG, "onCreate_db.execSQL;");
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Timber.e(TAG, "onUpgrade" + " oldVersion=" + oldVersion + "newVersion=" + newVersion);
        int version = oldVersion;
        // The loop only logs each step from oldVersion to newVersion. No schema changes are
        // applied, so existing tables keep their columns.
        while (version < newVersion) {
            Timber.e("onUpgrade version is " + version);
            version++;
        }
    }

}
