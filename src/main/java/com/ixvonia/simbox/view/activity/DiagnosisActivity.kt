/*
 * Shows the user's cards for the diagnosis mode passed in the launching intent, and lets them
 * start a diagnostic call or text from a card. Setup runs in a fixed order: read the mode, wrap
 * the list in the state manager, build the list, then ask the presenter to load. The presenter
 * answers through loadDataResult. Tapping a card opens a number dialog, kept in the dialog field;
 * the number picker answers with request code 200, and onActivityResult writes the picked number
 * back into that dialog.
 */
package com.ixvonia.simbox.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.box.bean.DeviceInfoItem
import com.ixvonia.simbox.business.diagnosis.bean.DiagnoseType
import com.ixvonia.simbox.business.diagnosis.widget.DiagnosisAdapter
import com.ixvonia.simbox.business.statemanager.loader.StateRepository
import com.ixvonia.simbox.business.statemanager.manager.StateEventListener
import com.ixvonia.simbox.business.statemanager.manager.StateManager
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.DiagnosisPresenter
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.SipPhoneUtil
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.dialog.DiagnosisSelectDialog
import kotlinx.android.synthetic.main.activity_diagnosis.*

class DiagnosisActivity : BaseMvpActivity<DiagnosisActivity, DiagnosisPresenter>() {
    private var mAdapter: DiagnosisAdapter? = null
    var type : DiagnoseType? = null
    var dialog : DiagnosisSelectDialog? = null
     var stateManager: StateManager? = null

    override fun tellMeLayout(): Int {
        return R.layout.activity_diagnosis
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The mode is read first. If the extra is missing or not a DiagnoseType, type stays null,
        // and card taps then only log and do nothing else.
        initArgs(intent)
        //初始化状态管理器
        initStateManager()
        initView()
        initData(savedInstanceState)
    }

    private fun initStateManager() {
        // The manager is created before the presenter is asked to load, so loadDataResult has a
        // manager to switch states on. parentView is the whole screen and mRecyclerView is the
        // content area it shows or hides.
        stateManager = StateManager.newInstance(this, StateRepository(this))
        stateManager?.setOverallView(parentView)
        stateManager?.setContentView(mRecyclerView)
        stateManager?.setStateEventListener(object : StateEventListener {
                    override fun onEventListener(eventFlag: String?, view: View?) {
                        // Only "ExceptionState" is handled: it retries by asking the presenter to
                        // load again, which leads back to loadDataResult. Other event flags are
                        // ignored.
                        when (eventFlag) {
                            "ExceptionState" -> {//异常处理
                                mPresenter?.loadData()
                            }
                        }
                    }
                })
    }

    private fun initData(bundle: Bundle?) {
        mPresenter?.loadData()
    }

    private fun initView() {
        StatusBarUtil.StatusBarLightMode(this)
        mToolBar?.showLeftImage(R.mipmap.back) {
            this.onBackPressed()
        }
        mToolBar?.setTitle(getString(R.string.self_diagnosis_model))
        mToolBar.hiddenDivider()

        mRecyclerView?.layoutManager = LinearLayoutManager(this)
        // The adapter starts with an empty list; rows arrive only through loadDataResult.
        mAdapter = DiagnosisAdapter(this, listOf())
        mRecyclerView.adapter = mAdapter
        mAdapter?.setCardClickListener(object : DiagnosisAdapter.CardClickListener {
          override fun onCardClicked(cardInfo: CardInfoModel?) {
            Timber.d( "diagnose mode = ${type.toString()}")
            val imsi = cardInfo?.let { cardInfo.imsi } //卡的imsi
            val imei = cardInfo?.let { cardInfo.imei } //卡的imei
            // Both the imsi and the imei are passed to the presenter later, so a card missing
            // either one is ignored, with only a log line.
            if (imsi.isNullOrEmpty()){
                Timber.d( "Diagnose Mode imsi is null or empty")
                return
            }
            if (imei.isNullOrEmpty()){
                Timber.d( "Diagnose Mode imei is null or empty")
                return
            }
            // A new diagnosis is refused with a toast while a SIP call is active or CallActivity
            // is still in the back stack.
            if (SipPhoneUtil.isInCall() || ActivityUtils.isActivityExistsInStack(CallActivity::class.java)){//当前正处于通话中，或者 CallActivity 依然存在堆栈中
                ToastUtils.showShort(getString(R.string.being_diagnosed))
                return
            }
            when (type) {
                DiagnoseType.SEND_CALL, DiagnoseType.SEND_MESSAGE -> {//发起呼叫 ，发起短信
                    // The hint text depends on the mode; the else branch cannot be reached here
                    // because the outer when lets in only the two send types. Each tap replaces
                    // the stored dialog, so onActivityResult always fills the most recent one.
                    this@DiagnosisActivity.dialog = DiagnosisSelectDialog(this@DiagnosisActivity, imsi, when(type){
                        DiagnoseType.SEND_CALL ->getString(R.string.fill_in_the_calling_number)
                        DiagnoseType.SEND_MESSAGE -> getString(R.string.fill_in_the_receiving_number)
                        else -> ""
                    })
                    dialog?.setDialogLisener(object : DiagnosisSelectDialog.DiagnosisDialogLisener {
                        override fun selectNum(imsi : String) {
                            LogUtils.d(imei,imsi)
                            val bundle = Bundle()
                            bundle.putString("imsi", imsi)
                            // Request code 200 must match the check in onActivityResult, or the
                            // picked number is never returned to the dialog.
                            ActivityUtils.startActivityForResult(bundle, this@DiagnosisActivity, CallForwardSelectNumberActivity::class.java,200)
                        }


                        override fun confirm(phoneNum: String) {
                            // type is read when the user confirms, not when they tapped. SEND_CALL
                            // goes to openDiagnosisMode and SEND_MESSAGE goes to sendMessage, both
                            // using the imsi and imei captured at the tap plus the entered number.
                            if (type == null){
                                return
                            }
                            if (type == DiagnoseType.SEND_CALL){
                                Timber.d("OUTGOING_TYPE")
                                type?.let {
                                    Timber.d( "Diagnose type = ${type.toString()}")
                                    mPresenter?.openDiagnosisMode(imsi, imei, it, phoneNum)
                                }
                            } else if (type == DiagnoseType.SEND_MESSAGE){
                                Timber.d("SEND_MESSAGE_TYPE")
                                type?.let { mPresenter?.sendMessage(imsi,imei, it, phoneNum) }
                            }
                        }

                    })
                    dialog?.show()
                }
                else -> {}
            }

          }
        })

    }

    private fun initArgs(intent: Intent?) {
        // The safe cast turns a missing extra, or one of another type, into null instead of
        // throwing.
        type = intent?.getSerializableExtra("diagnosisType") as? DiagnoseType
        Timber.d( "Diagnose initArgs type = ${type}")
    }



    override fun getPresenterClass(): Class<DiagnosisPresenter> {
        return DiagnosisPresenter::class.java
    }

    fun loadDataResult(list: List<DeviceInfoItem>) {
        Timber.d( "加载的数据个数为" + list.size)
        // An empty list shows the no-card state. Otherwise the content state is shown, the rows
        // are replaced, everything is collapsed and then only the first row is expanded.
        if (list.isEmpty()) {
            stateManager?.showState("NoCardAvailableState")
        } else {
            stateManager?.showState("CoreState")
            mAdapter?.setNewData(list)
            mAdapter?.collapseAll()
            mAdapter?.expand(0, false)
        }
    }

    fun enabledSend(b: Boolean) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request 200 that carries data is handled. The picked number
        // is set on the stored dialog between a dismiss and a show.
        if (requestCode == 200 && resultCode== Activity.RESULT_OK && data != null){
            val Num = data.getStringExtra(CallForwardSelectNumberActivity.TELNUMBER)
            Timber.d(Num)
            dialog?.dismiss()
            dialog?.setSelectNum(Num)
            dialog?.show()
        }
    }
}
