package com.ixvonia.simbox.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ixvonia.simbox.business.common.TypeKey
import com.ixvonia.simbox.dbflow.models.CardInfoModel

class CardInfoItem(val model: CardInfoModel) : MultiItemEntity {
    /**
     * Every item reports TYPE_CARD_INFO, so adapters see one view type.
     */
    override fun getItemType() = TypeKey.TYPE_CARD_INFO

    override fun toString(): String {
        return "CardInfoItem(model=$model)"
    }
}
