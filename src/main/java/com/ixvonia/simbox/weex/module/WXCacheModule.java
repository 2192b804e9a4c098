/*
 * Runs database reads for the web UI layer on the executor from SingleThreadPool and returns each
 * result set through a CallBack. Each result is a list of maps from column name to string value.
 * The three query methods return at once, and the callback fires later on the pool thread. It
 * receives an empty list when inputs are empty, no rows match, or an exception escapes. setObject
 * instead writes synchronously to shared preferences.
 */
package com.ixvonia.simbox.weex.module;

import android.database.Cursor;
import android.util.Log;

import com.ixvonia.simbox.SimboxApp;
import com.ixvonia.simbox.databases.DbHelper3;
import com.ixvonia.simbox.databases.SQL;
import com.ixvonia.simbox.dbflow.IOUtil;
import com.ixvonia.simbox.http.HttpService;
import com.ixvonia.simbox.phone.PhoneUtils;
import com.ixvonia.simbox.util.SharedPreferencesUtils;
import com.ixvonia.simbox.util.SingleThreadPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXCacheModule{
    private static final String TAG = "WXCacheModule";


    public WXCacheModule() {
        Log.d(TAG, "WXCacheModule no context");
    }

    /**
     * Builds "select * from" plus the table name, an optional where clause and an optional order
     * clause, all concatenated as given. For example, table "msg", where "imsi='1'", orderBy
     * "time" and orderType "desc" give "select * from msg where imsi='1' order by time desc". The
     * fragments must therefore already be valid SQL.
     */
    public void queryTable(final String tableName, final String where, final String orderBy, final String orderType, final CallBack callback){
        SingleThreadPool.getInstance().getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "queryTable table=" + tableName + ", selection-->" + where + ", orderBy-->" +orderBy + ", orderType-->" + orderType);
                    List<Map> datas = new ArrayList<>();
                    // A null or empty table name skips the query, and the callback still runs with
                    // an empty list.
                    if (tableName != null && !tableName.equals("")) {
                        String sql = "select * from " + tableName;

                        // A where clause made only of whitespace is treated as absent.
                        if(where != null && !where.trim().equals("")){
                            sql += " where " + where;
                        }
                        // Trimming lets either part stand alone. orderBy "time" with a null
                        // orderType gives "time", and both null give an empty string, which adds
                        // no order clause.
                        String order = ((orderBy == null ? "" : orderBy) + " " + (orderType == null ? "" : orderType)).trim();
                        if(!order.equals("")){
                            sql += " order by " + order;
                        }
                        Log.d(TAG, "queryTable sql=" + sql + ";");
                        Cursor cs = DbHelper3.getInstance().getDatabaseWrapper().rawQuery(sql,null);
                        try {
                            // A null cursor or an empty result leaves the list empty.
                            if(cs != null && cs.moveToFirst()) {
                                do {
                                    int count = cs.getColumnCount();
                                    // A new map is built per row, keyed by column name, so columns
                                    // with the same name collapse into one entry.
                                    Map map = new HashMap();
                                    for (int i = 0; i < count; i++) {
                                        String key = cs.getColumnName(i);
                                        // Every column is read with getString, so numbers arrive
                                        // as strings and SQL NULL arrives as null. If a read
                                        // throws, the catch below keeps the rows gathered so far,
                                        // and the callback still receives them.
                                        String value = cs.getString(cs.getColumnIndex(key));
                                        map.put(key, value);
                                    }
                                    datas.add(map);
                                }while (cs.moveToNext());
                            }
                        } catch(Exception e){
                            e.printStackTrace();
                        } finally {
                            // Close the cursor.
                            if (cs != null) {
                                cs.close();
                            }
                            IOUtil.closeQuietly(cs);
                        }
                    }

                    // With a null callback the rows are read and then discarded.
                    if (callback != null) {
                        Log.d(TAG, "queryTable callback.invoke datas = " + datas.toString());
                        callback.invoke(datas);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if (callback != null) {
                        callback.invoke(new ArrayList<Map>());
                    }
                }
            }
        });
    }

    /**
     * Overload that looks up rows for a phone number on a given IMSI. PhoneUtils derives the
     * number's country code and formatted form, and SQL.MESSAGE_HISTORY builds the query with
     * checkPhones2 when isMuteable is true and checkPhone2 otherwise.
     */
    public void queryTable(final String number, final String imsi, final boolean isMuteable, final CallBack callback){
        SingleThreadPool.getInstance().getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Map> datas = new ArrayList<>();
                    // Both number and IMSI must be non-empty; otherwise no query runs and the
                    // callback gets an empty list.
                    if (number != null && !number.equals("") && imsi != null && !imsi.equals("")) {
                        String phoneNumberCountryCode = PhoneUtils.INSTANCE.getPhoneNumberCountryCode(imsi, number).toString();
                        String formatPhoneNumber = PhoneUtils.INSTANCE.getFormatPhoneNumber(imsi, number);
                        String sql = isMuteable ? SQL.MESSAGE_HISTORY.INSTANCE.checkPhones2(phoneNumberCountryCode, formatPhoneNumber, imsi) :
                                SQL.MESSAGE_HISTORY.INSTANCE.checkPhone2(phoneNumberCountryCode, formatPhoneNumber, imsi);
                        Cursor cs = DbHelper3.getInstance().getDatabaseWrapper().rawQuery(sql,null);
                        try {
                            if(cs != null && cs.moveToFirst()) {
                                do {
                                    int count = cs.getColumnCount();
                                    Map map = new HashMap();
                                    for (int i = 0; i < count; i++) {
                                        String key = cs.getColumnName(i);
                                        String value = cs.getString(cs.getColumnIndex(key));
                                        map.put(key, value);
                                    }
                                    datas.add(map);
                                }while (cs.moveToNext());
                            }
                        } catch(Exception e){
                            e.printStackTrace();
                        } finally {
                            // Close the cursor.
                            if (cs != null) {
                                cs.close();
                            }
                            IOUtil.closeQuietly(cs);
                        }
                    }

                    if (callback != null) {
                        Log.d(TAG, "queryTable callback.invoke datas = " + datas.toString());
                        callback.invoke(datas);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if (callback != null) {
                        callback.invoke(new ArrayList<Map>());
                    }
                }
            }
        });
    }

    /**
     * Executes the caller's SQL text unchanged, with no selection arguments, and returns its rows
     * in the same map format as queryTable.
     */
    public void querySQL(final String sql, final CallBack callback){
        SingleThreadPool.getInstance().getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                Log.d(TAG, "querySQL = " + sql);
                List<Map> datas = new ArrayList<>();
                    if (sql != null && !sql.equals("")) {
                        Cursor cs = DbHelper3.getInstance().getDatabaseWrapper().rawQuery(sql, null);

                        try {
                            if (cs != null) {
                                // The moveToFirst inside this log call already moves the cursor.
                                // The next line moves it to the first row again, so iteration
                                // still starts at the first row.
                                Log.d(TAG, "querySQL cs!=null first=" + cs.moveToFirst());
                                if (cs.moveToFirst()) {
                                    do {
                                        int count = cs.getColumnCount();
                                        Log.d(TAG, "querySQL count=" + count);

                                        Map map = new HashMap();
                                        for (int i = 0; i < count; i++) {
                                            String key = cs.getColumnName(i);
                                            String value = cs.getString(cs.getColumnIndex(key));
                                            map.put(key, value);
                                        }
                                        datas.add(map);
                                    } while (cs.moveToNext());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (cs != null) {
                                cs.close();
                            }
                            IOUtil.closeQuietly(cs);
                        }
                    }
                    if (callback != null) {
                        callback.invoke(datas);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.invoke(new ArrayList<Map>());
                    }
                }
            }
        });
    }

    /**
     * Parameters come in value, key order. The string is stored under the key in shared
     * preferences, and for the key "kenv_data" HttpService.resetApi runs after the write.
     */
    public void setObject(String value, String key){
        Log.d(TAG, "setObject key=" + key + ", value=" + value);
        SharedPreferencesUtils.putString(SimboxApp.instance.getApplicationContext(), key, value);
        if("kenv_data".equals(key)){
            HttpService.INSTANCE.resetApi();
        }
    }
}
