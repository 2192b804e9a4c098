/*
 * Pairs a position with a CardInfoModel; being a data class, equality compares both values.
 */
package com.ixvonia.simbox.events

import com.ixvonia.simbox.dbflow.models.CardInfoModel

data class OnPageSelected(val position: Int, val sim: CardInfoModel)
