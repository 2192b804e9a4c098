/*
 * Screen for editing the rules of a CallSecretary passed in the "data" intent extra, which hands
 * the saved object back to the caller. The rules are listed in a CustomInterceptionAdapter.
 * Tapping a rule asks the presenter for custom options, and these come back through
 * showCustomInterceptionRules as a dialog. Picking an option writes into the tapped rule and
 * redraws the list. Confirm passes the CallSecretary to the presenter, and
 * saveCallSecretarySuccess closes the screen with the result.
 */
package com.ixvonia.simbox.view.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.callsecretary.adapter.CustomInterceptionAdapter
import com.ixvonia.simbox.business.callsecretary.bean.CallSecretary
import com.ixvonia.simbox.business.callsecretary.bean.CallSecretaryRule
import com.ixvonia.simbox.business.callsecretary.bean.CustomInterceptionRule
import com.ixvonia.simbox.business.callsecretary.view.CustomInterceptionRuleDialog
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.CustomInterceptionPresenter
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils

class CustomInterceptionActivity : BaseMvpActivity<CustomInterceptionActivity, CustomInterceptionPresenter>() {

    private var adapter: CustomInterceptionAdapter? = null
    /**
     * Read from the intent in initView. Confirm dereferences it with !!, so the screen needs the
     * "data" extra.
     */
    private var callSecretary: CallSecretary? = null

    override fun needToolBar(): Boolean {
        return false
    }

    override fun getPresenterClass(): Class<CustomInterceptionPresenter> {
        return CustomInterceptionPresenter::class.java
    }

    override fun tellMeLayout(): Int {
        return R.layout.activity_custom_interception
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)

        findViewById<TextView>(R.id.mTvCancel).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.mTvConfirm).setOnClickListener {
            // Skips saving while the confirm button is disabled.
            if (findViewById<TextView>(R.id.mTvConfirm).isEnabled) {
                mPresenter?.saveCallSecretary(callSecretary!!)
            }
        }

        mPresenter?.getCustomInterceptionRules(null)
        callSecretary = intent.getSerializableExtra("data") as CallSecretary?
        adapter = CustomInterceptionAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter?.setNewData(callSecretary?.rules)
        adapter?.setCallSecretaryClickListener(object :CustomInterceptionAdapter.CallSecretaryClickListener{
            override fun onClick(callSecretaryRule: CallSecretaryRule) {
                // Passes the tapped rule so the presenter can return it with the options, and the
                // dialog can then update it.
                mPresenter?.getCustomInterceptionRules(callSecretaryRule)
            }
        })
    }

    /**
     * UI显示错误信息
     */
    fun showError(msg: String) {
        ToastUtils.makeToastOnUIShort(msg)
    }

    /**
     * 显示自定义拦截规则
     */
    fun showCustomInterceptionRules(callSecretaryRule: CallSecretaryRule?, rules: List<CustomInterceptionRule>) {
        // The dialog gets the rule's current value. Both the rule and its value must be non-null,
        // or !! throws here.
        CustomInterceptionRuleDialog(mActivity, callSecretaryRule?.value!!, rules)
                .setOnCustomInterceptionRuleListener(object : CustomInterceptionRuleDialog.OnCustomInterceptionRule {
                    override fun onClick(customInterceptionRule: CustomInterceptionRule) {
                        // Updates the tapped rule object in place, with the code as its value and
                        // the name as its displayValue. Every row is then refreshed because no
                        // position is known.
                        callSecretaryRule.value = customInterceptionRule.code
                        callSecretaryRule.displayValue = customInterceptionRule.name
                        adapter?.notifyDataSetChanged()
                    }
                })
    }

    /**
     * UI显示保存callSecretary
     */
    fun saveCallSecretarySuccess(callSecretary: CallSecretary) {
        val intent=Intent()
        intent.putExtra("data", callSecretary)
        // The caller receives result code 1000 and the saved CallSecretary under the same "data"
        // key used for input.
        setResult(1000,intent)
        finish()
    }

    /**
     * 保存callSecretary失败
     */
    fun saveCallSecretaryFailure() {

    }
}
