/*
 * Presenter behind the personal page that loads the banner, device and SIM lists, MiFi presence,
 * bound-device count, member-home flag, avatar and customer-service unread state, and passes each
 * result to the view. Rx queries are tracked with addSubscribe, and coroutine work runs in
 * mainScope, switching to IO for reads and back to Main for view updates. The presenter registers
 * on the event bus in onCreate and unregisters in onDestroy. While registered, device, SIM,
 * service, header and customer-service events each re-run the matching subset of queries. The
 * first onResume alone loads the device list, and later updates arrive through events.
 */
package com.ixvonia.simbox.presenter

import android.app.Activity
import android.app.NotificationManager
import android.app.Service
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.text.Html
import android.text.Spanned

import cn.udesk.activity.UdeskChatActivity

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.util.SharedPreferencesUtils as SdkSharedPreferencesUtils
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.banner.bean.BannerDatasRequest
import com.ixvonia.simbox.business.banner.service.BannerApiService
import com.ixvonia.simbox.business.kefu.KefuUtil
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.business.mifi.MiFiManager
import com.ixvonia.simbox.business.subscription.event.EventUserServicesUpdated
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.business.vip.QueryBindDeviceCountRequest
import com.ixvonia.simbox.business.vip.QueryMemberHomeRequest
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.constants.KeyCode
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.events.OnDeviceRefresh
import com.ixvonia.simbox.events.OnReadKefuEvent
import com.ixvonia.simbox.events.OnReceiveSysMessage
import com.ixvonia.simbox.events.onReceiveKefuMessage
import com.ixvonia.simbox.events.OnSimRefresh
import com.ixvonia.simbox.http.HttpService
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.Utils
import com.ixvonia.simbox.util.notification.SimboxNotificationManager
import com.ixvonia.simbox.view.activity.HomeActivity
import com.ixvonia.simbox.view.fragment.PersonalFragmentV2
import com.ukelink.kefu.UdeskManager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Every view call uses a safe call, so a result that arrives while the view is null is silently
 * dropped.
 */
class PersonalPresenterV2 : RxPresenter<PersonalFragmentV2>() {

    /**
     * Set on the first onResume so the device list is fetched only once there. Later refreshes
     * depend on the bus events below.
     */
    private var hasFirstRequest = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy. Without it, the bus would keep delivering
        // events to a destroyed presenter.
        EventBusUtil.register(this)
        // Runs once per presenter creation rather than on each resume.
        getMemberHome()
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
        //关闭MiFi消息框
        MiFiManager.cancleMiFiNotifi()
    }


    fun getBanner() {
        mainScope.launch {
            // The request is built on IO because it reads stored login JSON. For example, stored
            // {"orgCode":"X"} gives org_code X, while an empty preference or a missing key falls
            // back to the fixed default.
            var requestData = withContext(Dispatchers.IO){
                val request = BannerDatasRequest()
                val string = SdkSharedPreferencesUtils.getString(UKSDKManager.getApp(), "KEY_LOGIN_USER_INFO", "")
                //org_code
                val s = if (string.isNullOrEmpty()) "" else JSONObject(string).optString("orgCode")
                if (s.equals("")) {
                    request.org_code = "GlocalMeCNORG"
                }else{
                    request.org_code = s
                }
                //region_code
                if (request.region_code.isNullOrEmpty()) {
                    request.region_code = "CN"
                }
                request
            }
            // The subscription is created on Main and added with addSubscribe, so it is tracked
            // along with the presenter's other subscriptions.
            withContext(Dispatchers.Main){
                val disposable = BannerApiService.api.queryBannerDatas(requestData,SimboxLanguageManager.getLangTypeUpType())
                    .compose(RxUtil.ioMain())
                    .subscribe({
                        view?.showBannerView(it.data)
                    },{
                        // On any failure the banner area is hidden rather than left showing older
                        // data.
                        view?.hiddenBannerView()
                        Timber.e("getBanner()"+it.message)
                    })
                addSubscribe(disposable)
            }
        }
    }


    /**
     * 获取服务列表
     */
    fun getDeviceWithCards() {
        // Errors are only logged, so the view keeps whatever device list it last showed.
        val disposable = DeviceManager.getDeviceWithCards().compose(RxUtil.ioMain())
            .subscribe(Consumer {
                view?.showViewByDevicesData(it)
                Timber.d("getDeviceWithCards : next   $it")
            }, Consumer {
                Timber.e("getDeviceWithCards : error   $it")
            })
        addSubscribe(disposable)
    }


    /**
     * 查询有没有MiFi设备
     */
    fun getHasMiFiDevice() {
        val disposable = DeviceManager.getHasMiFiDevice().compose(RxUtil.ioMain())
            .subscribe(Consumer {
                Timber.d("getHasMiFiDevice : next   $it")
                if (view != null) {
                    // The value is a device count. For example, 0 hides the MiFi service entry and
                    // 2 shows it.
                    view?.showMiFiService(it > 0)
                }
            }, Consumer {
                Timber.e("getHasMiFiDevice : error   $it")
            })
        addSubscribe(disposable)
    }

    /**
     * 服务更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUserServicesUpdated(event: EventUserServicesUpdated) {
        getDeviceWithCards()    //获取服务器列表和SIM卡
        getHasMiFiDevice()      //检查MiFi服务
        // This redraws the current data straight away. The refreshed list only arrives later,
        // through showViewByDevicesData, when the query above completes.
        view?.deviceListAdapter?.notifyDataSetChanged()
    }

    fun getCardInfo() {
        // Errors print a stack trace and are logged, and the view is not told about them.
        val disposable = CardInfoManager.getCardsWithOutPullOut()
            .compose(RxUtil.ioMain())
            .subscribe({
                view?.queryCardsSuccess(it)
            }, {
                it.printStackTrace()
                Timber.d("PersonalPresenterV2 getCardInfo error, message = ${it.message}")
            })
        addSubscribe(disposable)
    }


    /**
     * 查询绑定设备数
     */
    fun getBindDeviceCount() {
       var disposable =  HttpService.queryBindDeviceCount(QueryBindDeviceCountRequest())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A response with null data ends the callback without touching the view. Errors
                // are ignored, so the shown count stays unchanged.
                val data = it.data ?: return@subscribe
                view?.showBindDeviceCount(data.totalCount)
            },{

            })
        addSubscribe(disposable)
    }

    /**
     * 查询会员主页
     */
    fun getMemberHome() {
        var disposable =  HttpService.queryMemberHome(QueryMemberHomeRequest())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                           var result = it
                // The flag is cached under "MEMBER_HOME" before the view sees it. The cast
                // requires data to be a Boolean.
                SimboxApp.instance.let { it1 ->
                    SharedPreferencesUtils.putBoolean(it1, "MEMBER_HOME",
                        result.data as Boolean)
                }
                view?.showMemberHome(it.data)
            },{

            })
        addSubscribe(disposable)
    }

    fun getHeader(){
        // The avatar file name comes from the user code, so code 123 gives "JPEG_HEADER_123.jpg"
        // in the app's external Pictures directory. The map step runs on IO because of
        // subscribeOn.
        var disposable = Observable.just("JPEG_HEADER_"+UKSDKManager.getUserManager().userInfo.userCode+".jpg")
            .map (object : Function<String,Bitmap> {
                override fun apply(it: String): Bitmap {
                    val directory = view?.mContext?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                    val file = File(directory, it)
                    // If the file is missing, or decodeFile returns null below, the bundled
                    // default avatar is decoded instead, so the view always receives a bitmap.
                    if (!file.exists()) {
                        return BitmapFactory.decodeResource(view?.mContext?.resources, R.mipmap.new_avatar)
                    }
                    return BitmapFactory.decodeFile(file.absolutePath)
                        ?: BitmapFactory.decodeResource(view?.mContext?.resources, R.mipmap.new_avatar)
                }

            } )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe (Consumer {
                view?.setHeader(it)
            })

        addSubscribe(disposable)
    }

    /**
     * 设备刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceRefresh(event: OnDeviceRefresh) {
        // Asks the home screen's presenter to show the badge on the bottom item. A null parent
        // activity skips the call.
        val home = view?.parentActivity as HomeActivity?
        home
            ?.mPresenter
            ?.showPersonalBadge()   //Home 页面底部item页的红点提示

        // The four queries run independently, and their results can reach the view in any order.
        getDeviceWithCards()    //获取服务器列表和SIM卡
        getHasMiFiDevice()      //检查MiFi服务
        getBindDeviceCount()      //购买服务
        hasDeviceSupportSecretary()
    }


    /**
     * SIM卡刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSimRefresh(event: OnSimRefresh) {
        // A SIM change refreshes the device list, the card list and the MiFi entry, but not the
        // bound-device count.
        getDeviceWithCards()    //获取服务器列表和SIM卡
        getCardInfo()           //获取卡情况
        getHasMiFiDevice()      //mifi服务
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFireGlobalEvent(event: FireGlobalEvent) {
        // Only the header key triggers work here, and any other key is ignored.
        when (event.key) {
            // 设置头像后改变头像
            "SET_USER_HEADER" -> {
                getHeader()
            }
        }
    }

    /**
     * 客服中心已读回执
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReadKefuEvent(event: OnReadKefuEvent) {
        // The red dot is shown while the event reports the messages as unread.
        view?.showKefuRedPoint(!event.isRead)
    }

    override fun onResume() {
        super.onResume()
        //请求设备服务数据 只有第一次的时候请求一次
        if (!hasFirstRequest) {
            hasFirstRequest = true
            getDeviceWithCards()
        }

        showPermissionBadge()
        Timber.d("hasFirstRequest = $hasFirstRequest")
        //检查提示信息
        mainScope.launch {
            //是否显示未读客户消息
            withContext(Dispatchers.IO){
                KefuUtil.showKefuMsg();
            }.run {
                withContext(Dispatchers.Main){
                    view?.showKefuRedPoint(this@run)
                }
            }
        }

        needSowServiceBadge()
    }

    fun needSowServiceBadge() {
    }

    /**
     * The badge decision reads preferences on IO, and the result is applied to the menu on Main.
     */
    fun showPermissionBadge() {
        mainScope.launch {
            withContext(Dispatchers.IO) {
                needShowBadge(SimboxApp.instance.permissionList)
            }.also {
                withContext(Dispatchers.Main) {
                    view?.showHideMenuPermissionBadge(it)
                }
            }

        }
    }

    fun needShowBadge(data: List<String>) :Boolean{
        // Returns true when any listed key is absent from preferences or stored as true, and the
        // permission controller is off. For example, ["A","B"] with A=false and B absent gives
        // true unless openPermissionController() is true. An empty list always gives false.
        return data.any {
            !SharedPreferencesUtils.isContain(SimboxApp.instance, it) ||
                    SharedPreferencesUtils.getBoolean(SimboxApp.instance, it, false)
        } && !Constants.openPermissionController()
    }

    fun openEaseService() {
        // Opens the chat only when the view's context is an Activity, and otherwise does nothing.
        val source = view?.mContext as? Activity
        source?.let {
            KefuUtil.toKefuPage(source,object : KefuUtil.KeFuCallBack {
                override fun onStart() {
                    Timber.d("kefu onStart")
                    // Loading is shown on start and hidden again in both onError and onSuccess.
                    view?.showLoading(false)
                }

                override fun onError() {
                    Timber.d("kefu onError")
                    view?.hideLoading()
                    ToastUtils.makeToastOnUIShort(
                        SimboxApp.instance.getString(R.string.network_exception)
                    )
                }

                override fun onSuccess() {
                    Timber.d("kefu onSuccess")
                    // 删除通知
                    val notificationManager =
                        (SimboxApp.instance.getSystemService(Service.NOTIFICATION_SERVICE) as NotificationManager)
                    // Removes the customer-service notification by its fixed id and then clears
                    // the red dot, because the user is now in the chat.
                    notificationManager.cancel(KeyCode.KEFU_NOTIFI_ID)
                    UdeskManager.getInstance().let {
                        LogUtils.d(it.getCurrentConnectUnReadMsgCount(view?.mContext))
                    }
                    view?.showKefuRedPoint(false)
                    view?.hideLoading()
                }

            })
        }
    }
    /**
     * 接收到新的系统消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveSysMessage(event: OnReceiveSysMessage) {
        Timber.d("接收到新的系统消息:  $event")
        event.isRead
    }

    /**
     * 收到新的客服消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveKefuMessage(event: onReceiveKefuMessage) {
        // 客服消息
        var kefuSmsCount = 0
        var lastMsg = event.msg
        // The message body is HTML. Its parsed text becomes the notification content.
        val fromHtml: Spanned = Html.fromHtml(lastMsg.content)
        LogUtils.d(lastMsg.content,fromHtml)

        val topActivityName: String = ActivityUtils.getTopActivity().javaClass.name
        var isUdeskChatActivity = topActivityName.equals(UdeskChatActivity::class.java.name)
        // When the app is in the foreground with the chat screen on top, the message is only
        // logged. In every other case a badge, a notification and the red dot are raised.
        if (Utils.isAppForeground() && isUdeskChatActivity) {
            Timber.d("kefu  当前app在前台，并且在客服聊天界面")
        } else {
            Timber.d("kefu   当前app在后台，或者不在客服界面")
            val home = view?.parentActivity as HomeActivity?
            home
                ?.mPresenter
                ?.showPersonalBadge()


            //通知栏
            // 获取当前连接的未读客服消息数
            kefuSmsCount = UdeskManager.getInstance()
                .let {
                    // The unread count for the current connection decides the notification title
                    // below.
                    return@let it.getCurrentConnectUnReadMsgCount(view?.mContext)
                }

            //标题
            val content = if (kefuSmsCount > 1) {
                Utils.getApp().getString(R.string.kefu) +
                        Utils.getApp().getString(
                            R.string.unread_kefu_message,
                            "${kefuSmsCount}"
                        )


            } else {
                Utils.getApp().getString(R.string.kefu)
            }
            val notification = SimboxNotificationManager
                .getKefuMessageNotifi(content, "", "$fromHtml")
            LogUtils.d(kefuSmsCount)
            // The built notification is handed to the view to post.
            view?.showKefuNotification(notification)
            //主页
            view?.showKefuRedPoint(true)
        }


    }


    fun hasDeviceSupportSecretary() {
        // Tells the view whether any device supports the secretary feature. Errors are only
        // logged.
        val disposable = DeviceManager.hasDeviceSupportSecretary().compose(RxUtil.ioMain())
            .subscribe({
                view?.hasDeviceSupportSecretary(it)
            }, {
                Timber.e("hasDeviceSupportSecretary  error = $it")
            })
        disposable?.let {
            addSubscribe(it)
        }
    }

}
