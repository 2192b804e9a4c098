package com.ixvonia.simbox.bean

/**
 * 标签通用类
 * 既用于绑定号码标签的实体类
 * tagId                标签id
 * amount               标签值
 * tagName              标签名称
 * relationFrom         数据源  通过 ""/“App" 还取哟超过 null/”Server“ 获取的  两者都间自定义标签和预置标签的区分
 * isCustom             是否自定义标签，1 是 0 否
 * isDelete             标签是否删除 1 是 0 否
 */

data class NumTagModule(
    var tagId: String = "",
    var amount: Int = 0,
    var tagName: String = "",
    var relationFrom: String = "",
    var isCustom: Int = 0,
    var isDelete: Int = 0
) {
    /**
     * Every field is printed in quotes, the Int ones too; isCustom and isDelete use 1 for yes, 0
     * for no.
     */
    override fun toString(): String {
        return "NumTagModule(tagId='${tagId}', amount='${amount}', tagName='${tagName}', relationFrom='${relationFrom}', isCustom='${isCustom}', isDelete='${isDelete}')"
    }
}
