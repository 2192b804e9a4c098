/*
 * Shows the personal page: the account header, the user's SIM cards, bound devices, a banner
 * carousel, menu entries and badges. `initView` builds both adapters first, then `initData` asks
 * `PersonalPresenterV2` for each piece of data. Public methods such as `queryCardsSuccess`,
 * `showViewByDevicesData`, `showBannerView` and `setHeader` then push results into the views. The
 * card filter is shared between the `cbHideSimCard` listener and `queryCardsSuccess` through
 * `allCards` and the global `StateConstants.showAllCards` flag. The member-home entry is driven by
 * two shared-preference flags, and a one-time highlight overlay is added on the first layout after
 * that entry is shown.
 */
package com.ixvonia.simbox.view.fragment

import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.adapter.AllCardListAdapter
import com.ixvonia.simbox.adapter.PersonalDeviceListAdapter
import com.ixvonia.simbox.aop.OperateSimboxMethodUtils
import com.ixvonia.simbox.business.banner.bean.BannerDatasResponse
import com.ixvonia.simbox.business.box.bean.DeviceWithCards
import com.ixvonia.simbox.business.trafficshare.bean.CardProfessionState
import com.ixvonia.simbox.constants.StateConstants
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.constants.KeyCode
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.imagepicker.BitmapTools
import com.ixvonia.simbox.keyboard.DisplayUtils
import com.ixvonia.simbox.mvp.BaseMvpFragment
import com.ixvonia.simbox.presenter.PersonalPresenterV2
import com.ixvonia.simbox.bean.DataTransfer
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.PrivacyStringUtil
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.SizeUtils
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.formatNumber
import com.ixvonia.simbox.util.readyGo
import com.ixvonia.simbox.view.activity.CallSecretaryActivity
import com.ixvonia.simbox.view.activity.DataTrafficShareActivity
import com.ixvonia.simbox.view.activity.DeviceDetailsActivity
import com.ixvonia.simbox.view.activity.FAQActivity
import com.ixvonia.simbox.view.activity.HomeActivity
import com.ixvonia.simbox.view.activity.MemberHomeActivity
import com.ixvonia.simbox.view.activity.MiFiDeviceSettingActivity
import com.ixvonia.simbox.view.activity.MiFiServiceActivity
import com.ixvonia.simbox.view.activity.PermissionControllerActivity
import com.ixvonia.simbox.view.activity.PermissionOperationGuideActivity
import com.ixvonia.simbox.view.activity.PersonalInfoActivity
import com.ixvonia.simbox.view.activity.SettingActivity
import com.ixvonia.simbox.view.activity.SimCardSettingActivity
import com.ixvonia.simbox.view.activity.SystemMessageActivity
import com.ixvonia.simbox.view.custom.recyclerviewdivider.HorizontalDividerItemDecoration
import com.ixvonia.simbox.widget.IndicatorView
import com.youth.banner.loader.ImageLoader
import kotlinx.android.synthetic.main.fragment_personal_ui.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.support.v4.startActivity

/**
 * Binds itself to `PersonalPresenterV2` through the MVP base class; the presenter is reached
 * through `mPresenter` and may be null, so every call on it is null-safe.
 */
class PersonalFragmentV2 : BaseMvpFragment<PersonalFragmentV2, PersonalPresenterV2>() {

    /**
     * Created on the first `showLoading` call and then kept, so later calls reuse the same dialog
     * instead of building a new one.
     */
    private var loadingDialog: Dialog? = null
    var cardInfoAdapter: AllCardListAdapter? = null
    var deviceListAdapter: PersonalDeviceListAdapter? = null
    /**
     * Holds the last full, unfiltered card list; the usable-only view is recomputed from it each
     * time rather than stored.
     */
    var allCards: List<CardInfoModel>? = null

    override fun getPresenterClass(): Class<PersonalPresenterV2> =
        PersonalPresenterV2::class.java


    /**
     * Clears `mNeedLazyInitView` before `super.onViewCreated` runs, so the value is already in
     * place when the base implementation executes.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mNeedLazyInitView = false
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Order matters: the adapters must exist before the presenter delivers results, and click
     * listeners attached with `?.` on the adapters would silently do nothing if the adapters were
     * still null.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initView()
        initData()
        initClickListener()
    }

    private fun initData() {
        mPresenter?.showPermissionBadge()
        mPresenter?.getHeader()
        mPresenter?.getCardInfo()
        mPresenter?.getDeviceWithCards()
        mPresenter?.getBanner()
        mPresenter?.getHasMiFiDevice()
        mPresenter?.hasDeviceSupportSecretary()
        mPresenter?.getBindDeviceCount()
        mPresenter?.getMemberHome()
    }

    private fun initView() {
        // Phone logins show the number built from country code and user code; every other login
        // type shows the user code passed through `PrivacyStringUtil.getPrivacyEmail`.
        when (UKSDKManager.userManager.userInfo.loginType) {
            "PHONE" -> {
                tvAccountHead?.text = formatNumber(
                        UKSDKManager.userManager.userInfo.countryCode,
                        UKSDKManager.userManager.userInfo.userCode
                )
            }
            else -> {
                tvAccountHead?.text = PrivacyStringUtil.getPrivacyEmail(
                        UKSDKManager.userManager.userInfo.userCode
                )
            }
        }

        // With nested scrolling off, the list does not dispatch nested scroll events to a
        // scrolling parent; with focusable-in-touch-mode off, it does not take focus when touched.
        rvMySimCard.isNestedScrollingEnabled = false
        rvMySimCard.isFocusableInTouchMode = false

        rvDeviceList.isNestedScrollingEnabled = false
        rvDeviceList.isFocusableInTouchMode = false

        // Inflated with a null root, so any `layout_*` attributes on the footer's root element are
        // not turned into layout params by the inflater.
        val deviceFooterView = layoutInflater.inflate(R.layout.fragment_personal_content_foot, null)

        this.cardInfoAdapter = AllCardListAdapter()
        rvMySimCard?.layoutManager = LinearLayoutManager(mContext)
        // The card list divider is inset 15 dp on the left only; the device list divider below has
        // no margin.
        rvMySimCard.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(requireContext())
                        .color(Color.parseColor("#E0E0E0"))
                        .margin(SizeUtils.dp2px(15f), 0)
                        .sizeResId(R.dimen.recycler_view_divider_size)
                        .build()
        )
        rvMySimCard.adapter = cardInfoAdapter

        this.deviceListAdapter = PersonalDeviceListAdapter()
        // The footer must be added before `initClickListener` runs, because `footerLayout` is only
        // available after `addFooterView`.
        deviceListAdapter?.addFooterView(deviceFooterView)
        rvDeviceList?.layoutManager = LinearLayoutManager(mContext)
        rvDeviceList.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(requireContext())
                        .color(Color.parseColor("#E0E0E0"))
                        .sizeResId(R.dimen.recycler_view_divider_size)
                        .build()
        )
        rvDeviceList?.adapter = deviceListAdapter

        close_ad_btn.setOnClickListener {
            hiddenBannerView()
        }
    }

    /**
     * Null or empty data returns early without touching visibility, so whatever banner state was
     * shown before stays as it is.
     */
    fun showBannerView(datas: List<BannerDatasResponse>?) {
        if (datas == null || datas.isEmpty()) {
            return
        }

        // Image URIs are added in the same order as `datas`, so the index the banner listener
        // receives maps directly to `datas[it]`.
        val banners = ArrayList<Any?>()
        datas.forEach {
            banners.add(it.res_uri)
        }
        personal_banner.setImageLoader(object : ImageLoader() {
            override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
                // Both `context` and `imageView` are force-unwrapped, so a null from the banner
                // library throws here. Images are center-cropped, then rounded with an 8 dp corner
                // radius.
                Glide.with(context!!)
                        .load(path)
                        .placeholder(R.mipmap.banner_placeholder)
                        .error(R.mipmap.banner_placeholder)
                        .apply(
                                RequestOptions()
                                        .transform(
                                                CenterCrop(),
                                                RoundedCorners(DisplayUtils.dp2px(context, 8f))
                                        )
                        )
                        .into(imageView!!)
            }
        }).setImages(banners).setDelayTime(3000).setOnBannerListener {
            // Only entries with a non-empty `link_to` react to a tap; the link is passed to
            // `FAQActivity` under the `banner_ad_url` extra.
            if (!datas[it].link_to.isNullOrEmpty()) {
                startActivity<FAQActivity>("banner_ad_url" to datas[it].link_to)
            }
        }.start().startAutoPlay()

        // The layout is made visible only after the banner has been configured and started.
        banner_ad_layout.visibility = View.VISIBLE
    }

    /**
     * Stops autoplay as well as hiding the banner; a later `showBannerView` call rebuilds the
     * banner and starts autoplay again.
     */
    fun hiddenBannerView() {
        banner_ad_layout.visibility = View.GONE
        personal_banner.stopAutoPlay()
    }

    fun showMiFiService(state: Boolean) {
        menuMiFiService.visibility = if (state) View.VISIBLE else View.GONE
    }

    private fun initClickListener() {
        layoutHeadUser?.setOnClickListener {
            activity?.let { act ->
                readyGo(act, Intent(activity, PersonalInfoActivity::class.java))
            }
        }

        layoutKefu?.setOnClickListener {
            Timber.d("ivKefu clicked")
            mPresenter?.openEaseService()
        }

        ivSysMsg?.setOnClickListener {
            operateSysMsgView()
        }

        dataShare?.setOnClickListener {
            Timber.d("dataShare")
            ActivityUtils.startActivity(Bundle(), DataTrafficShareActivity::class.java)
        }

        menuHelp?.setOnClickListener {
            ActivityUtils.startActivity(Bundle(), FAQActivity::class.java)
        }

        // `FLAG_ACTIVITY_REORDER_TO_FRONT` brings an existing `CallSecretaryActivity` in the task
        // to the front instead of stacking a new instance.
        interceptionDial?.setOnClickListener {
            val intent = Intent(parentActivity, CallSecretaryActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            ActivityUtils.startActivity(intent)
        }

        menuPermission?.setOnClickListener {
            Timber.d("menuPermission clicked")
            // The first-open flag is cleared whichever permission screen is chosen next.
            DataTransfer.setFirstOpen(false)
            if (Constants.openPermissionController()) {
                ActivityUtils.startActivity(PermissionControllerActivity::class.java)
            } else {
                ActivityUtils.startActivity(PermissionOperationGuideActivity::class.java)
            }
        }

        menuSetting?.setOnClickListener {
            val intent = Intent(activity, SettingActivity::class.java)
            // `as HomeActivity?` yields null when `parentActivity` is null but throws if the
            // parent is another activity type; in the null case the `imsi` extra is null.
            intent.putExtra("imsi", (parentActivity as HomeActivity?)?.currentImsi)

            activity?.let {
                readyGo(it, intent)
            }
        }

        menuMiFiService?.setOnClickListener {
            startActivity<MiFiServiceActivity>()
        }

        layoutBindDevice?.setOnClickListener {

        }

        menuMemberHome.setOnClickListener {
            startActivity<MemberHomeActivity>("imei" to (parentActivity as HomeActivity?)?.currentImei)
            // Zero animation resources turn off the transition for the `MemberHomeActivity`
            // launch.
            activity?.overridePendingTransition(0, 0)
        }

        // Unchecked shows only cards `cardCanUse` accepts; checked shows `allCards`. For example,
        // with 5 cards of which 2 are unusable, unchecked shows 3 and checked shows 5. The choice
        // is stored in `StateConstants.showAllCards`, so `queryCardsSuccess` reapplies it on the
        // next load.
        cbHideSimCard?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!isChecked) {
                buttonView.text = getString(R.string.show_all_cards)
                StateConstants.showAllCards = false
                val usableCards = allCards?.filter {
                    CardInfoManager.cardCanUse(CardInfoManager.getCardProfessionState(it), it)
                }

                cardInfoAdapter?.setNewData(usableCards)
            } else if (isChecked) {
                buttonView.text = getString(R.string.hide_unavailable_cards)
                StateConstants.showAllCards = true
                cardInfoAdapter?.setNewData(allCards)
            }
        }

        deviceListAdapter?.setOnItemClickListener { adapter, _, position ->
            //跳转到设备详情界面
            val data = adapter.getItem(position) as DeviceWithCards
            // Only the exact type string `SIMBOX` opens `DeviceDetailsActivity`; every other
            // device type goes to `MiFiDeviceSettingActivity`. Both routes pass the device IMEI.
            if("SIMBOX" == data.deviceModel.deviceType){
                val bundle = Bundle()
                bundle.putString("imei", data.deviceModel.imei)
                ActivityUtils.startActivity(bundle,
                    DeviceDetailsActivity::class.java)
            }else{
                startActivity<MiFiDeviceSettingActivity>("imei" to data.deviceModel.imei)

                //去设备设置界面

            }

        }

        cardInfoAdapter?.setOnItemClickListener { adapter, _, position ->
            val data = adapter.getItem(position) as CardInfoModel
            // Checks run in order. A PIN-locked card shows a toast and stops. A card whose IMSI is
            // in the offline list stops silently. Otherwise settings open only if
            // `OperateSimboxMethodUtils.checkCalling()` returns true.
            if (CardInfoManager.getCardProfessionState(data) == CardProfessionState.PinLocking){
                ToastUtils.showShort(R.string.pin_locked_unable_start)
                return@setOnItemClickListener
            }
            if (CardInfoManager.getOffLineImsis().contains(data.imsi)) return@setOnItemClickListener
            if (OperateSimboxMethodUtils.checkCalling()) {
                val bundle = Bundle()
                bundle.putSerializable("cardInfo", data)
                ActivityUtils.startActivity(bundle, SimCardSettingActivity::class.java)
            }
        }

        // The footer and the empty-state `bindDevice` button both lead to the same camera-based
        // binding flow on `HomeActivity`.
        deviceListAdapter?.footerLayout?.setOnClickListener {
            (parentActivity as HomeActivity?)?.requestCameraToBindDevice()
        }
    }

    override fun onResume() {
        super.onResume()
        // Redraws the existing device rows on each resume without fetching new data.
        deviceListAdapter?.notifyDataSetChanged()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Secretary support is re-queried every time the fragment becomes visible, not only once
        // in `initData`.
        mPresenter?.hasDeviceSupportSecretary()
    }

    /**
     * Help and the interception-dial entry are mutually exclusive: exactly one of them is visible
     * at a time.
     */
    fun hasDeviceSupportSecretary(support: Boolean) {
        if (support) {
            menuHelp.visibility = View.GONE
            interceptionDial.visibility = View.VISIBLE
        } else {
            menuHelp.visibility = View.VISIBLE
            interceptionDial.visibility = View.GONE
        }
    }

    fun showViewByDevicesData(datas: List<DeviceWithCards>) {
        // The empty branch hides the list but leaves the adapter's previous data in place; the
        // data is replaced only when a non-empty list arrives.
        if (datas.isEmpty()) {
            rvDeviceList.visibility = View.GONE
            llEmptyDevice.visibility = View.VISIBLE
            bindDevice?.setOnClickListener {
                (parentActivity as HomeActivity?)?.requestCameraToBindDevice()
            }
        } else {
            rvDeviceList.visibility = View.VISIBLE
            llEmptyDevice.visibility = View.GONE
            deviceListAdapter?.setNewData(datas)
        }
    }

    /**
     * The `cancel` flag is used only when the dialog is first created; later calls reuse that
     * dialog whatever `cancel` is. When no dialog exists, this method only assigns the result of
     * `createLoadingDialog` and does not call `show()` itself.
     */
    fun showLoading(cancel: Boolean) {
        if (loadingDialog != null) {
            loadingDialog?.show()
            return
        }

        loadingDialog = DialogUtil.createLoadingDialog(mContext, "", cancel, cancel)

    }

    fun showLoading() {
        if (loadingDialog != null) {
            loadingDialog?.show()
            return
        }
        loadingDialog = DialogUtil.createLoadingDialog(mContext, "", true, true)
    }

    /**
     * Dismisses the dialog but keeps the instance, so the next `showLoading` call can show it
     * again.
     */
    fun hideLoading() {
        loadingDialog?.dismiss()
    }

    fun setHeader(bitmap: Bitmap) {
        ivHead.setImageBitmap(BitmapTools.toRound(bitmap))
    }

    fun operateSysMsgView() {
        ActivityUtils.startActivity(SystemMessageActivity::class.java)
    }

    /**
     * Badge rule: zero or negative hides it, 1 to 99 shows the number, and anything above 99 shows
     * the capped text. For example, 150 displays "99+".
     */
    fun operateSysMsgViewBadge(number: Int) {
        if (number <= 0) {
            sysMsgBadge.visibility = View.GONE
        } else if (1 <= number && 99 >= number) {
            sysMsgBadge.visibility = View.VISIBLE
            sysMsgBadge?.text = number.toString()
        } else if (number > 99) {
            sysMsgBadge.visibility = View.VISIBLE
            sysMsgBadge?.text = "99+"
        }
    }

    fun showHideMenuPermissionBadge(show: Boolean) {
        if (show) {
            menuPermission?.showBadge()
        } else {
            menuPermission?.hideBadge()
        }
    }

    fun showKefuRedPoint(show: Boolean) {
        kefuRedBadge.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Posting under the fixed `KEFU_NOTIFI_ID` replaces any earlier notification with the same ID
     * instead of adding another.
     */
    fun showKefuNotification(notification: Notification) {
        val noticeManager: NotificationManager? =
            mContext?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager

        noticeManager?.notify(KeyCode.KEFU_NOTIFI_ID, notification)
    }

    fun queryCardsSuccess(it: List<CardInfoModel>) {
        // The MiFi IMEI lookup runs in a coroutine alongside the rest of this method, so it can
        // finish after the card data has been set. The IMEI list is applied on the main thread,
        // and only when it is non-empty. Any exception is printed and otherwise ignored.
        this.mainScope.launch {
            try {
                val miFiDeviceImeiList = async { DeviceManager.getMiFiDeviceImeiList() }.await()
                withContext(Dispatchers.Main) {
                    if (miFiDeviceImeiList.isNotEmpty()){
                        cardInfoAdapter?.setMiFiImeiList(miFiDeviceImeiList)
                    }
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
        // An empty result hides the section but does not replace `allCards`, so the checkbox
        // listener still filters the previous list.
        if (it.isEmpty()) {
            llMySimCards?.visibility = View.GONE
            rvMySimCard?.visibility = View.GONE
        } else {
            llMySimCards?.visibility = View.VISIBLE
            rvMySimCard?.visibility = View.VISIBLE

            (allCards as MutableList<CardInfoModel>?)?.clear()

            allCards = it

            // `cards` is the usable subset, computed with the same `cardCanUse` check the checkbox
            // listener uses.
            val cards = allCards?.filter {
                CardInfoManager.cardCanUse(CardInfoManager.getCardProfessionState(it), it)
            }

            // The toggle appears only when some cards are unusable and at least one is usable.
            // With 4 cards and 1 usable it shows; with 4 cards and 0 usable, or all 4 usable, it
            // is hidden.
            if (allCards?.size != cards?.size
                && (cards == null || cards.size != 0)
            ) {
                cbHideSimCard.visibility = View.VISIBLE
            } else {
                cbHideSimCard.visibility = View.GONE
            }
            LogUtils.d(cbHideSimCard?.isChecked, StateConstants.showAllCards)
            // If the checkbox already matches the stored flag, its change listener will not fire,
            // so text and data are set here directly. Otherwise, setting `isChecked` triggers the
            // listener, which applies both.
            if (cbHideSimCard != null && cbHideSimCard?.isChecked == StateConstants.showAllCards) {
                if (StateConstants.showAllCards) {
                    cbHideSimCard.text = getString(R.string.hide_unavailable_cards)
                    cardInfoAdapter?.setNewData(allCards)
                } else if (!StateConstants.showAllCards) {
                    cbHideSimCard.text = getString(R.string.show_all_cards)
                    cardInfoAdapter?.setNewData(cards)
                }
            } else {
                cbHideSimCard?.isChecked = StateConstants.showAllCards
            }
        }
    }

    fun showBindDeviceCount(boundCount: Int) {
        // Inserts `boundCount` into the `bind_device_count` format string.
        tvBindDeviceNum.text = String.format(getString(R.string.bind_device_count), boundCount)
    }

    /**
     * Acts only while the fragment is marked visible; otherwise `setUserVisibleHint` applies the
     * member-home state when the fragment becomes visible.
     */
    fun showMemberHome(data: Boolean?) {
        if (userVisibleHint) {
            showMemberHome()
        }
    }

    private fun showMemberHome() {
        // Returns if the synthetic view is not available yet, for example when called before the
        // layout exists.
        if (menuMemberHome == null) return
        val shouldShow = SharedPreferencesUtils.getBoolean(
            SimboxApp.instance,
            "MEMBER_HOME",
            false
        )
        // The `MEMBER_HOME` preference controls visibility and defaults to false, so the entry
        // stays hidden until that value has been stored as true.
        if (shouldShow) {
            menuMemberHome.visibility = View.VISIBLE
            // Waits for a global layout pass, so the entry has a real window position and size
            // before the overlay is placed over it.
            menuMemberHome.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // `FIRST_OPEN_MEMBER_HOME` defaults to true and is set to false before the
                    // overlay is shown, so the overlay appears at most once per stored preference.
                    val showOnce = SharedPreferencesUtils.getBoolean(SimboxApp.instance, "FIRST_OPEN_MEMBER_HOME", true)
                    if(showOnce){
                        SharedPreferencesUtils.putBoolean(SimboxApp.instance, "FIRST_OPEN_MEMBER_HOME", false)
                        var indicatorView: IndicatorView? = null
                        if(null != activity){
                            indicatorView = IndicatorView(activity!!)
                        }
                        var lp = WindowManager.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT
                        )
                        lp.horizontalMargin = 0F
                        lp.verticalMargin = 0F
                        // The overlay is added to the activity's content with `MATCH_PARENT` in
                        // both directions, so it covers the whole content area.
                        activity?.addContentView(indicatorView,lp)
                        val location = IntArray(2)
                        menuMemberHome.getLocationInWindow(location)
                        // Passes the window y coordinate first, then x, then the entry's width and
                        // height.
                        indicatorView?.show(location[1], location[0], menuMemberHome.width,
                            menuMemberHome.height
                        )
                        // Listener removal happens inside the first-run branch; once the flag is
                        // false, the listener stays registered and rereads the preference on each
                        // later layout pass.
                        menuMemberHome.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }

            })
        } else {
            menuMemberHome.visibility = View.GONE
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Becoming visible re-evaluates the member-home entry, which covers cases where
        // `showMemberHome(Boolean?)` was skipped while the fragment was hidden.
        if (isVisibleToUser) {
            showMemberHome()
        }

    }
    /**
     * Supplies the layout whose views the synthetic imports above refer to.
     */
    override fun tellMeLayout(): Int {
        return R.layout.fragment_personal_ui
    }

    override fun needToolBar(): Boolean {
        return false
    }
}
