/*
 * Pairs a string resource id with a colour resource for TipDialog buttons.
 */
package com.ixvonia.simbox.view.tip

open class BtnBean(val stringId: Int,val colorId: Int)
