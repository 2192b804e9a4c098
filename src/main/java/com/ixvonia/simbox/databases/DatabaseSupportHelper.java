/*
 * Runs hand-written SQL and targeted updates against the current user's SIM-box database, taking
 * the wrapper from DbHelper3 on each call, to resolve card details from an IMSI or device IMEI and
 * to reconcile call history, messages and card status. Lookups read cardInfo and return the first
 * matching row's value, or an empty string when nothing matches. The token-based reconcilers first
 * map the device IMEI to an IMSI through cardInfo, then either update the rows sharing the token
 * or hand the record to SipPhoneUtil to be saved. The two SimStatusInfo writers go through
 * DbFlowUtils and then refresh CardInfoManager's card cache.
 */
package com.ixvonia.simbox.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.ixvonia.sdk.common.utils.Timber;
import com.ixvonia.simbox.dbflow.manager.CardInfoManager;
import com.ixvonia.simbox.pojo.SimInfo;
import com.ixvonia.simbox.pojo.SimStatusInfo;
import com.ixvonia.simbox.pojo.SimStatusInfo;
import com.ixvonia.simbox.util.SipPhoneUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 提供更为复杂，特殊的数据库操作
 */
public class DatabaseSupportHelper {
    /**
     * Shared instance with no state of its own; queries reach the database through
     * DbHelper3.getInstance() at call time, so replacing this object changes nothing about which
     * database is used.
     */
    private static DatabaseSupportHelper mInstance;

    /**
     * The context argument is not used; the first call creates the instance under the class lock,
     * and later calls return it until clearDBHelper resets it to null.
     */
    public static synchronized DatabaseSupportHelper getInstance(Context context) {
        if(mInstance == null){
            mInstance = new DatabaseSupportHelper();
        }
        return mInstance;
    }

    /**
     * Drops the shared instance so that the next getInstance builds a new one.
     */
    public static void clearDBHelper(){
        mInstance = null;
    }

    /**
     * Returns the cardName of the first cardInfo row with this IMSI, or an empty string when the
     * IMSI is null or empty or no row matches.
     */
    public String getContactName(String imsi) {
        if (!TextUtils.isEmpty(imsi)) {
            String sql = "select cardName from cardInfo where imsi = ?";
            DatabaseWrapper database = DbHelper3.getInstance().getDatabaseWrapper();
            Cursor cursor = database.rawQuery(sql, new String[]{imsi});
            if (cursor.moveToFirst()) {
                String cardName = cursor.getString(cursor.getColumnIndex("cardName"));
                cursor.close();
                return cardName;
            }
            cursor.close();
        }
        return "";
    }

    /**
     * Reconciles a call-history record identified by a token, scoped to the IMSI of the card whose
     * csImei is devIMEI. If a matching row exists and its stored dialStatus equals dialStatus,
     * every dialHistory row with that token is overwritten with values. Otherwise, including when
     * no row matches, the token is added to values and the record goes to
     * SipPhoneUtil.saveMissedPhone together with its startTime. A null or empty token does
     * nothing.
     */
    public void updateDialHistoryByToken(ContentValues values, String fuPhone, boolean isCallout, String devIMEI, String token, int dialStatus, boolean needNotify){
        if(!TextUtils.isEmpty(token)) {
            String sql = "select * from dialHistory where token = ? and imsi = ?;";
            DatabaseWrapper database = DbHelper3.getInstance().getDatabaseWrapper();
            // The IMSI filter comes from getImsiByCsImei, which yields an empty string for an
            // unknown device, so an unmapped IMEI finds no row and takes the save path.
            Cursor cursor = database.rawQuery(sql, new String[]{token, String.valueOf(getImsiByCsImei(devIMEI))});
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    int mDialStatus = cursor.getInt(cursor.getColumnIndex("dialStatus"));
                    Timber.d("updateMmsByToken mDialStatus = "+mDialStatus+",dialStatus = "+dialStatus);
                    if (mDialStatus == dialStatus) {
                        // The update is keyed on the token alone, so rows with the same token
                        // under other IMSIs are changed too.
                        updateDialHistoryTableByToke(values, token);
                    } else {
                         // Unlike the message path, the token reaches saveMissedPhone inside
                         // values rather than as a separate argument.
                         values.put("token", token);
                         SipPhoneUtil.saveMissedPhone(values, fuPhone, isCallout, null, values.getAsString("startTime"), "", needNotify);
                    }
                    cursor.close();
                }
            }else{
                cursor.close();
                Timber.d("updateDialHistoryByToken count = 0 ");
                values.put("token", token);
                SipPhoneUtil.saveMissedPhone(values, fuPhone, isCallout, null, values.getAsString("startTime"), "", needNotify);
            }
        }
    }

    /**
     * Message counterpart of updateDialHistoryByToken: the first message row with this token and
     * the device's IMSI is compared by msgFrom against the msgFrom in values. Equal senders update
     * every message row carrying the token. A different or empty stored sender, or no row at all,
     * sends the message to SipPhoneUtil.saveMissedMms with the PDU info, token and read flag.
     * Example: stored "1" and new "0" differ, so saveMissedMms runs instead of an update.
     */
    public void updateMmsByToken(ContentValues values, String fuPhone, HashMap<String, Object> smsPduInfo, boolean isRead, String token, String devIMEI, boolean needNotify) {
        if (!TextUtils.isEmpty(token)) {
            String imsi = getImsiByCsImei(devIMEI);
            String sql = "select * from message where token = ? and imsi = ?;";
            DatabaseWrapper database = DbHelper3.getInstance().getDatabaseWrapper();
            Cursor cursor = database.rawQuery(sql, new String[]{token, String.valueOf(imsi)});
            Timber.d("updateMmsByToken count = " + cursor.getCount() + ", imsi = " + imsi + ",token = "+token);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    String oldFuPhone = cursor.getString(cursor.getColumnIndex("msgFrom"));
                    Timber.d("updateMmsByToken msgFrom = " + oldFuPhone);
                    // An empty stored sender never counts as a match, even when values also
                    // carries an empty msgFrom.
                    if(!TextUtils.isEmpty(oldFuPhone)) {
                        if (oldFuPhone.equals(values.getAsString("msgFrom"))) {
                            updateMmsTableByToke(values, token);
                        } else {
                            Timber.d("updateMmsByToken saveMissedMms msgFrom is not same ");
                            SipPhoneUtil.saveMissedMms(values, fuPhone, smsPduInfo, token, isRead, needNotify);
                        }
                    }else{
                        Timber.d("updateMmsByToken saveMissedMms msgFrom is empty");
                        SipPhoneUtil.saveMissedMms(values, fuPhone, smsPduInfo, token, isRead, needNotify);
                    }
                    cursor.close();
                }
            }else{
                cursor.close();
                Timber.d("updateMmsByToken count = 0 ");
                SipPhoneUtil.saveMissedMms(values, fuPhone, smsPduInfo, token, isRead, needNotify);
            }
        }
    }

    /**
     * 通过token,查询短信是否存在
     */
    public boolean existsMmsWhitToken(String token){
        if (TextUtils.isEmpty(token)) {
            return false;
        }else{
            // Unlike updateMmsByToken, this match ignores the IMSI, so a token saved under any
            // card counts as existing.
            String sql = "select * from message where token = ?;";
            DatabaseWrapper database = DbHelper3.getInstance().getDatabaseWrapper();
            Cursor cursor = database.rawQuery(sql, new String[]{token});
            boolean exists = cursor.moveToNext();  //光标是否顺利到达，得出接下来有无数据
            cursor.close();
            return exists;
        }
    }

    /**
     * 通过token,查询通话记录是否存在
     */
    public boolean existsDialHistoryWhitToken(String token){
        if (TextUtils.isEmpty(token)) {
            return false;
        }else{
            // Checks the token across all IMSIs, as the message variant does; a null or empty
            // token returns false without querying.
            String sql = "select * from dialHistory where token = ?;";
            DatabaseWrapper database = DbHelper3.getInstance().getDatabaseWrapper();
            Cursor cursor = database.rawQuery(sql, new String[]{token});
            boolean exists = cursor.moveToNext();  //光标是否顺利到达，得出接下来有无数据
            cursor.close();
            return exists;
        }
    }


    /**
     * 通过token 更新dialHistory
     */
    public void updateDialHistoryTableByToke(ContentValues values,String token){
        DbFlowUtils dbFlowUtils = DbFlowUtils.INSTANCE;
        // Writes values into every dialHistory row whose token equals this one, through
        // DbFlowUtils rather than the raw wrapper; a null token is bound as the text "null" by
        // String.valueOf.
        dbFlowUtils.update(DbConstants.TABLE_DIALHISTORY,values,"token = ?",new String[]{String.valueOf(token)});
    }

    /**
     * Message counterpart of updateDialHistoryTableByToke, updating all message rows that carry
     * the token.
     */
    public void updateMmsTableByToke(ContentValues values,String token){
        DbFlowUtils dbFlowUtils = DbFlowUtils.INSTANCE;
        dbFlowUtils.update(DbConstants.TABLE_MMS,values,"token = ?",new String[]{String.valueOf(token)});
    }

    /**
     * Maps a device csImei to the IMSI of the first cardInfo row bound to it, returning an empty
     * string when none is found. A null devIMEI is bound as the text "null" by String.valueOf, so
     * it matches only a row that stores that text.
     */
    public String getImsiByCsImei(String devIMEI){
        String imsi="";
        String sql = "select imsi from cardInfo where csImei = ?";
        DatabaseWrapper database = DbHelper3.getInstance().getDatabaseWrapper();
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(devIMEI)});
        if (cursor.moveToFirst()) {
            imsi = cursor.getString(cursor.getColumnIndex("imsi"));
            cursor.close();
            return imsi;
        }
        cursor.close();
        return "";
    }

    /**
     * Sets slotNo and cardName on the cardInfo row with this IMSI and returns the result of
     * DbFlowUtils' update; unlike the SimStatusInfo overload, it does not refresh
     * CardInfoManager's cache.
     */
    public long updateSimStatusInfo(String imsi, String slotName,String simName){
        ContentValues values = new ContentValues();
        values.put("slotNo", slotName);
        values.put("cardName", simName);

        return DbFlowUtils.INSTANCE.update(DbConstants.TABLE_CARDINFO,values,"imsi=?",new String[]{String.valueOf(imsi)});
    }

    /**
     * Compares the slot stored for an IMSI with slotNo, reading only the first matching row.
     * Example: stored "2" with slotNo "2" gives 2, stored "1" with slotNo "2" gives 1, and no row
     * gives 0. slotNo must be non-null, because equals is called on it once a row exists.
     */
    public int querySimSlot(String imsi, String slotNo){
        String sql = "select slotNo from cardInfo where imsi = ?";
        DatabaseWrapper database = DbHelper3.getInstance().getDatabaseWrapper();
        Cursor cs = database.rawQuery(sql, new String[]{String.valueOf(imsi)});
        int state = 0; //不存在     1 存在，但卡槽不一致  2存在，且卡槽一致
        if(cs != null) {
            if (cs.moveToFirst()) {
                Timber.d("querySimSlot cs.getCount = " + cs.getCount() + ",slot = " + slotNo);
                if (cs.getCount() > 0) {
                    String mSlotNo = cs.getString(cs.getColumnIndex("slotNo"));
                    Timber.d("querySimSlot mSlotNo = " + mSlotNo + ", slot = " + slotNo);
                    if (slotNo.equals(mSlotNo)) {
                        state = 2;
                    } else {
                        state = 1;
                    }
                }
            }
            cs.close();
        }

        return state;
    }

    /**
     * Walks every cardInfo row and reports the ones whose IMSI appears in no entry of simInfoList,
     * as maps of imsi, cardName and slotNo. A row whose IMSI is found still adds a map, but an
     * empty one, so the list length equals the row count. Example: rows A and B with only A in the
     * list give [{}, {imsi=B, cardName, slotNo}].
     */
    public List<HashMap<String,String>> compareSimExsit(List<SimInfo> simInfoList){
        String sql = "select cardName,imsi,slotNo from cardInfo";
        boolean isExist;
        DatabaseWrapper database = DbHelper3.getInstance().getDatabaseWrapper();
        Cursor cs = database.rawQuery(sql,null);
        List<HashMap<String,String>> list = new ArrayList<>();
        if(cs != null && cs.moveToFirst()){
            Timber.d("compareSimExsit cs.getCount = "+cs.getCount());
            if(cs.getCount() > 0){
                do{
                    isExist = false;
                    String cardName = cs.getString(cs.getColumnIndex("cardName"));
                    String imsi = cs.getString(cs.getColumnIndex("imsi"));
                    String louno = cs.getString(cs.getColumnIndex("slotNo"));

                    // Scans the whole list without stopping at the first hit; getImsi must not
                    // return null, since equals is called on it.
                    for(SimInfo info:simInfoList){
                        if(info.getImsi().equals(imsi)){
                            isExist = true;
                        }
                    }

                    HashMap<String, String> hashMap = new HashMap<>();
                    if(!isExist){
                        hashMap.put("imsi",imsi);
                        hashMap.put("cardName",cardName);
                        hashMap.put("slotNo",louno);
                    }
                    list.add(hashMap);
                    Timber.d("querySimSlot cardName = "+cardName+", imsi = "+imsi+",isExist = "+isExist);
                }while (cs.moveToNext());
            }
            cs.close();
        } else if (cs != null) {
            cs.close();
        }

        return list;
    }

    /**
     * Applies one phase of a SIM status report to the cardInfo row with its IMSI. Phase 0 writes
     * cs, ps, onLine (taken from the CS result), corporation and csq. Phase 2 writes only the
     * operator name and csq, phase 3 writes cs plus onLine from the SIM load result, and phase 4
     * writes only ps. The IMSI is also put into values, which rewrites the key column with its own
     * value. Example: phase 4 updates ps and imsi alone.
     */
    public long updateSimStatusInfo(SimStatusInfo info){
        ContentValues values = new ContentValues();
        values.put("imsi",info.getImsi());

        long result = -1;
        int phase = info.getPhase();
        // phase 1 and unknown phases leave the table untouched and return -1
        if(phase == 0){
            Timber.d("cs = "+info.getSimNetCsResult().getResult()+", ps = "+info.getSimNetPsResult().getResult()+
            ", onLine = "+info.getSimNetCsResult().getResult());
            values.put("cs",info.getSimNetCsResult().getResult());
            values.put("ps",info.getSimNetPsResult().getResult());
            values.put("onLine",info.getSimNetCsResult().getResult());
            values.put("corporation",info.getSimNetEnvResult().getOperatorName());
            values.put("csq",info.getSimNetEnvResult().getCsq());

            result = DbFlowUtils.INSTANCE.update(DbConstants.TABLE_CARDINFO, values,
                    "imsi=?", new String[]{String.valueOf(info.getImsi())});
        }else if(phase == 2){
            values.put("corporation",info.getSimNetEnvResult().getOperatorName());
            values.put("csq",info.getSimNetEnvResult().getCsq());

            result = DbFlowUtils.INSTANCE.update(DbConstants.TABLE_CARDINFO,values,"imsi=?",new String[]{String.valueOf(info.getImsi())});
        }else if(phase == 3){
            values.put("cs",info.getSimNetCsResult().getResult());
            values.put("onLine",info.getSimLoadResult().getResult());
            result = DbFlowUtils.INSTANCE.update(DbConstants.TABLE_CARDINFO,values,"imsi=?",new String[]{String.valueOf(info.getImsi())});
        }else if(phase == 4){
            values.put("ps",info.getSimNetPsResult().getResult());

            result = DbFlowUtils.INSTANCE.update(DbConstants.TABLE_CARDINFO,values,"imsi=?",new String[]{String.valueOf(info.getImsi())});
        }
        // The card cache is refreshed after every call, including phases that wrote nothing.
        CardInfoManager.INSTANCE.updateCacheCards();
        return result;
    }


    /**
     * Writes the full phase-0 column set without looking at the phase, then refreshes the card
     * cache and returns the result of DbFlowUtils' update.
     */
    public long updateSimStatusInfoStorage(SimStatusInfo info){
        ContentValues values = new ContentValues();
        values.put("imsi",info.getImsi());

        long result = -1;
            Timber.d("cs = " + info.getSimNetCsResult().getResult() + ", ps = " + info.getSimNetPsResult().getResult() +
                    ", onLine = " + info.getSimNetCsResult().getResult());
            values.put("cs", info.getSimNetCsResult().getResult());
            values.put("ps", info.getSimNetPsResult().getResult());
            values.put("onLine", info.getSimNetCsResult().getResult());
            values.put("corporation", info.getSimNetEnvResult().getOperatorName());
            values.put("csq", info.getSimNetEnvResult().getCsq());

            result = DbFlowUtils.INSTANCE.update(DbConstants.TABLE_CARDINFO, values,
                    "imsi=?", new String[]{String.valueOf(info.getImsi())});
        CardInfoManager.INSTANCE.updateCacheCards();
        return result;
    }

    /**
     * Returns the sipCode of the first cardInfo row whose csImei equals devId, or an empty string
     * when no row matches or the query gives no cursor.
     */
    public String getDevSipByCsImei(String devId) {
        String result = "";
        String mSql = "select sipCode from cardInfo where csImei = ?";
        DatabaseWrapper database = DbHelper3.getInstance().getDatabaseWrapper();
        Cursor cs = database.rawQuery(mSql, new String[]{String.valueOf(devId)});
        Timber.d("getDevSipByCsImei imei = " + devId );
        if (cs != null && cs.moveToFirst()) {
            Timber.d("getDevSipByCsImei sipcode = " + cs.getString(cs.getColumnIndex("sipCode")));
            result = cs.getString(cs.getColumnIndex("sipCode"));
            cs.close();
            return result;
        }
        if (cs != null) {
            cs.close();
        }
        return "";
    }

    /**
     * Same as getDevSipByCsImei, but keyed on the imei column instead of csImei.
     */
    public String getDevSipByImei(String imei) {
        String sql = "select sipCode from cardInfo where imei = ?";
        DatabaseWrapper database = DbHelper3.getInstance().getDatabaseWrapper();
        Cursor cs = database.rawQuery(sql, new String[]{String.valueOf(imei)});
        Timber.d("getDevSipByImei imei = "+imei);
        if(cs != null && cs.moveToFirst()){
            Timber.d("getDevSipByImei sipcode = " + cs.getString(cs.getColumnIndex("sipCode")));
            String sipCode = cs.getString(cs.getColumnIndex("sipCode"));
            cs.close();
            return sipCode;
        }
        if (cs != null) {
            cs.close();
        }
        return "";
    }
}
