package com.ixvonia.sdk.common.appmodol.glocalme;

import java.util.List;

/** The user's packages together with the goods in use (GMAppService.queryUserOfferList). */
public class ZipUserOffListBean {
    private List<OrderRelationVo> orderRelationVoList;
    private QueryUsingGoodsInfoVo queryUsingGoodsInfoVo;

    public List<OrderRelationVo> getOrderRelationVoList() {
        return orderRelationVoList;
    }

    public void setOrderRelationVoList(List<OrderRelationVo> orderRelationVoList) {
        this.orderRelationVoList = orderRelationVoList;
    }

    public QueryUsingGoodsInfoVo getQueryUsingGoodsInfoVo() {
        return queryUsingGoodsInfoVo;
    }

    public void setQueryUsingGoodsInfoVo(QueryUsingGoodsInfoVo queryUsingGoodsInfoVo) {
        this.queryUsingGoodsInfoVo = queryUsingGoodsInfoVo;
    }
}
