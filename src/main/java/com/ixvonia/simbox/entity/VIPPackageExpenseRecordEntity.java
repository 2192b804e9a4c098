/*
 * Serializable purchase record whose six fields are set once in the constructor and only read
 * afterwards. getDisplayPayAmount turns its stored amount and currency code into a display string.
 */
package com.ixvonia.simbox.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class VIPPackageExpenseRecordEntity implements Serializable {
    private String effectiveDate;
    private String expirationDate;
    private String goodsName;
    /**
     * Held in hundredths of the currency unit, since getDisplayPayAmount divides it by 100 before
     * display.
     */
    private double actualAmount;
    private String createDate;
    private String payCurrencyType; //支付币种 CNY:人民币 USD:美元 EUR:欧元 HKD:港元 GBP:英镑

    public VIPPackageExpenseRecordEntity(String effectiveDate, String expirationDate, String goodsName, double actualAmount, String createDate, String payCurrencyType) {
        this.effectiveDate = effectiveDate;
        this.expirationDate = expirationDate;
        this.goodsName = goodsName;
        this.actualAmount = actualAmount;
        this.createDate = createDate;
        this.payCurrencyType = payCurrencyType;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public double getActualAmount() {
        return actualAmount;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getPayCurrencyType() {
        return payCurrencyType;
    }

    /**
     * @return 展示金额
     * 按照 支付币种展示不同货币单位
     * 金额除以100后保留两位小数
     */
    public static String getDisplayPayAmount(VIPPackageExpenseRecordEntity item) {

        // Divides by 100 and formats to two decimals, with a symbol chosen by currency code; for
        // example, 1999 with "EUR" gives "€ 19.99". An unknown code is kept as the prefix, so
        // "JPY" gives "JPY 19.99", and a null code gives "null 19.99". String.format uses the
        // default locale, so the decimal separator may be a comma on some devices.
        String payCurrencyType = item.getPayCurrencyType();
        double dPayAmount = item.actualAmount / 100.0d;

        if (TextUtils.equals("CNY", payCurrencyType)) {
            return String.format("¥ %.2f", dPayAmount);
        } else if (TextUtils.equals("EUR", payCurrencyType)) {
            return String.format("€ %.2f", dPayAmount);
        } else if (TextUtils.equals("GBP", payCurrencyType)) {
            return String.format("£ %.2f", dPayAmount);
        } else if (TextUtils.equals("HKD", payCurrencyType)) {
            return String.format("HK$ %.2f", dPayAmount);
        } else if (TextUtils.equals("USD", payCurrencyType)) {
            return String.format("$ %.2f", dPayAmount);
        } else {
            return String.format(payCurrencyType + " %.2f", dPayAmount);
        }
    }

    /**
     * Lists five of the fields for logging; the currency code is not included.
     */
    @Override
    public String toString() {
        return "VIPPackageExpenseRecordEntity{" +
                "effectiveDate='" + effectiveDate + '\'' +
                ", expirationDate='" + expirationDate + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", actualAmount=" + actualAmount +
                ", createDate='" + createDate + '\'' +
                '}';
    }
}
