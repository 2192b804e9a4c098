package com.ixvonia.simbox.business.switchbox.bean.response

// 查询盒子信息
data class QueryBoxMessageResponse(
    var modemImei : String?,                //盒子imei
    var modemSipCode : String?,             //盒子sipCode
    var mvnoId : String?,                   //mvnoId
    var mvnoName : String?,                 //mvno名称
    var orgId : String?,                    //组织机构
    var orgName : String?,                  //组织机构名称
    var userSipCode : String?,              //用户sipCode
    var version : String?                   //版本
)
