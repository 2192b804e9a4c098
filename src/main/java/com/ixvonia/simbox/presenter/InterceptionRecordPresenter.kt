/*
 * Presenter for the interception record activity; it adds nothing to RxPresenter.
 */
package com.ixvonia.simbox.presenter

import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.view.activity.InterceptionRecordActivity

class InterceptionRecordPresenter : RxPresenter<InterceptionRecordActivity>()
