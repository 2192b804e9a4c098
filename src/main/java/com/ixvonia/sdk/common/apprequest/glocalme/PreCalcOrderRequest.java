/*
 * Describes an order to be priced before payment. The customer id, language and user code are
 * taken from the GMDataManger and GMClient singletons at construction. The currency, promotion
 * code and list of goods lines are supplied by the caller, and each GoodsListBean is one line of
 * the order with its goods id, quantity and two time values.
 */
package com.ixvonia.sdk.common.apprequest.glocalme;

import com.ixvonia.sdk.common.api.glocalme.GMClient;
import com.ixvonia.sdk.common.api.glocalme.GMDataManger;
import com.ixvonia.sdk.common.basebean.glocalme.BaseRequestPartnerCode;

import java.util.List;

public class PreCalcOrderRequest extends BaseRequestPartnerCode {
    private String loginCustomerId = GMDataManger.getInstance().getUserId();
    private String langType = GMClient.getInstance().getConfig().getLangType();
    /**
     * Chained through getUserInfo(), so a null user info at construction time makes the
     * constructor throw NullPointerException before any setter can run.
     */
    private String userCode = GMDataManger.getInstance().getUserInfo().getUserCode();
    private String payCurrencyType;
    /**
     * Null until setGoodsList is called; the setter stores the caller's list reference as given,
     * so later changes the caller makes to that list show up in this request.
     */
    private List<GoodsListBean> goodsList;
    private String promotionCode;

    public static class GoodsListBean {
        private String goodsId;
        /**
         * Primitive int fields default to 0, so an unset quantity or time reads as 0 rather than
         * null.
         */
        private int quanity;
        private int effectiveTime;
        private int expireTime;

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public int getQuanity() {
            return quanity;
        }

        public void setQuanity(int quanity) {
            this.quanity = quanity;
        }

        public int getEffectiveTime() {
            return effectiveTime;
        }

        public void setEffectiveTime(int effectiveTime) {
            this.effectiveTime = effectiveTime;
        }

        public int getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(int expireTime) {
            this.expireTime = expireTime;
        }
    }

    public String getLoginCustomerId() {
        return loginCustomerId;
    }

    public void setLoginCustomerId(String loginCustomerId) {
        this.loginCustomerId = loginCustomerId;
    }

    public String getLangType() {
        return langType;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getPayCurrencyType() {
        return payCurrencyType;
    }

    public void setPayCurrencyType(String payCurrencyType) {
        this.payCurrencyType = payCurrencyType;
    }

    public String getPromotionCode() {
        return promotionCode;
    }

    public void setPromotionCode(String promotionCode) {
        this.promotionCode = promotionCode;
    }

    public List<GoodsListBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsListBean> goodsList) {
        this.goodsList = goodsList;
    }
}
