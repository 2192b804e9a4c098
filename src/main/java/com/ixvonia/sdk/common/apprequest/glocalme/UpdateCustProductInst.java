package com.ixvonia.sdk.common.apprequest.glocalme;

import com.ixvonia.sdk.common.api.glocalme.GMClient;
import com.ixvonia.sdk.common.api.glocalme.GMDataManger;
import com.ixvonia.sdk.common.basebean.glocalme.BaseRequestPartnerCode;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共请求参数请添加到BaseRequestPartnerCode类中
 */
public class UpdateCustProductInst extends BaseRequestPartnerCode {
    private String langType;
    private String loginCustomerId;
    private String productCode;
    private String status;//产品状态
    private Map<String,String> attrMap;//1:剩余金额短信通知 balance_threshold(int):短信通知的阀值，金额单位为分 flow_warn_type(int):短信通知的短信类型 1:每天提醒，2:一次性提醒，3:不需要提醒

    public UpdateCustProductInst() {
        this.langType = GMClient.getInstance().getConfig().getLangType();
        this.loginCustomerId = GMDataManger.getInstance().getUserId();
        this.productCode="userBalanceAlarm";//产品包编码 userBalanceAlarm:余额不足提醒,
    }

    public String getLangType() {
        return langType;
    }

    public void setLangType(String langType) {
        this.langType = langType;
    }

    public String getLoginCustomerId() {
        return loginCustomerId;
    }

    public void setLoginCustomerId(String loginCustomerId) {
        this.loginCustomerId = loginCustomerId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Every read gives a new map: balance_threshold "1000" and flow_warn_type "3" as defaults, with
     * the caller's own values from setAttrMap over them; the caller's map is left as it is. With
     * the unit being fen, 1000 means 10.00 yuan.
     */
    public Map<String, String> getAttrMap() {
        if(attrMap==null){
            attrMap=new HashMap<>();
        }
        Map<String,String> map=new HashMap<>();
        map.put("balance_threshold","1000");
        map.put("flow_warn_type","3");
        map.putAll(attrMap);
        return map;
    }

    public void setAttrMap(Map<String, String> attrMap) {
        this.attrMap = attrMap;
    }
}
