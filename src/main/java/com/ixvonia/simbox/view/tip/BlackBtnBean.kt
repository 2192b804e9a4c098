/*
 * Button spec that fixes its colour to R.color.tip_grey_text_color.
 */
package com.ixvonia.simbox.view.tip

import com.ixvonia.simbox.R

class BlackBtnBean(stringResId: Int) : BtnBean(stringResId, R.color.tip_grey_text_color)
