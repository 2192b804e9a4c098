/*
 * Reads and updates stored SMS rows through DBFlow queries on MessageModel. It sets or clears one
 * row's collect flag, joins the text of chosen rows, and checks whether a phone number has any
 * collected row. Each query method catches and prints its own exceptions, so callers see a failure
 * only as no change, an empty string or false.
 */
package com.ixvonia.simbox.repository;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.ixvonia.simbox.dbflow.models.MessageModel;
import com.ixvonia.simbox.dbflow.models.MessageModel_Table;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 功能：短信仓库类，APP 所有有关短信的信息在这里最后对数据库进行一些务操作
 */
public class MessageRepository {

    private MessageRepository() {

    }

    /**
     * The holder class is loaded, and the single instance built, on the first call.
     */
    public static MessageRepository getInstance() {
        return SingletonInstance.INSTANCE;
    }


    /**
     * 功能: 添加消息标记
     * 参数：rowId为数据库id
     */
    public void addItemMark(@Nullable String rowId) {
        // A null or non-numeric rowId makes Integer.valueOf throw before the update runs, so no
        // row changes.
        try {
            SQLite.update(MessageModel.class)
                    .set(MessageModel_Table.isCollect.eq(true))
                    .where(MessageModel_Table.rowid.eq(Integer.valueOf(rowId)))
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 功能: 取消消息标记
     * 参数：rowId为数据库id
     */
    public void canelItemMark( @Nullable String rowId) {
        try {
            SQLite.update(MessageModel.class)
                    .set(MessageModel_Table.isCollect.eq(false))
                    .where(MessageModel_Table.rowid.eq(Integer.valueOf(rowId)))
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能: 复制消息文字
     */
    public String copyText(List<String> rowids) {
        StringBuffer buffer = new StringBuffer();
        try {
            List<MessageModel> models;
            List<Integer> ids = new ArrayList<>();
            // Any id that is not a number throws here, and the method then returns an empty
            // string.
            for (int i = 0; i < rowids.size(); i++) {
                ids.add(Integer.valueOf(rowids.get(i)));
            }

            models = SQLite.select()
                    .from(MessageModel.class)
                    .where(MessageModel_Table.rowid.in(ids))
                    .queryList();

            if (models != null && !models.isEmpty()) {
                // Texts follow the order the query returns, which need not match rowids. They are
                // joined with CRLF and no trailing separator, so texts a and b give a, CRLF, b.
                for (int i = 0; i < models.size(); i++) {
                    buffer.append(models.get(i).getText());
                    if (i != models.size() - 1) {
                        buffer.append("\r\n");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * 功能: 查询表头是否含有收藏的item
     * 参数：phone 电话号码
     */
    public boolean hasCollect(String phone) {
        try {
            long l = SQLite.select().from(MessageModel.class)
                    .where(MessageModel_Table.number.eq(phone))
                    .and(MessageModel_Table.isCollect.eq(true))
                    .count();

            // A count above zero means at least one collected message exists for this exact
            // number; errors fall through to false.
            if (l>0) return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    private static class SingletonInstance {
        private static final MessageRepository INSTANCE = new MessageRepository();
    }
}
