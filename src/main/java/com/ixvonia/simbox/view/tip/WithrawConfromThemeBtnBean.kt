/*
 * Button spec using R.color.grgray, the same colour as WithrawCancelThemeBtnBean.
 */
package com.ixvonia.simbox.view.tip

import com.ixvonia.simbox.R

class WithrawConfromThemeBtnBean(stringResId: Int) : BtnBean(stringResId, R.color.grgray)
