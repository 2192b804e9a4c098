/*
 * Builds the personal page: the user's avatar and name, a ListView of bound devices, a header row
 * for the user-service entry, a footer of actions, and a reusable loading dialog. initView wires
 * things in a fixed order: initListView attaches the header and footer, initDeviceListAdapter
 * installs an empty DeviceListAdapter, then click handlers are bound and the presenter is asked
 * for the avatar. Public methods let other code switch between the empty layout and the list,
 * between the two copies of the user-service entry, and show or hide loading.
 */
package com.ixvonia.simbox.view.fragment

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.adapter.DeviceListAdapter
import com.ixvonia.simbox.business.box.bean.DeviceWithCards
import com.ixvonia.simbox.imagepicker.BitmapTools
import com.ixvonia.simbox.mvp.BaseMvpFragment
import com.ixvonia.simbox.presenter.FeedbackPresenter
import com.ixvonia.simbox.presenter.PersonalPresenter
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.filterNull
import com.ixvonia.simbox.util.formatNumber
import com.ixvonia.simbox.util.readyGo
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.PrivacyStringUtil
import com.ixvonia.simbox.view.activity.DeviceDetailsActivity
import com.ixvonia.simbox.view.activity.FeedbackActivity
import com.ixvonia.simbox.view.activity.FirmwareUpdateActivity
import com.ixvonia.simbox.view.activity.HomeActivity
import com.ixvonia.simbox.view.activity.PersonalInfoActivity
import com.ixvonia.simbox.view.activity.UserServiceActivity
import com.ixvonia.simbox.view.custom.EmptyView

@Deprecated("Deprecated")
class PersonalFragment : BaseMvpFragment<PersonalFragment, PersonalPresenter>() {

    /**
     * Badge inside the list footer, assigned in initListView; null before initView runs.
     */
    var vFootViewBadge:View? = null
    /**
     * Created on the first showLoading call and kept afterwards, so later calls reuse the same
     * dialog.
     */
    private var loadingDialog: Dialog? = null
    override fun getPresenterClass(): Class<PersonalPresenter> {
        return PersonalPresenter::class.java
    }

    override fun needToolBar(): Boolean {
        return false
    }

    override fun tellMeLayout(): Int {
        return R.layout.fragment_personal
    }

    override fun initView(savedInstanceState: Bundle?) {
        // ListView on older Android versions accepts header and footer views only before
        // setAdapter, so initListView must run before initDeviceListAdapter; it also sets
        // llMyService2 and lineTip, which showUserServiceViewByDataHas uses at the end.
        initListView()
        initDeviceListAdapter()
        val imgHeader = requireView().findViewById<ImageView?>(R.id.imgHead)
        imgHeader.setOnClickListener {
            // When the fragment has no activity, the click does nothing instead of starting
            // PersonalInfoActivity.
            readyGo(
                activity ?: return@setOnClickListener,
                Intent(activity, PersonalInfoActivity::class.java)
            )
        }
        val llGuide = requireView().findViewById<RelativeLayout>(R.id.llGuide)
        llGuide.setOnClickListener(
            InitViewGuideClickListener
        )
        requireView().findViewById<EmptyView>(R.id.emptyView).bindDevice(View.OnClickListener {
            (parentActivity as HomeActivity?)?.requestCameraToBindDevice()
        })
        // A "PHONE" login shows the number built from countryCode and userCode; any other login
        // type shows userCode passed through PrivacyStringUtil.getPrivacyEmail.
        val loginType = UKSDKManager.userManager.userInfo.loginType
        when(loginType){
            "PHONE"->{
                val name = requireView().findViewById<TextView>(R.id.tvName)
                name.text = formatNumber(UKSDKManager.userManager.userInfo.countryCode, UKSDKManager.userManager.userInfo.userCode)
            }
            else->{
                val name = requireView().findViewById<TextView>(R.id.tvName)
                name.text = PrivacyStringUtil. getPrivacyEmail( UKSDKManager.userManager.userInfo.userCode)
            }
        }
        val llMyService = requireView().findViewById<LinearLayout?>(R.id.llMyService)
        llMyService.setOnClickListener {
            Timber.d("llMyService clicked")

            LogUtils.d("setOnClickListener")
            val intent = Intent(activity, UserServiceActivity::class.java)
            readyGo(activity ?: return@setOnClickListener, intent)
        }

        val version = SimboxApp.instance.version
        // The feedback entry stays visible only when the app version name contains a hyphen;
        // otherwise it is hidden, though its click listener is still attached below.
        if (!version.contains("-")){
            val problemFeedback = requireView().findViewById<TextView>(R.id.problem_feedback1)
            problemFeedback.visibility = View.GONE
        }
        val problemFeedback1 = requireView().findViewById<TextView>(R.id.problem_feedback1)
        problemFeedback1.setOnClickListener {
            //测试版本时，启动意见反馈的临时页面
            val intent = Intent()
            intent.setClass(activity, FeedbackActivity::class.java)
            // Tags the request as test feedback so FeedbackActivity gets FEEDBACK_TYPE_TEST.
            intent.putExtra(FeedbackPresenter.FEEDBACK_TYPE, FeedbackPresenter.FEEDBACK_TYPE_TEST)
            readyGo(activity ?: return@setOnClickListener, intent)
        }
        val ivKefu = requireView().findViewById<RelativeLayout?>(R.id.ivKefu)
        ivKefu.setOnClickListener {
            Timber.d("ivKefu clicked")
            // The customer-service screen is opened by the presenter; nothing happens if the
            // presenter is null.
            mPresenter?.openEaseService()
        }
        mPresenter?.getHeader()

        // Starts with the in-page service row visible and the list-header copy hidden.
        showUserServiceViewByDataHas(false)
    }

    /**
     * Shows exactly one of two user-service entries: true hides llMyService and viewLine and shows
     * llMyService2 and lineTip in the list header, false does the reverse. Before initListView has
     * run, the header views are null and only the in-page views change.
     */
    fun showUserServiceViewByDataHas(hasData: Boolean) {

        if (hasData){
            val llUserService = requireView().findViewById<LinearLayout>(R.id.llMyService)
            llUserService.visibility = View.GONE
            val viewLine = requireView().findViewById<View>(R.id.viewLine)
            viewLine.visibility = View.GONE
            llMyService2?.visibility = View.VISIBLE
            lineTip?.visibility = View.VISIBLE
        }else{
            val llUserService = requireView().findViewById<LinearLayout>(R.id.llMyService)
            llUserService.visibility = View.VISIBLE
            val viewLine = requireView().findViewById<View>(R.id.viewLine)
            viewLine.visibility = View.VISIBLE
            llMyService2?.visibility = View.GONE
            lineTip?.visibility = View.GONE
        }
    }

    var llMyService2: View? = null
    var lineTip: View?=null
    /**
     * Assigned in initDeviceListAdapter; reading it earlier throws.
     */
    lateinit var adapter: DeviceListAdapter

    /**
     * Shows the empty-state scroll layout in place of the device list; showDataView does the
     * opposite.
     */
    fun showEmptyView() {
        val emptyLayout = requireView().findViewById<ScrollView>(R.id.emptyLayout)
        emptyLayout.visibility = View.VISIBLE
        val listView = requireView().findViewById<ListView>(R.id.listView)
        listView.visibility = View.GONE
    }

    fun showDataView() {
        val emptyLayout = requireView().findViewById<ScrollView>(R.id.emptyLayout)
        emptyLayout.visibility = View.GONE
        val listView = requireView().findViewById<ListView>(R.id.listView)
        listView.visibility = View.VISIBLE
    }

    private fun initListView() {
        // The page starts in the empty state until showDataView is called.
        showEmptyView()
        // The inflated view becomes the list's header row, so it scrolls with the devices and
        // takes list position 0.
        val viewMy = layoutInflater.inflate(R.layout.dev_tip, null)
        llMyService2 = viewMy.findViewById(R.id.llMyService2)
        llMyService2?.setOnClickListener {
            val intent = Intent(activity, UserServiceActivity::class.java)
            readyGo(activity ?: return@setOnClickListener, intent)
        }
        lineTip = viewMy.findViewById(R.id.lineTip)
        requireView().findViewById<View>(R.id.viewLine).visibility = View.VISIBLE
        requireView().findViewById<ListView>(R.id.listView).addHeaderView(viewMy)
        val view = layoutInflater.inflate(R.layout.dev_footview, null)
        view.findViewById<RelativeLayout>(R.id.bindDevice).setOnClickListener {
            (parentActivity as HomeActivity?)?.requestCameraToBindDevice()
        }
        view.findViewById<LinearLayout>(R.id.llGuide1).setOnClickListener(
            InitListViewGuideClickListener
        )
        // Footer holds bind-device, guide and feedback actions and sits after the last device.
        requireView().findViewById<ListView>(R.id.listView).addFooterView(view)
        //测试版本时，启动意见反馈的临时页面
        val version = SimboxApp.instance.version
        // Same hyphen check as in initView, here for the footer's own feedback entry.
        if (!version.contains("-")){
            val problemFeedback = view.findViewById<TextView>(R.id.problem_feedback)
            problemFeedback.visibility = View.GONE
        }
        val problemFeedback = view.findViewById<TextView>(R.id.problem_feedback)
        problemFeedback.setOnClickListener {
            //测试版本时，启动意见反馈的临时页面
            val intent = Intent()
            intent.setClass(activity, FeedbackActivity::class.java)
            intent.putExtra(FeedbackPresenter.FEEDBACK_TYPE, FeedbackPresenter.FEEDBACK_TYPE_TEST)
            readyGo(activity ?: return@setOnClickListener, intent)
        }
        vFootViewBadge = view.findViewById(R.id.vFootViewBadge)

    }


    private fun initDeviceListAdapter() {
        val mData = mutableListOf<DeviceWithCards>()
        // Starts with an empty list that the adapter holds, and needs mContext to be non-null at
        // this point.
        adapter = DeviceListAdapter(mContext!!, mData)
        requireView().findViewById<ListView>(R.id.listView).adapter = adapter
        requireView().findViewById<ListView>(R.id.listView).setOnItemClickListener { parent, view, position, id ->
            val listView: ListView = requireView().findViewById(R.id.listView)
            // Header and footer rows are not devices
            if (position == 0 || position == adapter.count + 1) {
                return@setOnItemClickListener
            }
            // Positions count the header row, so the adapter index is position minus
            // headerViewsCount; with 3 devices, positions 1 to 3 map to items 0 to 2 and position
            // 4 is the footer.
            val cards = adapter.getItem(position - listView.headerViewsCount)
            // An update_status of "1" opens the firmware update screen; any other value, including
            // null after filterNull, opens device details. Either way the device imei is passed as
            // the "imei" extra.
            if (filterNull(cards.deviceModel.update_status) == "1") {
                val intent = Intent(activity, FirmwareUpdateActivity::class.java)
                intent.putExtra("imei", cards.deviceModel.imei)
                readyGo(activity ?: return@setOnItemClickListener, intent)
            } else {
                val intent = Intent(activity, DeviceDetailsActivity::class.java)
                intent.putExtra("imei", cards.deviceModel.imei)
                readyGo(activity ?: return@setOnItemClickListener, intent)
            }
        }
    }

    /**
     * If the dialog already exists, it is only shown again and this call's cancel flag is ignored;
     * otherwise a new dialog is created with cancel used for both cancel options.
     */
    fun showLoading(cancel: Boolean) {
        if (loadingDialog != null) {
            loadingDialog!!.show()
            return
        }
        loadingDialog = DialogUtil.createLoadingDialog(
            mContext,
            "",
            cancel, cancel
        )
    }

    /**
     * Same as showLoading(cancel) with both cancel options set to true when the dialog is first
     * created.
     */
    fun showLoading() {
        if (loadingDialog != null) {
            loadingDialog!!.show()
            return
        }
        loadingDialog = DialogUtil.createLoadingDialog(
            mContext,
            "",
            true, true
        )
    }

    fun hideLoading() {
        if (loadingDialog != null) {
            // The dialog is dismissed but kept, so the next showLoading shows it again instead of
            // creating a new one.
            loadingDialog!!.dismiss()
        }
    }


    fun setHeader(bitmap: Bitmap) {
        val imgHead = requireView().findViewById<ImageView>(R.id.imgHead)
        // The avatar is drawn from a rounded copy made by BitmapTools.toRound.
        imgHead.setImageBitmap(BitmapTools.toRound(bitmap))
    }
}
