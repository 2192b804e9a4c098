/*
 * Presenter binding CallDiagnosisActivity to BasePresenter without adding any members.
 */
package com.ixvonia.simbox.presenter

import com.ixvonia.simbox.mvp.BasePresenter
import com.ixvonia.simbox.view.activity.CallDiagnosisActivity

class CallDiagnosisPresenter : BasePresenter<CallDiagnosisActivity>()
