/*
 * Presenter for PersonalFragment. It listens on the event bus from onCreate until onDestroy and
 * reacts to service, device, SIM and global events. It loads the avatar from the same JPEG path
 * that PersonalInfoPresenter writes, and reloads it when a SET_USER_HEADER event arrives. On every
 * resume it sets two badge views from the permission keys kept in shared preferences. It also
 * opens the customer service page through KefuUtil and drives the loading indicator from that
 * callback.
 */
package com.ixvonia.simbox.presenter

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.view.View

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.kefu.KefuUtil
import com.ixvonia.simbox.business.subscription.event.EventUserServicesUpdated
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.events.OnDeviceRefresh
import com.ixvonia.simbox.events.OnSimRefresh
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.activity.HomeActivity
import com.ixvonia.simbox.view.fragment.PersonalFragment

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Deprecated("Deprecated")
class PersonalPresenter : RxPresenter<PersonalFragment>() {

    /**
     * Set on the first onResume so parseData runs only once from resume; later calls come from the
     * event handlers.
     */
    private var hasFirstRequest: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here and unregistering in onDestroy bounds the window in which the
        // @Subscribe methods can be called.
        EventBusUtil.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    private fun parseData() {

    }


    private fun parseDevices(): List<Map<String, Any>> {
        val list = ArrayList<Map<String, Any>>()
        return list
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUserServicesUpdated(event: EventUserServicesUpdated) {
        parseData()
    }

    fun getHeader() {
        val disposable = Observable.just("JPEG_HEADER_" + UKSDKManager.userManager.userInfo.userCode + ".jpg")
                .map { fileNam ->
                    val file = File(view?.mContext?.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileNam)
                    // The bundled avatar is used only when no saved file exists; otherwise the
                    // file is decoded directly.
                    if (!file.exists()) {
                        return@map BitmapFactory.decodeResource(view?.mContext?.resources, R.mipmap.avatar)
                    } else {
                        return@map BitmapFactory.decodeFile(file.absolutePath)
                    }
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Bitmap> {
                    view?.setHeader(it)
                })
        addSubscribe(disposable)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceRefresh(event: OnDeviceRefresh) {
        (view?.parentActivity as HomeActivity?)?.mPresenter?.showPersonalBadge()
        parseData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSimRefresh(event: OnSimRefresh) {
        parseData()
    }

    /**
     * Keeps cached cards whose imei matches and whose pullOut is 1, ordered by slotNo from high to
     * low; for example, matches in slots 0 and 1 come back as [1, 0].
     */
    private fun parseSims(imei: String): List<CardInfoModel> {
        val cards = CardInfoManager.getCacheCards()
        val list = ArrayList<CardInfoModel>()

        for (model in cards) {
            if (imei == model.imei) {
                if (model.pullOut == 1) {
                    list.add(model)
                }
            }
        }
        if (list.size > 1) {
            // The arguments to compareValues are swapped (o2 before o1), which is what gives the
            // descending order.
            list.sortWith(Comparator { o1, o2 -> compareValues(o2.slotNo, o1.slotNo) })
        }
        return list
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFireGlobalEvent(event: FireGlobalEvent) {
        val key = event.key
        // Only SET_USER_HEADER is handled; any other key is ignored.
        when (key) {
            "SET_USER_HEADER" -> {
                getHeader()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (!hasFirstRequest) {
            hasFirstRequest = true
            parseData()
        }
        // Runs on every resume, not only the first, so both badges match the current preference
        // values each time.
        showBadge()
        Timber.d("hasFirstRequest = $hasFirstRequest")
    }

    private fun showBadge() {
        // Computed once and applied to both the vBadge view and vFootViewBadge.
        val needShowBadge = needShowBadge(SimboxApp.getInstance().permissionList)
        view?.run {
            view?.findViewById<View>(R.id.vBadge)?.run {
                visibility = if (needShowBadge) View.VISIBLE else View.GONE
            }
            vFootViewBadge?.run {
                visibility = if (needShowBadge) View.VISIBLE else View.GONE
            }
        }
    }

    // The badge shows if any permission key is missing or stored as true
    private fun needShowBadge(data: List<String>): Boolean {
        // An empty permission list leaves this false, so both badges are hidden; forEach checks
        // every key, but one match is enough.
        var showBadge = false
        data.forEach {
            if (!SharedPreferencesUtils.isContain(SimboxApp.getInstance(), it)
                    || SharedPreferencesUtils.getBoolean(SimboxApp.getInstance(), it, false)) {
                showBadge = true
            }
        }
        return showBadge
    }

    fun openEaseService() {
        // Returns without action when there is no context or it is not an Activity; only an
        // Activity is passed to KefuUtil.toKefuPage.
        val mContext = view?.mContext ?: return
        if (mContext !is Activity){
            return
        }
        // onStart shows loading, and both onSuccess and onError hide it; onError also shows a
        // network-exception toast.
        KefuUtil.toKefuPage(mContext, object : KefuUtil.KeFuCallBack{
            override fun onSuccess() {
                view?.hideLoading()
            }

            override fun onStart() {
                view?.showLoading(false)
            }

            override fun onError() {
                view?.hideLoading()
                ToastUtils.makeToastOnUIShort(SimboxApp.getInstance().getString(R.string.network_exception))
            }
        })
    }

}
