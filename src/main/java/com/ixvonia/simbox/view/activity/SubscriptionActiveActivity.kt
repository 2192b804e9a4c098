/*
 * Shows a list screen of membership items read from a cursor, with a header line above the list,
 * and lets the user activate items that are not yet activated. initView sets up the toolbar and
 * header, then asks the presenter to read the intent and fetch data. Each showData call builds a
 * fresh cursor adapter and starts or restarts one loader, whose callbacks swap loaded cursors into
 * that adapter. Activation goes through the presenter, either from a row's activate label or from
 * the confirm dialog.
 */
package com.ixvonia.simbox.view.activity

import android.app.Dialog
import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader

import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.cursoradapter.BaseListViewCursorAdapter
import com.ixvonia.simbox.business.subscription.bean.response.QueryMemberShipVo
import com.ixvonia.simbox.business.subscription.util.UserSubscriptionUtil
import com.ixvonia.simbox.loader.cursor.MultiCursorLoader
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.SubscriptionActivePresenter
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.custom.ToolBar

import kotlinx.android.synthetic.main.activity_user_subscription.*

class SubscriptionActiveActivity : BaseMvpActivity<SubscriptionActiveActivity, SubscriptionActivePresenter>(){

    // Loader id shared by initLoader and restartLoader, so a restart replaces the loader built on
    // the earlier call.
    private val SERVICE_LOADER = 0
    // Replaced with a new instance on every showData call; the loader callbacks hold the instance
    // from the same call.
    var serviceLoaderAdapter: ServiceActiveLoaderAdapter? = null
    // Picks initLoader on the first showData call and restartLoader afterwards; cleared once the
    // first loader is started.
    var isFirstShow = true
    var headerView : View? = null

    override fun tellMeLayout(): Int {
        return R.layout.activity_user_subscription
    }

    override fun getPresenterClass(): Class<SubscriptionActivePresenter> {
        return SubscriptionActivePresenter::class.java
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        mToolBar.showLeftImage(R.mipmap.back, View.OnClickListener { onBackPressed() })
        mToolBar.setTitle(R.string.acivity_service)

        // Inflated without a parent, so layout attributes on the header's root are not applied. It
        // is added before showData ever calls setAdapter.
        headerView =  layoutInflater.inflate(R.layout.activity_user_service_lv_header_view, null)
        listView.addHeaderView(headerView)

        // processIntent runs before getDataAndShow, so the presenter has the intent's data before
        // its first fetch.
        mPresenter?.apply {
            processIntent(intent)
        }

        mPresenter?.apply {
           getDataAndShow(false)
        }
    }

    // Does nothing when the header or its TextView is missing.
    fun showValid(str : SpannableStringBuilder) {
        headerView?.findViewById<TextView>(R.id.tv_active_list_header)?.apply {
            text = str
        }
    }

    // Both branches replace the adapter and set it on the list. Example: the first call uses
    // initLoader; a second call with a new cursor uses restartLoader with the same id, so the old
    // loader is dropped and a new MultiCursorLoader wraps the new cursor.
    fun showData(cursor: Cursor) {
        if (isFirstShow) {
            showDataView()
            serviceLoaderAdapter = ServiceActiveLoaderAdapter(this, cursor, "orderRelationId",mPresenter)
            listView.setAdapter(serviceLoaderAdapter)

            supportLoaderManager.initLoader(SERVICE_LOADER, null, LoaderCallBack(serviceLoaderAdapter,this,cursor))

            isFirstShow = false

        } else {
            showDataView()
            serviceLoaderAdapter = ServiceActiveLoaderAdapter(this, cursor, "orderRelationId",mPresenter)
            listView.setAdapter(serviceLoaderAdapter)
            supportLoaderManager.restartLoader(SERVICE_LOADER, null, LoaderCallBack(serviceLoaderAdapter,this,cursor))
        }
    }

    // The subscribe button closes the screen whether the list or the empty layout is showing.
    fun showDataView() {
        layoutEmpty.visibility = View.GONE
        btSubscribe.setOnClickListener {
            finish()
        }
        layoutError.visibility = View.GONE
        listView.visibility = View.VISIBLE
    }

    fun showEmpty() {
        layoutEmpty.visibility = View.VISIBLE
        btSubscribe.setOnClickListener {
            finish()
        }
        layoutError.visibility = View.GONE
        listView.visibility = View.GONE
    }

    fun showErrorMsg(msg: String) {
        ToastUtils.makeToastOnUIShort(msg)
    }

    fun showActiveSuccessMsg() {
        ToastUtils.makeToastOnUIShort(getString(R.string.active_success))
    }

    fun showHasActivatedMsg() {
        ToastUtils.makeToastOnUIShort(getString(R.string.has_activated_goods))
    }

    // Throws NullPointerException if context is null or the window has no attributes. When
    // cancelByTouch is false, neither a tap outside nor the back key closes the dialog; only its
    // two buttons do.
    fun showActivateDialog(context: Context?, item: QueryMemberShipVo?, cancelByTouch: Boolean): Dialog {
        DialogUtil.setScreenParams(SimboxApp.instance)
        var dialog: Dialog? = null
        if (context != null) {
            dialog = Dialog(context, R.style.Dialog)
        }else{
            throw NullPointerException()
        }

        dialog.setContentView(R.layout.activity_user_subscription_active_dialog)

        val tvGoodsName = dialog!!.findViewById<TextView>(R.id.tv_goods_name)
        val btCancel = dialog!!.findViewById<Button>(R.id.btCancel)
        btCancel.setOnClickListener {
            dialog!!.dismiss()
        }
        val btActive = dialog!!.findViewById<Button>(R.id.btActive)
        btActive.setOnClickListener {
            // The dialog is dismissed after the presenter call; a null item throws here.
            mPresenter?.activeService(item!!)
            dialog!!.dismiss()
        }

        tvGoodsName.text = item?.goodsName

        // Swallow the back key press when the dialog must not be cancelled
        dialog!!.setOnKeyListener { _, keyCode, event ->
            !cancelByTouch && keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_DOWN
        }

        // The window is sized after setContentView, then the attributes are assigned back so the
        // changes take effect before show.
        val dialogWindow = dialog!!.window
        val lp = dialogWindow?.attributes
        if (lp != null) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Width is 90% of the screen width that setScreenParams recorded, e.g. a width of 1080
            // gives 972.
            lp.width = (DialogUtil.SCREEN_WIDTH * 0.9).toInt()
            lp.alpha = 0.9f
        } else {
            throw  NullPointerException()
        }
        dialog!!.window!!.attributes = lp
        dialog!!.setCanceledOnTouchOutside(cancelByTouch)
        dialog!!.show()
        return dialog
    }


    // The item data for each row is read from the cursor by UserSubscriptionUtil;
    // "orderRelationId" is passed as the id column name.
    class ServiceActiveLoaderAdapter(context: Context, cursor: Cursor, mColumnId: String, presenter: SubscriptionActivePresenter?) : BaseListViewCursorAdapter(context, cursor, true, mColumnId) {

        var mPresenter: SubscriptionActivePresenter? = null
        var inflater: LayoutInflater? = null

        init {
            mPresenter = presenter
            inflater = LayoutInflater.from(context)
            mPresenter = presenter
        }

        override fun newView(context: Context?, cursor: Cursor?, parent: ViewGroup?): View {
            return LayoutInflater.from(context).inflate(
                    R.layout.activity_user_subscription_item, parent, false)
        }

        /**
         * Each state branch sets all three views' visibility, so a recycled row never keeps the
         * look of its previous state.
         */
        override fun bindView(view: View?, context: Context?, cursor: Cursor?) {
            view?.isClickable = false
            val tvName = view?.findViewById<TextView>(R.id.tv_order_name)
            val tvActive = view?.findViewById<TextView>(R.id.tvActive)
            val tvState = view?.findViewById<TextView>(R.id.tvActivated)
            val item = UserSubscriptionUtil.getQueryMemberShipVoByCursor(cursor)
            // A null item or an unknown state falls to the else branch, which shows only the name.
            when (item?.state) {
                "NOT_ACTIVATED" -> {
                    tvName?.visibility = View.VISIBLE
                    tvActive?.visibility = View.VISIBLE
                    tvState?.visibility = View.GONE
                    tvName?.text = item?.goodsName
                    // The listener is set only for NOT_ACTIVATED rows. Other states hide this
                    // label, so a listener left over from a recycled row cannot be tapped.
                    tvActive?.setOnClickListener {
                        mPresenter?.activePackage(item)
                    }
                }

                "INVALID" -> {
                    tvName?.visibility = View.VISIBLE
                    tvActive?.visibility = View.GONE
                    tvState?.visibility = View.VISIBLE
                    tvName?.text = item?.goodsName
                    tvState?.setText(R.string.service_used)
                    tvState?.setTextColor(UserSubscriptionUtil.getColor(SimboxApp.instance, R.color.color_ff999999))
                }

                "VALID" -> {
                    tvName?.visibility = View.VISIBLE
                    tvActive?.visibility = View.GONE
                    tvState?.visibility = View.VISIBLE
                    tvName?.text = item?.goodsName
                    tvState?.setText(R.string.subscription_state_activing)
                    tvState?.setTextColor(UserSubscriptionUtil.getColor(SimboxApp.instance,R.color.color_ff1ac0b5))
                }

                else -> {
                    tvName?.visibility = View.VISIBLE
                    tvActive?.visibility = View.GONE
                    tvState?.visibility = View.GONE
                    tvName?.text = item?.goodsName
                }
            }
        }
    }


    // Links the loader to the adapter: the loader is built from the activity and the cursor passed
    // at construction, and results replace the adapter's cursor.
    class LoaderCallBack: LoaderManager.LoaderCallbacks<Cursor> {

        val mAdapter: ServiceActiveLoaderAdapter?
        val mCursor:Cursor?
        val mView: SubscriptionActiveActivity?


        constructor(adapter: ServiceActiveLoaderAdapter?, view: SubscriptionActiveActivity?, cursor: Cursor?) {
            mAdapter = adapter
            mView = view
            mCursor = cursor
        }

        override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
            return MultiCursorLoader(mView,mCursor)
        }

        override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
            // A null result leaves the adapter with no cursor.
            mAdapter?.swapCursor(data)
        }

        override fun onLoaderReset(loader: Loader<Cursor>) {
            // Drops the adapter's cursor when the loader is reset, so the list stops reading from
            // it.
            mAdapter?.swapCursor(null)
        }


    }
}
