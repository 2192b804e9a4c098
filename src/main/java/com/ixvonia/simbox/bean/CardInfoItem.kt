package com.ixvonia.simbox.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ixvonia.simbox.dbflow.models.CardInfoModel

class CardInfoItem(val model: CardInfoModel) : MultiItemEntity {
    /**
     * Every item reports type 0, so adapters see one view type.
     */
    override fun getItemType() = 0

    override fun toString(): String {
        return "CardInfoItem(model=$model)"
    }
}
