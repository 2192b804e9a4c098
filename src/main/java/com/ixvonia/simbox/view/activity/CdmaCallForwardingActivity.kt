/*
 * Sets or cancels one CDMA call forwarding type for the SIM whose imsi, title and cfType come from
 * the launching intent. initView builds one reusable dialog. The confirm row opens it, and its
 * onDone sends the type and number to the presenter's setCallForward. The cancel row calls
 * cancelCallForward directly. Picking a number opens CallForwardSelectNumberActivity with request
 * code 200, and onActivityResult reopens the same dialog with the returned number.
 */
package com.ixvonia.simbox.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import com.ixvonia.simbox.R
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.CdmaCallForwardingPresenter
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.view.custom.ToolBar
import com.ixvonia.simbox.widget.SettingCallForwardingDialog

class CdmaCallForwardingActivity : BaseMvpActivity<CdmaCallForwardingActivity, CdmaCallForwardingPresenter>() {
    /**
     * Kept as text: cancelCallForward passes it on unchanged, and it is parsed to Int only when
     * the dialog is shown.
     */
    private var cfType: String = ""
    private var title: String = ""
    private var imsi: String = ""
    private var dialog: SettingCallForwardingDialog? = null

    override fun getPresenterClass(): Class<CdmaCallForwardingPresenter> {
        return  CdmaCallForwardingPresenter::class.java
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        findViewById<ToolBar>(R.id.mToolBar).showLeftImage(R.mipmap.back, View.OnClickListener {
            onBackPressed()
        })
        // The extras are read before either row gets a listener, so the handlers find imsi, title
        // and cfType already set.
        initArgs(intent)
        // One instance is kept in a field so that onActivityResult can show this same dialog again
        // with the picked number.
        dialog = SettingCallForwardingDialog()
            .setCancel(true)
            .setTouchOutSideCancel(true)
            .setEditDone(false)
            .setOnItemClickListener(object :
                SettingCallForwardingDialog.OnItemClickListener {
                // Both arguments go unused; only imsi is passed to the picker, and the dialog is
                // dismissed while the picker is open.
                override fun onSelect(cfType: Int, phoneNumber: String) {
                    val intent = Intent(mContext, CallForwardSelectNumberActivity::class.java)
                    intent.putExtra("imsi", imsi)
                    // The picked number comes back in onActivityResult with request code 200
                    startActivityForResult(intent, 200)
                    dialog?.dismiss()
                }

                override fun onDone(cfType: Int, phoneNumber: String) {
                    // The dialog's Int type is sent as text, the same form cancelCallForward uses.
                    mPresenter?.setCallForward(imsi, cfType.toString(), phoneNumber)
                    dialog?.dismiss()
                }

                override fun onUpdate(cfType: Int, phoneNumber: String) {
                }

                override fun onClose(cfType: Int, phoneNumber: String) {
                }
            })
        findViewById<LinearLayout>(R.id.callFrowardingConfirm).setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                showCallForwardDialog()
            }

        })

        findViewById<LinearLayout>(R.id.callFrowardingCancel).setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                cancelCallForward()
            }

        })
    }

    private fun initArgs(intent: Intent) {
        imsi = intent.getStringExtra("imsi")
        title = intent.getStringExtra("title")
        cfType = intent.getStringExtra("cfType")
    }
    private fun showCallForwardDialog() {
        // Title and subtype are applied again on every show.
        dialog?.setTitle(title)?.setSubType(cfType.toInt())
        dialog?.showDialog(supportFragmentManager)
    }
    private fun cancelCallForward() {
        mPresenter?.cancelCallForward(imsi, cfType)
    }

    override fun tellMeLayout(): Int {
        return R.layout.activity_cdma_call_forwarding
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result for request 200 that carries data is handled; every result
        // still reaches super.
        if (requestCode === 200 && resultCode === Activity.RESULT_OK && data != null) {
            val phoneNumber = data.getStringExtra(CallForwardSelectNumberActivity.TELNUMBER)
            // The dialog is dismissed, given the number and shown again, so it comes back with the
            // number in its edit field.
            dialog?.dismiss()
            dialog?.setEditText(phoneNumber)
            dialog?.showDialog(supportFragmentManager)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

}
