/*
 * A lazily created singleton that reads and writes two xUtils entity tables through DbHelper3's
 * DbManager. It covers the mark flag of GroupSimCardEntity rows, keyed by contactKey plus groupid,
 * and the non-deleted DialHistoryEntity rows for one IMSI. The read methods pass DbException on to
 * callers, while the mark writers catch and print every exception.
 */
package com.ixvonia.simbox.repository;

import com.ixvonia.simbox.databases.DbHelper3;
import com.ixvonia.simbox.entity.DialHistoryEntity;
import com.ixvonia.simbox.entity.GroupSimCardEntity;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class SimCardRepository {
    private SimCardRepository() {
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates INSTANCE exactly once even under concurrent first calls.
     */
    private static class SingletonInstance {
        private static final SimCardRepository INSTANCE = new SimCardRepository();
    }

    public static SimCardRepository getInstance() {
        return SingletonInstance.INSTANCE;
    }

    public boolean isMark(int contactKey, String groupId) throws DbException {
        DbManager dbManager = DbHelper3.getInstance().getDbManager();
        // findFirst returns null when no row matches both keys, so an unknown pair reports false
        // rather than failing.
        GroupSimCardEntity entity = dbManager.selector(GroupSimCardEntity.class).where("contactKey", "=", contactKey).and("groupid", "=", groupId).findFirst();
        if (entity != null) {
            return entity.isMark();
        }
        return false;
    }

    public void cancelMark(int contactKey, String groupId) {
        try {
            // Sets isMark to false on every row matching both keys; when none match, nothing
            // changes and no row is inserted.
            DbHelper3.getInstance().getDbManager().update(GroupSimCardEntity.class,
                    WhereBuilder.b("contactKey", "=", contactKey).and("groupid", "=", groupId), new KeyValue("isMark", false));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void addMark(int contactKey, String groupId) {
        try {
            // Same filter as cancelMark with true, so it only flags rows that already exist.
            DbHelper3.getInstance().getDbManager().update(GroupSimCardEntity.class,
                    WhereBuilder.b("contactKey", "=", contactKey).and("groupid", "=", groupId), new KeyValue("isMark", true));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public List<DialHistoryEntity> getDialHistorys(int contactKey, String imsi) throws DbException {
        DbManager dbManager = DbHelper3.getInstance().getDbManager();
        // The second orderBy argument requests descending order, so the newest call comes first.
        List<DialHistoryEntity> dialHistoryEntityList = dbManager.selector(DialHistoryEntity.class)
                .where("contactKey", "=", contactKey)
                .and("isDelete", "=", false)
                .and("imsi", "=", imsi)
                .orderBy("startTime", true).findAll();
        // An empty result is turned into null, so callers must check for null rather than for an
        // empty list.
        if (dialHistoryEntityList != null && !dialHistoryEntityList.isEmpty()) {
            return dialHistoryEntityList;
        }
        return null;

    }


    /**
     * 依据电话号码查询通话记录
     */
    public List<DialHistoryEntity> getDialHistorys(String number, String imsi) throws DbException {
        DbManager dbManager = DbHelper3.getInstance().getDbManager();
        // Same filter and ordering as the contactKey variant, but keyed by the dialled number.
        List<DialHistoryEntity> dialHistoryEntityList = dbManager.selector(DialHistoryEntity.class)
                .where("number", "=", number)
                .and("isDelete", "=", false)
                .and("imsi", "=", imsi)
                .orderBy("startTime", true).findAll();
        if (dialHistoryEntityList != null && !dialHistoryEntityList.isEmpty()) {
            return dialHistoryEntityList;
        }
        return null;

    }

}
