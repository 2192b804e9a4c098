/*
 * Shows a call-quality feedback screen in one of two modes, chosen by an intent extra: call mode
 * after a call, or history mode. In call mode the presenter looks up the call log by token and
 * returns the QoS id and dial status through setCallLogModel. In history mode both values come
 * from intent extras. setData fills a two-column grid of reasons and appends one editable entry.
 * Picking a reason stores its text in mEvaluate, and confirm sends that text with the QoS id to
 * the presenter. In call mode, a countdown closes the screen unless the user picks a reason first.
 */
package com.ixvonia.simbox.view.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager

import com.ixvonia.simbox.R
import com.ixvonia.simbox.adapter.CallQualityFeedbackReasonAdapter
import com.ixvonia.simbox.adapter.CallQualityFeedbackViewHolder
import com.ixvonia.simbox.business.callquality.feedback.FeedbackReasonItem
import com.ixvonia.simbox.dbflow.models.CallLogModel
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.CallQualityFeedbackPresenter
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.widget.RxDialogEditSureCancel2

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_call_quality_feedback.*

/**
 * 通话质量问题反馈界面
 */
class CallQualityFeedbackActivity: BaseMvpActivity<CallQualityFeedbackActivity, CallQualityFeedbackPresenter>(){
    companion object{
        /**
         * Intent extra key whose value, TYPE_HISTORY or TYPE_CALL, picks the mode; any other value
         * leaves the mode-specific views as laid out and starts no countdown.
         */
        const val KEY = "type"
        const val TYPE_HISTORY = "TYPE_HISTORY"
        const val TYPE_CALL = "TYPE_CALL"
        const val TOKEN = "token"
        const val QOSID = "QOSID"
    }
    // Reason text that confirm submits; null means nothing is chosen and confirm does nothing.
    var mEvaluate: String? = null
    var mEditMsg: String? = null
    var mCallQualityFeedbackReasonAdapter: CallQualityFeedbackReasonAdapter? = null
    var mFeedbackReasonItems: ArrayList<FeedbackReasonItem.FeedbackReasonBean> = ArrayList<FeedbackReasonItem.FeedbackReasonBean>()
    var type: String? = null
    // In call mode, false makes confirm act as skip and close the screen; a reason click sets it
    // true so confirm submits instead.
    var needFinished:Boolean = false
    internal var rxDialogEditSureCancel: RxDialogEditSureCancel2? = null
    // Index of the last chosen fixed reason, or -1; the editable entry never sets it, so
    // cancelEdit can fall back to it.
    var selectedPos = -1
    var qosId:String? = null
    var dialStatus:Int = 0
    override fun getPresenterClass(): Class<CallQualityFeedbackPresenter> {
        return CallQualityFeedbackPresenter::class.java
    }


    override fun initView(savedInstanceState: Bundle?) {
        // Lets the screen show over the lock screen and keep the display on, so it can appear
        // straight after a call.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        type = intent.getStringExtra(KEY)
        when(type){
            TYPE_CALL ->{
                ivBack.visibility = View.VISIBLE
                mToolBar.visibility = View.GONE
                btSkip.visibility = View.GONE
                tvCallQualityFeedback.visibility = View.VISIBLE
                mRlTypeHistory.visibility = View.GONE
                mRlTypeCall.visibility = View.VISIBLE

                var token = intent.getStringExtra(TOKEN)
                // qosId stays null until the presenter answers through setCallLogModel, and
                // confirm does nothing while it is null.
                getMPresenter()?.getCallLogModel(token)
            }
            TYPE_HISTORY ->{
                qosId = intent.getStringExtra(QOSID)
                // Defaults to 0 when absent, which makes the first argument of updateQosLevel
                // false.
                dialStatus = intent.getIntExtra("CURRENT_DIAL_TYPE",0)
                StatusBarUtil.StatusBarLightMode(this)
                ivBack.visibility = View.GONE
                mToolBar.visibility = View.VISIBLE
                btSkip.visibility = View.GONE
                tvCallQualityFeedback.visibility = View.GONE
                mRlTypeHistory.visibility = View.VISIBLE
                mRlTypeCall.visibility = View.GONE
                //设置返回按钮和标题
                mToolBar.showLeftImage(R.mipmap.back) {
                    onBackPressed()
                }
                mToolBar.setTitle(getString(R.string.call_quality_feedback))
            }
        }

        getMPresenter()?.getCallEvaluate()

        // The confirm button is full strength in call mode, where it works as skip, and dimmed in
        // history mode until a reason is chosen.
        when(type){
            TYPE_CALL ->{
                btConfirm.alpha = 1.0f
            }
            TYPE_HISTORY ->{
                btConfirm.alpha = 0.4f
            }
        }

        tvCallQualityFeedback.setOnClickListener {
            ActivityUtils.startActivity(SettingCallQuqlityManagerActivity::class.java)
        }

        btSkip.setOnClickListener {
            finish()
        }

        val gridLayoutManager = GridLayoutManager(this, 2)
        mRecyclerView.layoutManager = gridLayoutManager
        mRecyclerView.itemAnimator = DefaultItemAnimator()
        mCallQualityFeedbackReasonAdapter = CallQualityFeedbackReasonAdapter(mActivity,mFeedbackReasonItems)
        mRecyclerView.adapter = mCallQualityFeedbackReasonAdapter
        mCallQualityFeedbackReasonAdapter?.setOnItemClickListener(object : CallQualityFeedbackReasonAdapter.OnItemClickListener {
            override fun OnItemClick(v: View, ViewHolder: CallQualityFeedbackViewHolder, position: Int) {
                var bean = mFeedbackReasonItems.get(position)
                // The owner entry takes free text from a dialog, so mEvaluate is set only once the
                // dialog is confirmed.
                if(bean.owner){
                    editCallQualityFeddback(position,"")
                }else{
                    mEvaluate = bean.name
                    selectedPos = position
                }
                mCallQualityFeedbackReasonAdapter?.setSelectedIndex(position)
                // Any pick stops the auto-close countdown, so the screen stays open until the user
                // confirms.
                cancelFinishUpdate()
                btConfirm.alpha = 1.0f
                btConfirm.text = getString(R.string.submission)
                when(type){
                    TYPE_CALL->{
                        needFinished = true
                    }
                    TYPE_HISTORY->{
                        needFinished = false
                    }
                }
            }
        })
        mCallQualityFeedbackReasonAdapter?.notifyDataSetChanged()

        btConfirm.setOnClickListener {
            if (type == TYPE_CALL && !needFinished){
                finish()
            } else {
                // Nothing is sent until both a reason and a QoS id are known; in call mode the id
                // may still be loading.
                if(mEvaluate != null && qosId != null){
                    getMPresenter()?.updateQosLevel(dialStatus == 2,qosId!!,mEvaluate!!)
                }
            }
        }

        ivBack?.setOnClickListener {
            finish()
        }
    }
    var timeDisposable: Disposable? = null
    // Rebuilds the list from the presenter's data; null gives a list holding only the appended
    // editable entry.
    fun setData(mData: List<FeedbackReasonItem.FeedbackReasonBean>?) {
        mFeedbackReasonItems.clear()
        if(mData != null){
            mFeedbackReasonItems.addAll(mData)
        }
        // The appended entry gets id size+1, one past the incoming items, and owner set to true,
        // which sends clicks on it to the edit dialog.
        val bean = FeedbackReasonItem.FeedbackReasonBean(mFeedbackReasonItems.size+1,mContext.resources.getStringArray(R.array.photocategory)[3],true)
        mFeedbackReasonItems.add(bean)
        mCallQualityFeedbackReasonAdapter?.notifyDataSetChanged()
        //5s内未选择则自动关闭页面
        if (type == TYPE_CALL){
            rescheduleFinishUpdate()
        }
    }



    fun setCallLogModel(callLogModel: CallLogModel) {
        qosId = callLogModel.qosId
        dialStatus = callLogModel.dialStatus
    }

    private fun rescheduleFinishUpdate() {
        // intervalRange emits 0 to 5 once a second starting at once, so the label reads 5, 4, 3,
        // 2, 1, 0; completion after the last tick closes the screen.
        timeDisposable = Observable.intervalRange(0, 6, 0, 1, TimeUnit.SECONDS).subscribe({ aLong ->
            runOnUiThread {
                when(type){
                    TYPE_CALL ->{
                        btConfirm.setText(getString(R.string.skip) + " (" + getString(R.string.calls_drop_after_x_seconds,(5-aLong).toString()) + ")")
                    }
                }
            }
        }, { throwable -> }, Action { runOnUiThread { finish() } })
    }

    private fun cancelFinishUpdate() {
        // Safe to call when no countdown was started or it has already ended.
        if (null != timeDisposable && !timeDisposable!!.isDisposed) {
            timeDisposable!!.dispose()
        }
    }

    private fun editCallQualityFeddback(position: Int,msg:String) {
        // Reused while it exists; each confirm or cancel clears it, so the next edit builds a new
        // dialog.
        if(rxDialogEditSureCancel == null ){
            rxDialogEditSureCancel = RxDialogEditSureCancel2(this)
        }
        rxDialogEditSureCancel?.setTitle(getString(R.string.call_quality_feedback))
        // Prefills the dialog with the last entered text so the user can revise it.
        mEditMsg?.let { rxDialogEditSureCancel?.setEditTextMsg(it) }
        rxDialogEditSureCancel?.sureView?.setOnClickListener {
            mEditMsg = rxDialogEditSureCancel?.editText?.text?.trim().toString()
            mEvaluate = mEditMsg
            // Non-empty text renames the editable entry in place; empty text counts as a cancel
            // and restores the earlier choice.
            if(!TextUtils.isEmpty(mEditMsg)){
                var bean = mFeedbackReasonItems.get(position)
                bean.name = mEditMsg!!
                mCallQualityFeedbackReasonAdapter?.notifyItemChanged(position)
            }else{
                cancelEdit()
            }
            if (rxDialogEditSureCancel?.isShowing == true){
                rxDialogEditSureCancel!!.dismiss()
                rxDialogEditSureCancel = null
            }
        }
        rxDialogEditSureCancel?.cancelView?.setOnClickListener {
            cancelEdit()
            if (rxDialogEditSureCancel != null && rxDialogEditSureCancel!!.isShowing){
                rxDialogEditSureCancel!!.dismiss()
                rxDialogEditSureCancel = null
            }
        }
        rxDialogEditSureCancel?.show()
    }

    // Restores the last fixed reason, if any, as both the selection and mEvaluate; otherwise it
    // clears the selection and dims confirm.
    private fun cancelEdit() {
        mEvaluate = null
        if(selectedPos != -1){
            mCallQualityFeedbackReasonAdapter?.setSelectedIndex(selectedPos)
            mEvaluate = mFeedbackReasonItems.get(selectedPos).name
        }else{
            mCallQualityFeedbackReasonAdapter?.setSelectedIndex(-1)
            selectedPos = -1
            btConfirm.alpha = 0.4f
        }

    }

    override fun tellMeLayout(): Int {
        return R.layout.activity_call_quality_feedback
    }

    override fun needToolBar(): Boolean {
        return false
    }


    fun showError(msg: String) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses any open dialog so it does not outlive the activity window.
        if (rxDialogEditSureCancel != null && rxDialogEditSureCancel!!.isShowing){
            rxDialogEditSureCancel!!.dismiss()
            rxDialogEditSureCancel = null
        }
        // Disposing the countdown stops its completion from calling finish on an activity that is
        // already destroyed.
        cancelFinishUpdate()
    }

}
