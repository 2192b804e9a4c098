/*
 * Shows four diagnosis entries: outgoing call, incoming call, sending a message and receiving a
 * message. Each opens DiagnosisActivity with the matching DiagnoseType under the key
 * "diagnosisType". Every click first passes a 500 ms debounce in onClick, and only then does
 * onViewClicked build the bundle and start the screen.
 */
package com.ixvonia.simbox.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.diagnosis.bean.DiagnoseType
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.CallDiagnosisPresenter
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.StatusBarUtil
import kotlinx.android.synthetic.main.activity_call_diagnosis.*

class CallDiagnosisActivity : BaseMvpActivity<CallDiagnosisActivity, CallDiagnosisPresenter>(), View.OnClickListener {

  // Holds the time in milliseconds of the last click that was let through. Because it starts at 0,
  // the first click always passes the debounce.
  private var lastClick = 0L
  override fun getPresenterClass(): Class<CallDiagnosisPresenter> = CallDiagnosisPresenter::class.java
  override fun tellMeLayout(): Int = R.layout.activity_call_diagnosis

  override fun initView(savedInstanceState: Bundle?) {
    initArgs(intent)
    initView()
    initData()
  }

  private fun initView() {
    StatusBarUtil.StatusBarLightMode(this)
    mToolBar?.showLeftImage(R.mipmap.back, View.OnClickListener { onBackPressed() })
    mToolBar?.setTitle(getString(R.string.self_diagnosis_model))
    mToolBar.hiddenDivider()
    outgoingDiagnosis?.setOnClickListener(this)
    incomingDiagnosis?.setOnClickListener(this)
    sendMessageDiagnosis?.setOnClickListener(this)
    receiveMessageDiagnosis?.setOnClickListener(this)
  }

  private fun initArgs(intent: Intent?) {}

  private fun initData() {}

  private fun onViewClicked(view: View) {
    when (view.id) {
      // A view whose id is not one of these four falls through the when and starts nothing.
      R.id.outgoingDiagnosis -> Bundle().apply {
        this.putSerializable("diagnosisType", DiagnoseType.SEND_CALL)
        startDiagnosis(this)
      }
      R.id.incomingDiagnosis -> Bundle().apply {
        this.putSerializable("diagnosisType", DiagnoseType.RECEIVE_CALL)
        startDiagnosis(this)
      }
      R.id.sendMessageDiagnosis -> Bundle().apply {
        this.putSerializable("diagnosisType", DiagnoseType.SEND_MESSAGE)
        startDiagnosis(this)
      }
      R.id.receiveMessageDiagnosis -> Bundle().apply {
        this.putSerializable("diagnosisType", DiagnoseType.RECEIVE_MESSAGE)
        startDiagnosis(this)
      }
    }
  }

  private fun startDiagnosis(bundle: Bundle) {
    ActivityUtils.startActivity(bundle, DiagnosisActivity::class.java)
  }


  // Returns true when a click comes less than 500 ms after the last accepted one. For example, if
  // a click was accepted at 1000, a click at 1300 is rejected and lastClick stays 1000, so a click
  // at 1500 then passes.
  private fun isFasterClick(): Boolean {
    var flag = false
    val curClickTime = System.currentTimeMillis()
    if (curClickTime - lastClick >= 500) {
      lastClick = curClickTime
    } else {
      flag = true
    }
    return flag
  }

  override fun onClick(view: View) {
    if (!isFasterClick()) {
      onViewClicked(view)
    }
  }
}
