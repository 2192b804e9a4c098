package com.ixvonia.simbox.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

// 组下面的卡
@Table(name = "groupSimCard")
public class GroupSimCardEntity {

    // 建表语句
    String groupSimCard = "create table groupSimCard (groupName text,groupid text,contactKey text,isBlack bit default '0',isMark bit default '0',isDelete bit default '0',rowid integer primary key autoincrement)";
    @Column(name = "groupName")
    String groupName;
    // 组ID
    @Column(name = "groupid")
    String groupid;
    // 卡的ID
    @Column(name = "contactKey")
    String contactKey;
    // 是否为黑名单
    @Column(name = "isBlack")
    boolean isBlack;
    // 是否为魔术卡
    @Column(name = "isMark")
    boolean isMark;
    // 本地删除
    @Column(name = "isDelete")
    boolean isDelete;
    private boolean isChecked;

    /**
     * Generated on insert; a new object keeps 0 until it is saved.
     */
    @Column(name = "rowid", isId = true, autoGen = true)
    int rowid;

    /**
     * The no-argument form lets the mapping create objects when it reads rows.
     */
    public GroupSimCardEntity() {
    }

    /**
     * Fills only the two link columns; groupName stays null and all flags false.
     */
    public GroupSimCardEntity(String groupid, String contactKey) {
        this.groupid = groupid;
        this.contactKey = contactKey;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getContactKey() {
        return contactKey;
    }

    public void setContactKey(String contactKey) {
        this.contactKey = contactKey;
    }

    public boolean isBlack() {
        return isBlack;
    }

    /**
     * isBlack and isMark are independent, so a row can carry both.
     */
    public void setBlack(boolean black) {
        isBlack = black;
    }

    public boolean isMark() {
        return isMark;
    }

    public void setMark(boolean mark) {
        isMark = mark;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getRowid() {
        return rowid;
    }

    public void setRowid(int rowid) {
        this.rowid = rowid;
    }

    /**
     * contactKey is printed without quotes, unlike the other strings, and isChecked appears even
     * though it is not stored.
     */
    @Override
    public String toString() {
        return "GroupSimCardEntity{" +
                "groupName='" + groupName + '\'' +
                ", groupid='" + groupid + '\'' +
                ", contactKey=" + contactKey +
                ", isBlack=" + isBlack +
                ", isMark=" + isMark +
                ", isDelete=" + isDelete +
                ", isChecked=" + isChecked +
                ", rowid=" + rowid +
                '}';
    }
}
