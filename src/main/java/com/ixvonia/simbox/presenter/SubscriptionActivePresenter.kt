/*
 * Drives the subscription screen: it works out which device IMEI to use, reads that device's
 * service packages from a local query along with its validity state, and runs activation against
 * the server. The imei field is shared by every query, so processIntent has to run before the
 * other calls. activeService calls the server and, on success, runs queryUserServices(true). That
 * in turn runs getDataAndShow(true), which ends by showing the activation success message. The
 * presenter registers on the event bus in onCreate and unregisters in onDestroy, and an
 * EventUserServicesUpdated event reloads the list.
 */
package com.ixvonia.simbox.presenter

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.sdk.http.exception.ServerException
import com.ixvonia.simbox.business.subscription.bean.response.QueryMemberShipVo
import com.ixvonia.simbox.business.subscription.event.EventUserServicesUpdated
import com.ixvonia.simbox.business.subscription.util.UserSubscriptionUtil
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.http.Result
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.view.activity.SubscriptionActiveActivity

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * [订阅服务]界面的presenter.
 *
 */
class SubscriptionActivePresenter : RxPresenter<SubscriptionActiveActivity>() {

  /**
   * Set by processIntent and read by every query and by showValid; showValid does nothing when it
   * is null or empty.
   */
  var imei: String? = ""
  var goods: List<QueryMemberShipVo>? = null

  override fun onDestroy() {
    super.onDestroy()
    EventBusUtil.unregister(this)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    EventBusUtil.register(this)

  }

  /**
   * 解析上个界面传递过来的imei
   */
  fun processIntent(intent: Intent) {
    // An IMEI passed in the intent takes priority; only a missing extra falls back to the current
    // box, and an empty string is kept as it is.
    imei = intent.getStringExtra("imei")
    if (imei == null) {
      imei = UserSubscriptionUtil.getCurentBoxImei()
      Timber.d("currentBoxImei=$imei")
    }
  }

  /**
   * 显示本地数据库中的数据
   */
  fun getDataAndShow(isActivated: Boolean) {
    // With isActivated true, a loading dialog is already open from the activation path, so it is
    // not opened again; onNext or onError below closes it.
    if (!isActivated) {
      view?.showLoading(cancelByTouch = false, cancelByBack = false)
    }

    UserSubscriptionUtil.queryDeviceAllServiceByImei(imei)
        .subscribe(object : Observer<Cursor> {

          override fun onSubscribe(d: Disposable) {
            addSubscribe(d)
          }

          override fun onNext(cursor: Cursor) {
            view?.hideLoading()
            when {
              // A closed or empty cursor is closed and shown as empty; otherwise the open cursor
              // is handed to the view.
              cursor.isClosed || cursor.count == 0 -> {
                cursor.close()
                view?.showEmpty()
              }
              else -> {
                view?.showData(cursor)
              }
            }

            // The validity line is refreshed after the list in both branches, and the success
            // message appears only on the activation path.
            showValid(imei)
            if (isActivated) {
              view?.showActiveSuccessMsg()
            }
          }

          // On failure the list shows as empty, and neither the validity line nor the success
          // message is updated.
          override fun onError(e: Throwable) {
            e.printStackTrace()
            view?.hideLoading()
            view?.showEmpty()
          }

          override fun onComplete() {

          }
        })
  }

  /**
   * 有效期
   */
  fun showValid(imei: String?) {
    if (TextUtils.isEmpty(imei)) {
      Timber.d("showBoxValidPeroid_imei==null")
      return
    }
    // Maps the state code to text: 1 and 4 both give not_buy, 2 builds a styled span from the
    // service, and 3 gives not_activated. Any other code leaves the text empty, and it is still
    // passed to the view. State 2 needs ret.service to be non-null.
    val ret = UserSubscriptionUtil.getDeviceServiceStateByImei(imei!!)
    var spanner = SpannableStringBuilder.valueOf("")
    when (ret.state) {
      1 -> {
        spanner.clear()
        spanner = spanner.append(SimboxApp.instance.getString(R.string.not_buy))
      }
      2 -> { // Active
        spanner.clear()
        spanner = UserSubscriptionUtil.getSpanner(
            SimboxApp.instance.getString(R.string.current_goods_valid_time, ""), spanner,
            R.color.color_ff333333, ret.service!!)
      }
      3 -> { // 未激活
        spanner.clear()
        spanner = spanner.append(SimboxApp.instance.getString(R.string.not_activated))
      }
      4 -> { // 未购买
        spanner.clear()
        spanner = spanner.append(SimboxApp.instance.getString(R.string.not_buy))
      }
    }

    view?.showValid(spanner)
  }

  /**
   * 服务器获取订阅包
   */
  fun queryUserServices(isActivated: Boolean) {
    // Called with true from activeService, whose loading dialog is still open at that point.
    if (!isActivated) {
      view?.showLoading(cancelByTouch = false, cancelByBack = false)
    }

    // The 0L argument is the delay. The returned list is only logged; on success the screen is
    // rebuilt from queryDeviceAllServiceByImei through getDataAndShow(true).
    UserSubscriptionUtil.queryUserServicesDelay(object : Observer<List<QueryMemberShipVo>> {
      override fun onSubscribe(d: Disposable) {
        addSubscribe(d)
      }

      override fun onNext(t: List<QueryMemberShipVo>) {
        Timber.d("home_queryBoxAndGoods_data=$t")
        getDataAndShow(true)
      }

      override fun onError(e: Throwable) {
        Timber.d(e.message)
        view?.hideLoading()
        // Server errors show their own message; any other throwable shows the generic network
        // text.
        if (e is ServerException)
          view?.showErrorMsg(e.message + "")
        else
          view?.showErrorMsg(SimboxApp.instance.getString(R.string.network_exception))
      }

      override fun onComplete() {

      }
    }, 0L)
  }

  /**
   * 激活服务包,
   * 未激活的先弹激活的对话框
   *
   * @param item 要激活的自卖包
   */
  fun activePackage(item: QueryMemberShipVo) {
    view?.showLoading(cancelByTouch = false, cancelByBack = false)

    UserSubscriptionUtil.checkBoxSubscriptionStateByImeiObservable(imei)
        .compose(RxUtil.ioMain())
        .subscribe(object : Observer<Int> {
          override fun onSubscribe(d: Disposable) {
            addSubscribe(d)
          }

          // Only code 2 counts as activated; any other value opens the activation dialog for item.
          override fun onNext(t: Int) {
            view?.hideLoading()
            if (t == 2) { // 已经激活了
              view?.showHasActivatedMsg()
            } else {                          //没有激活
              // 弹出激活对话框
              view?.showActivateDialog(view, item, false)
            }
          }

          // Errors only close the loading dialog and show no message.
          override fun onError(e: Throwable) {
            view?.hideLoading()
          }

          override fun onComplete() {

          }
        })
  }

  /**
   * 调激活接口
   *
   * @param item 要激活的自卖包
   */
  fun activeService(item: QueryMemberShipVo) {
    view?.showLoading(cancelByTouch = false, cancelByBack = false)
    // orderRelationId must be non-null here, or the call throws before any request is made.
    UserSubscriptionUtil.newActiveService(imei, item.orderRelationId!!, object : Observer<Result<Any>> {
      override fun onSubscribe(d: Disposable) {
        addSubscribe(d)
      }

      override fun onNext(t: Result<Any>) {
        // Loading stays open here; queryUserServices(true) and then getDataAndShow(true) close it.
        queryUserServices(true)
      }

      override fun onError(e: Throwable) {
        Timber.d("activeService=" + e.message)
        view?.hideLoading()
        if (e is ServerException)
          view?.showErrorMsg(e.message + "")
        else
          view?.showErrorMsg(SimboxApp.instance.getString(R.string.network_exception))
      }

      override fun onComplete() {

      }
    })
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEventUserServicesUpdated(event: EventUserServicesUpdated) { // 获取服务包成功后,显示
    // Passes false, so a loading dialog is shown and no activation message appears.
    getDataAndShow(false)
  }

}
