/*
 * Exposes the contact table through content URIs under this authority, where ".../contact" means
 * all rows and ".../contact/<id>" means one row by its SQLite rowid. Each operation gets the
 * database from the DBHelper singleton using the application instance, then classifies the URI
 * with the shared static UriMatcher. For item URIs it narrows the work to that rowid. Writes then
 * call notifyChange on the affected URI, which refreshes cursors that query registered. insert
 * returns the given URI with the new row id appended.
 */
package com.ixvonia.simbox.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.ixvonia.simbox.SimboxApp;
import com.ixvonia.simbox.databases.DBHelper;

import java.util.List;

public class ContactProvider extends ContentProvider {
    public static final String AUTHORITY = "com.ixvonia.simbox";//必须唯一标识
    public static final String BASE_PATH = "contact";
    public static final String PATH_SINGLE = "contact/#";
    public static final String PATH_MULTIPLE = "contact";
    public static final String CONTACT_URI_STRING = "content://" + AUTHORITY + "/" + PATH_MULTIPLE;
    public static final Uri CONTACT_URI = Uri.parse(CONTACT_URI_STRING);
    private static final int MULTIPLE_CONTACT = 1;
    private static final int SINGLE_CONTACT = 2;
    /**
     * Maps the two path patterns to MULTIPLE_CONTACT and SINGLE_CONTACT; any other URI yields
     * NO_MATCH, which getType, delete and tableFor reject with IllegalArgumentException.
     */
    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, PATH_MULTIPLE, MULTIPLE_CONTACT);
        uriMatcher.addURI(AUTHORITY, PATH_SINGLE, SINGLE_CONTACT);
    }

    public static final int CONTANT_ID_PATH_POSITION = 1;
    public static final String MINE_ITEM = "contact";
    public static final String CONTACT_ITEM_TYPE = "vnd.android.cursor.item/contact";
    public static final String CONTACT_TYPE = "vnd.android.cursor.dir/contact";

    /**
     * Only query and delete assign this field; insert and update open their own local database
     * handle.
     */
    private SQLiteDatabase db;
    DBHelper dbHelper;

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case MULTIPLE_CONTACT:return CONTACT_TYPE;
            case SINGLE_CONTACT: return CONTACT_ITEM_TYPE;
            default:throw new IllegalArgumentException("Unkown uri:" + uri);
        }
    }


    @Override
    public Uri insert(Uri uri, ContentValues values) {
        dbHelper = DBHelper.getInstance(SimboxApp.getInstance());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // insertOrThrow throws on a failed insert instead of returning -1, so the id appended
        // below is always a real rowid; tableFor also throws for an unmatched URI.
        long id = db.insertOrThrow(tableFor(uri), null, values);
        Uri insertUri = ContentUris.withAppendedId(uri, id);
        //第一个参数为当前变化的Uri，第二个为内定的观察者，一般用不到，直接传null
        getContext().getContentResolver().notifyChange(insertUri, null);
        return insertUri;
    }

    @Override
    public boolean onCreate() {
        return db != null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortorder) {
        dbHelper = DBHelper.getInstance(SimboxApp.getInstance());
        db = dbHelper.getReadableDatabase();

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // query names the table directly instead of going through tableFor, so an unmatched URI is
        // not rejected here; it takes the default branch and reads the whole table.
        qb.setTables("groupContact");
        //路径1则是多条 2则是单条
        switch (uriMatcher.match(uri)) {
            case SINGLE_CONTACT:
                String rowId = uri.getPathSegments().get(CONTANT_ID_PATH_POSITION);
                // appendWhere text is ANDed with the caller's selection; appendWhereEscapeString
                // quotes the id as an SQL string literal, giving rowid='7'.
                qb.appendWhere("rowid" + "=");
                qb.appendWhereEscapeString(rowId);
                break;
            default:break;
        }
        Cursor cursor = qb.query(db, projection, selection, selectionArgs, null,
                null, sortorder);
        //注册内容观察者以响应数据变化
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        dbHelper = DBHelper.getInstance(SimboxApp.getInstance());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int rowNums;
        // tableFor rejects unknown URIs; the two helpers put the rowid condition first and its
        // argument first, so the ? placeholders and arguments stay aligned.
        rowNums = db.update(tableFor(uri), values, appendSelection(uri, selection),
                appendSelectionArgs(uri, selectionArgs));
        // Notifies even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowNums;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        dbHelper = DBHelper.getInstance(SimboxApp.getInstance());
        db = dbHelper.getWritableDatabase();
        int count=0;
        String rowId=null;
        switch (uriMatcher.match(uri)) {
            case MULTIPLE_CONTACT:count = db.delete("groupContact",selection,selectionArgs);break;
            case SINGLE_CONTACT:
                rowId = uri.getPathSegments().get(CONTANT_ID_PATH_POSITION);
                // The id is bound as an argument rather than concatenated into the clause; the
                // caller's selection is ignored for item URIs.
                count = db.delete("groupContact","rowid = ?",new String[]{rowId});
                break;
            default:throw new IllegalArgumentException("Unknown URI" + uri);
        }
        // Runs only after a matched URI, because the default branch throws before reaching it.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }


    private String tableFor(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case MULTIPLE_CONTACT:
            case SINGLE_CONTACT:
                return DBHelper.TABLE_GROUPCONTACT;
            default:throw new IllegalArgumentException("Unknown URI" + uri);
        }
    }

    /**
     * Uses the segment count instead of the matcher: one segment means the list URI. Otherwise the
     * caller's selection "name = ?" becomes "rowid = ? AND (name = ?)", and the parentheses keep
     * an OR inside it from escaping the rowid restriction.
     */
    private String appendSelection(Uri uri, String selection) {
        if (uri.getPathSegments().size() == 1) {
            return selection;
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("rowid = ?");
            if (selection == null) {
                builder.append("");
            } else {
                builder.append(" AND (" + selection + ")");
            }
            return builder.toString();
        }
    }

    /**
     * Mirrors appendSelection: on .../contact/7 the arguments ["Bob"] become ["7", "Bob"], and
     * null or empty arguments become ["7"].
     */
    private String[] appendSelectionArgs(Uri uri, String[] selectionArgs) {
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments.size() == 1) {
            return selectionArgs;
        } else {
            if (selectionArgs == null || selectionArgs.length == 0) {
                return new String[]{pathSegments.get(CONTANT_ID_PATH_POSITION)};
            } else {
                String[] newSelectionArgs = new String[selectionArgs.length + 1];
                newSelectionArgs[0] = pathSegments.get(CONTANT_ID_PATH_POSITION);
                System.arraycopy(selectionArgs, 0, newSelectionArgs, 1, selectionArgs.length);
                return newSelectionArgs;
            }
        }
    }

}
