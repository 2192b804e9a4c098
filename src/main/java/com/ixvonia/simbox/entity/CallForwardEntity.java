/*
 * Maps one call forwarding or call restriction action to a row of the callForward table through
 * xUtils annotations, with a getter and setter for every column. The caller fills in the card
 * identity (imsi, countryCode), the classification (subType, cfType, businessType) and the
 * progress (state, stateName, message). The database supplies rowid on insert. The string
 * constants name columns for building queries, and isSucess reduces the numeric state to a yes or
 * no. Instances are Serializable, so they can be passed whole between components.
 */
package com.ixvonia.simbox.entity;

import com.ixvonia.simbox.pojo.CallForwardInfo;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 呼叫动作
 * <p/>
 * ---
 * DATE TEXT, ---开始时间
 * TELNUMBER TEXT, ---操作电话
 * IMSI TEXT, ---卡IMSI
 * SUBTYPE INT, ---子业务类型(CF:呼叫转移,CB:呼入呼出限制)
 * CFTYPE INT, ---服务类型(0无条件,1占线,2未接通,3不可达,4默认)
 * BUSINESSTYPE INT, ---业务类型(0:无条件呼叫开启(默认值),4:示闲,5:被叫限制)
 * COUNTRYCODE TEXT, ---卡国家码
 * MESSAGE TEXT, ---详情(暂时使用IP地址标识)
 * STATENAME TEXT, ----显示状态名称
 * STATE INT, ---状态(0待处理,1处理中,2处理完,3:失败)
 * ACTIVEDSTATE INT, ---户主状态
 * ---
 * (ps:动作相关)
 */

@Table(name = "callForward")
public class CallForwardEntity implements Serializable {
    public static final String IMSI = "imsi";
    public static final String SUBTYPE = "subType";
    public static final String CFTYPE = "cfType";
    public static final String BUSINESSTYPE = "businessType";

    /**
     * The database generates this key on insert; a new object keeps the int default 0 until then.
     */
    @Column(name = "rowid", isId = true, autoGen = true)
    int rowid;
    /**
     * ---开始时间
     */
    @Column(name = "date")
    String date;
    /**
     * ---卡国家码(卡标识)
     */
    @Column(name = "countryCode")
    String countryCode;
    /**
     * ---卡IMSI(卡标识)
     */
    @Column(name = "imsi")
    String imsi;
    /**
     * ---操作电话(分类)
     */
    @Column(name = "telNumber")
    String telNumber;
    /**
     * ---子业务类型(分类)(CF:呼叫转移,CB:呼入呼出限制)
     */
    @Column(name = "subType")
    int subType;
    /**
     * ---服务类型(分类)(0无条件,1占线,2未接通,3不可达,4默认)
     */
    @Column(name = "cfType")
    int cfType;
    /**
     * ---业务类型(分类)(0:无条件呼叫开启(默认值),4:示闲,5:被叫限制)
     */
    @Column(name = "businessType")
    int businessType;
    /**
     * ---详情(显示)(暂时使用IP地址标识)
     */
    @Column(name = "message")
    String message;
    /**
     * ---显示状态名称
     */
    @Column(name = "stateName")
    String stateName;
    /**
     * ---状态(状态)(0待处理,1处理中,2处理完,3:失败)
     */
    @Column(name = "state")
    int state = -1;
    /**
     * ---户主状态(状态)
     */
    @Column(name = "activedState")
    int activedState = -1;

    public int getRowid() {
        return rowid;
    }

    public void setRowid(int rowid) {
        this.rowid = rowid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getTelNumber() {
        return telNumber;
    }

    public void setTelNumber(String telNumber) {
        this.telNumber = telNumber;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getCfType() {
        return cfType;
    }

    public void setCfType(int cfType) {
        this.cfType = cfType;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getActivedState() {
        return activedState;
    }

    public void setActivedState(int activedState) {
        this.activedState = activedState;
    }

    /**
     * Returns false in two cases: state is still -1, the field default meaning no state was ever
     * set, or state equals the ordinal of CallForwardInfo.State.FAILED. Every other value returns
     * true, so a state of 0 or 1 counts as success here as long as that ordinal differs from it.
     * The check reads CallForwardInfo.State, not the State enum nested below, so reordering the
     * nested enum leaves this result unchanged while reordering CallForwardInfo.State can change
     * it.
     */
    public boolean isSucess() {
        if (state == -1 || state == CallForwardInfo.State.FAILED.ordinal())
            return false;
        else
            return true;
    }

    /**
     * Prints every column field; a null string appears as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "CallForwardEntity{" +
                "rowid=" + rowid +
                ", date='" + date + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", imsi='" + imsi + '\'' +
                ", telNumber='" + telNumber + '\'' +
                ", subType=" + subType +
                ", cfType=" + cfType +
                ", businessType=" + businessType +
                ", message='" + message + '\'' +
                ", stateName='" + stateName + '\'' +
                ", state=" + state +
                ", activedState=" + activedState +
                '}';
    }

    /**
     * Ordinals follow declaration order, PENDING 0 through FAILED 3, so inserting or moving a
     * constant changes any stored ordinal it is compared with.
     */
    public enum State {
        PENDING, CANCELLED, COMPLETE, FAILED
    }
}
