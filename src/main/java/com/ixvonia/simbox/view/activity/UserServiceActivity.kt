/*
 * Lists the user's devices with their subscription state and routes a tapped row to the matching
 * service screen. initView sets up the toolbar, the adapter and the RecyclerView, then calls the
 * presenter's queryLocalDeviceServices. showDataView fills the list and showEmptyLayout shows the
 * empty state. A row tap runs a coroutine on mainScope. If the device's imei is in the MiFi list
 * it opens MiFiServiceActivity. Otherwise it does nothing for devices where isForeverService is
 * true, and opens SimboxServiceActivity for the rest. The nested adapter turns each state code
 * into the row's status text.
 */
package com.ixvonia.simbox.view.activity

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.subscription.util.UserSubscriptionUtil
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.UserServicePresenter
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.view.custom.ToolBar

import kotlinx.android.synthetic.main.activity_user_service.*
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.jetbrains.anko.startActivity

class UserServiceActivity : BaseMvpActivity<UserServiceActivity,UserServicePresenter>() {
    /**
     * Created in initView; the click handler reads rows from it by position.
     */
    var adapter: UserSrviceAdapter? = null

    override fun tellMeLayout() = R.layout.activity_user_service
    
    override fun getPresenterClass() = UserServicePresenter::class.java

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        findViewById<ToolBar>(R.id.mToolBar).showLeftImage(R.mipmap.back) {
            onBackPressed()
        }
        findViewById<ToolBar>(R.id.mToolBar).setTitle(R.string.my_service)
        adapter = UserSrviceAdapter(R.layout.activity_user_service_item)
        adapter?.setOnItemClickListener { _, _, pos ->
            val item = this.adapter?.getItem(pos)
            mainScope.launch {
                // The async block is awaited at once, so the MiFi check finishes before the branch
                // runs. If item is null, the template yields the text "null" for the membership
                // test.
                val isMiFiDevice = async {
                    "${item?.imei}" in DeviceManager.getMiFiDeviceImeiList()
                }.await()
                if (isMiFiDevice) {
                    startActivity<MiFiServiceActivity>()
                } else {
                    val imei = this@UserServiceActivity.adapter?.getItem(pos)?.imei
                    // Uses the same isForeverService test that hides the row's arrow in the
                    // adapter, so rows without an arrow do not navigate.
                    if (UserSubscriptionUtil.isForeverService(imei)) {
                        return@launch
                    }
                    // The intent is built with the application context but started through this
                    // activity's startActivity, so no new-task flag is needed.
                    val intent = Intent(SimboxApp.instance,
                            SimboxServiceActivity::class.java)
                    intent.putExtra("imei", "${item?.imei}")
                    // The "from" extra tells SimboxServiceActivity which screen opened it.
                    intent.putExtra("from", "UserServiceActivity")
                    startActivity(intent)
                }
            }
        }

        val mLayoutManager = LinearLayoutManager(this)
        rvSimBox.layoutManager = mLayoutManager
        // Fixed size tells RecyclerView that its own size does not change with the adapter
        // contents, so data changes do not trigger a relayout of the list's bounds.
        rvSimBox.setHasFixedSize(true)
        rvSimBox.adapter = adapter
        mPresenter?.queryLocalDeviceServices()
    }

    /**
     * The empty state hides both the list and the error layout, so only layoutEmpty is visible.
     */
    fun showEmptyLayout() {
        rvSimBox.visibility = View.GONE
        layoutEmpty.visibility = View.VISIBLE
        layoutError.visibility = View.GONE
        request.setOnClickListener {
        }
    }

    fun showDataView(param: List<UserSubscriptionUtil.DeviceServiceState>){
        layoutEmpty.visibility = View.GONE
        layoutError.visibility = View.GONE
        rvSimBox.visibility = View.VISIBLE
        // replaceData swaps the whole list for the new states and refreshes the rows.
        adapter?.replaceData(param)
        request.setOnClickListener {
        }
    }

    class UserSrviceAdapter(@LayoutRes layoutResId: Int) :
        BaseQuickAdapter<UserSubscriptionUtil.DeviceServiceState, BaseViewHolder>(layoutResId) {

        /**
         * The name falls back to the imei when getDeviceName returns null. States 1 and 4 both
         * show the not_buy text and state 3 shows not_activated. State 2 builds styled validity
         * text from the row's service. Any other state, null included, leaves the empty builder,
         * so tvService shows nothing. For example, state 3 gives the not_activated string.
         */
        override fun convert(helper: BaseViewHolder?, item: UserSubscriptionUtil.DeviceServiceState?) {
            Timber.d("$item")
            val state = item?.state
            
            var deviceName = UserSubscriptionUtil.getDeviceName(item?.imei) ?:  item?.imei
            
            var subscriptionStr: SpannableStringBuilder = SpannableStringBuilder.valueOf("")
            when(state) {
                1 -> {
                    subscriptionStr.clear()
                    subscriptionStr = subscriptionStr.append(SimboxApp.instance.getString(R.string.not_buy))
                }
                2 -> {
                    subscriptionStr.clear()
                    // The label is current_goods_valid_time formatted with an empty argument, and
                    // getSpanner combines it with the builder, the amber color and the service.
                    val timeStr = item?.service?.let { UserSubscriptionUtil.getSpanner(SimboxApp.instance.getString(R.string.current_goods_valid_time,""), subscriptionStr,R.color.color_fff5a829, it) }
                    subscriptionStr = timeStr!!
                }
                3 -> {
                    subscriptionStr.clear()
                    subscriptionStr = subscriptionStr.append(SimboxApp.instance.getString(R.string.not_activated))
                }
                4 -> {
                    subscriptionStr.clear()
                    subscriptionStr = subscriptionStr.append(SimboxApp.instance.getString(R.string.not_buy))
                }
            }
            helper?.setText(R.id.tvSimBox, deviceName)
            helper?.setText(R.id.tvService, subscriptionStr)
            // The arrow is shown only on rows whose tap can lead to a service screen.
            if (UserSubscriptionUtil.isForeverService(item?.imei)) {
                helper?.setVisible(R.id.ivArrow, false)
            } else {
                helper?.setVisible(R.id.ivArrow, true)
            }
        }

    }
}
