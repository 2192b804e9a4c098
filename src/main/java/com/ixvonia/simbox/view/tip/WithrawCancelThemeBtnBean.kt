/*
 * Button spec using R.color.grgray, the same colour as WithrawConfromThemeBtnBean.
 */
package com.ixvonia.simbox.view.tip

import com.ixvonia.simbox.R

class WithrawCancelThemeBtnBean(stringResId: Int) : BtnBean(stringResId, R.color.grgray)
