/*
 * Represents one device row in an expandable multi-type list, whose children are CardInfoItem
 * entries.
 */
package com.ixvonia.simbox.business.box.bean

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ixvonia.simbox.bean.CardInfoItem
import com.ixvonia.simbox.business.common.TypeKey

class DeviceInfoItem(var cardName: String, var imei: String) :
        AbstractExpandableItem<CardInfoItem>(), MultiItemEntity {
    /**
     * The adapter uses this view type, shared through TypeKey, to choose the row's layout.
     */
    override fun getItemType(): Int {
        return TypeKey.TYPE_DEVICE_INFO
    }

    /**
     * Nesting depth for the expandable adapter, fixed at 1 for device rows.
     */
    override fun getLevel(): Int {
        return 1
    }

    override fun toString(): String {
        return "DeviceInfoItem(cardName='$cardName', imei='$imei')"
    }
}
