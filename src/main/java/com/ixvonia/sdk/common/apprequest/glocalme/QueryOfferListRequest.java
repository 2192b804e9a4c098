/*
 * Builds a query for purchasable offers. Customer id, mvno code, language and channel type are
 * read from the GMClient and GMDataManger singletons at construction, and terminal type and mcc
 * flag get fixed string defaults. Paging starts at page 1 with 1000 per page. Category, goods
 * type, time range, mcc and goods code are supplied by the caller and stay null or 0 until set.
 */
package com.ixvonia.sdk.common.apprequest.glocalme;

import com.ixvonia.sdk.common.api.glocalme.GMClient;
import com.ixvonia.sdk.common.api.glocalme.GMDataManger;
import com.ixvonia.sdk.common.basebean.glocalme.BaseRequestPartnerCode;

public class QueryOfferListRequest extends BaseRequestPartnerCode {

    private String loginCustomerId = GMDataManger.getInstance().getUserId();
    private String mvnoCode = GMClient.getInstance().getConfig().getMvnoCode();
    private String categoryCode;
    private String langType = GMClient.getInstance().getConfig().getLangType();
    private String goodsType;
    /**
     * Both bounds are primitive longs, so an unset range is 0 and 0 rather than absent; no check
     * here keeps bgTime before endTime.
     */
    private long bgTime;
    private long endTime;
    /**
     * The defaults request page 1 with perPageCount 1000; neither setter checks its argument, so
     * zero or negative values are stored unchanged.
     */
    private int currentPage = 1;
    private int perPageCount = 1000;
    /**
     * Read from config like mvnoCode and langType, so a config change after construction does not
     * reach this instance unless setChannelType is called.
     */
    private String channelType = GMClient.getInstance().getConfig().getChannelType();
    /**
     * Fixed string defaults, each replaceable through its own setter.
     */
    private String terminalType = "MIFI";
    private String mccFlag = "WHITE";
    private String mcc;
    /**
     * mcc and goodCode have getters and setters like the other fields but no initial value.
     */
    private String goodCode;

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public String getMccFlag() {
        return mccFlag;
    }

    public void setMccFlag(String mccFlag) {
        this.mccFlag = mccFlag;
    }

    public String getGoodCode() {
        return goodCode;
    }

    public void setGoodCode(String goodCode) {
        this.goodCode = goodCode;
    }

    public String getLoginCustomerId() {
        return loginCustomerId;
    }

    public void setLoginCustomerId(String loginCustomerId) {
        this.loginCustomerId = loginCustomerId;
    }

    public String getMvnoCode() {
        return mvnoCode;
    }

    public void setMvnoCode(String mvnoCode) {
        this.mvnoCode = mvnoCode;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getLangType() {
        return langType;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public long getBgTime() {
        return bgTime;
    }

    public void setBgTime(long bgTime) {
        this.bgTime = bgTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPerPageCount() {
        return perPageCount;
    }

    public void setPerPageCount(int perPageCount) {
        this.perPageCount = perPageCount;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }
}
