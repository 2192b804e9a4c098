/*
 * Request body that ties an operation to a related instance: the caller sets the relation type and
 * relation instance ID, the login customer ID is filled in at construction, and partner code and
 * stream number come from the BaseRequestPartnerCode chain.
 */
package com.ixvonia.sdk.common.apprequest.glocalme;

import com.ixvonia.sdk.common.api.glocalme.GMDataManger;
import com.ixvonia.sdk.common.basebean.glocalme.BaseRequestPartnerCode;

/**
 * 公共请求参数请添加到BaseRequestPartnerCode类中
 */
public class TopPackageInstRequest extends BaseRequestPartnerCode {
    private String relationType;//关联类型
    private String loginCustomerId;
    private String relationId;//关联实例ID

    public TopPackageInstRequest() {
        // The user ID is copied once here, so a later change in GMDataManger does not reach this
        // object unless setLoginCustomerId is called.
        this.loginCustomerId = GMDataManger.getInstance().getUserId();
    }

    public String getRelationType() {
        return relationType;
    }

    /**
     * @param type 关联类型
     */
    public void setRelationType(String type) {
        this.relationType = type;
    }

    public String getLoginCustomerId() {
        return loginCustomerId;
    }

    public void setLoginCustomerId(String loginCustomerId) {
        this.loginCustomerId = loginCustomerId;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }
}
