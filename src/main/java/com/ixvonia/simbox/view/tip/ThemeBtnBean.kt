/*
 * Button spec that fixes its colour to R.color.base_bg_color.
 */
package com.ixvonia.simbox.view.tip

import com.ixvonia.simbox.R

class ThemeBtnBean(stringResId: Int) : BtnBean(stringResId, R.color.base_bg_color)
