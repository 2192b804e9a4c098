/*
 * Shows whether mobile data is on for the device named by the "imei" extra, and lets the user
 * switch it and open the screen for choosing the data SIM. The switch controls whether the
 * default-SIM row looks enabled. Once mSwitchActuonEnable is true, the switch also triggers
 * presenter calls that turn the network on or off. viewAction sets the switch from outside without
 * causing those calls. Tapping the default-SIM row opens SelectDataNetworkSimCardActivity, and the
 * imsi it returns goes to the presenter to look up that card.
 */
package com.ixvonia.simbox.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import com.ixvonia.simbox.R
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.SetUpDataNetWorkPresenter
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import kotlinx.android.synthetic.main.activity_set_up_data_network.*

class SetUpDataNetworkActivity : BaseMvpActivity<SetUpDataNetworkActivity, SetUpDataNetWorkPresenter>() {

    var imei: String? = null
    var mNetWorkStatus: Boolean = false;
    // Stays false until viewAction first runs, so switch changes before then only restyle the row
    // and send nothing to the presenter.
    var mSwitchActuonEnable = false;

    override fun getPresenterClass(): Class<SetUpDataNetWorkPresenter> {
        return SetUpDataNetWorkPresenter::class.java;
    }

    override fun initView(savedInstanceState: Bundle?) {

        StatusBarUtil.StatusBarLightMode(this)
        mToolBar.showLeftImage(R.mipmap.back, object : View.OnClickListener {
            override fun onClick(p0: View?) {
                onBackPressed()
            }
        })
        mToolBar.setTitle(R.string.setup_data_network)

        imei = intent.getStringExtra("imei");
        mNetWorkStatus = intent.getBooleanExtra("mNetWorkStatus", false);
        // This is set before the listener below is attached, so the initial value causes no
        // presenter call.
        switch_btn?.setChecked(mNetWorkStatus);
        llMobileNetwork.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Toggling the switch fires its change listener, so tapping this row acts the same
                // as tapping the switch.
                switch_btn?.apply { setChecked(!isChecked) }
            }
        })
        llDefultSimCard.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                var intent =
                    Intent(mActivity, SelectDataNetworkSimCardActivity::class.java);
                intent.putExtra("imei", imei);
                // onActivityResult matches this request code 200 along with result code 200.
                mActivity.startActivityForResult(intent, 200)
            }
        })

        switch_btn?.let {
            // Brings the row's styling in line with the starting switch state, since the listener
            // will only react to later changes.
            setDefultSimCard(it.isChecked)

            it.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(p0: CompoundButton?, isChecked: Boolean) {
                    setDefultSimCard(isChecked)
                    if (mSwitchActuonEnable) {
                        if (isChecked) {
                            mPresenter?.OnNetWork(imei!!);
                        } else {
                            mPresenter?.OffNetWork(imei!!);
                        }
                    }

                }
            })
        }

        // Needs the "imei" extra; if it is missing, the !! throws here.
        mPresenter?.querySimNetworkInfo(imei!!);
    }

    // Only enables or disables and recolours the default-SIM row; it never changes the switch or
    // calls the presenter.
    fun setDefultSimCard(state: Boolean) {
        if (state) {
            llDefultSimCard?.setEnabled(true);
            tvDefultSimCard?.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.default_text_color
                )
            );
            tvDefultSimCardName?.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.light_text_color
                )
            );
        } else {
            llDefultSimCard?.setEnabled(false);
            tvDefultSimCard?.setTextColor(ContextCompat.getColor(this, R.color.hint_text_color));
            tvDefultSimCardName?.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.hint_text_color
                )
            );
        }
    }

    override fun tellMeLayout(): Int {
        return R.layout.activity_set_up_data_network
    }

    fun viewAction(enable: Boolean) {
        // Clearing the flag around the setChecked calls stops the listener from sending this
        // outside state back to the presenter as OnNetWork or OffNetWork. The flag is set again at
        // the end, so later user toggles do reach the presenter.
        mSwitchActuonEnable = false;
        if (enable) {
            setDefultSimCard(true);
            switch_btn.setChecked(true);
        } else {
            setDefultSimCard(false);
            switch_btn.setChecked(false);
            tvDefultSimCardName.setText("")
            // With data off, the shown card name is cleared and the default card info is requested
            // again for the same imei.
            mPresenter?.queryDefaultSimCardInfo(imei!!)
        }
        mSwitchActuonEnable = true;
    }

    fun showError(msg: String) {
        ToastUtils.makeToastOnUIShort(msg)
    }

    fun setName(msg: String) {
        tvDefultSimCardName.setText(msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 200 && resultCode ==200  && data!=null){
            // The !! throws if the result has no "imsi" extra;
            // SelectDataNetworkSimCardActivity.setResult puts one in.
            var imsi = data.getStringExtra("imsi")!!
            mPresenter?.querySimCardInfo(imsi)
        }
    }
}
