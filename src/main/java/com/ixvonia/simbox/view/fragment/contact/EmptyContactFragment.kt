/*
 * Shows the screen for when there are no contacts yet and lets the user either sync contacts from
 * the device or open the screen for adding one. Setup creates a non-cancelable spinner dialog
 * first, then shows the empty view and wires its buttons. The presenter drives what follows
 * through showLoading, hideLoading, showError and showContent. showContent posts an EventBus event
 * that switches to the chat list. onResume posts the same event once the groupContact table is no
 * longer empty and no sync dialog is showing.
 */
package com.ixvonia.simbox.view.fragment.contact

import android.Manifest
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.mvp.BaseMvpFragment
import com.ixvonia.simbox.presenter.EmptyContactsPresenter
import com.ixvonia.simbox.util.PermissionUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.activity.OperContactActivity
import com.ixvonia.simbox.view.custom.EmptyView

import de.greenrobot.event.EventBus

class EmptyContactFragment : BaseMvpFragment<EmptyContactFragment, EmptyContactsPresenter>() {

    /**
     * Null until initProgressDialog runs, so every reader checks for null or uses a safe call.
     */
    internal var mProgressDialog: ProgressDialog? = null

    //region MVP related
    override fun getPresenterClass(): Class<EmptyContactsPresenter> =EmptyContactsPresenter::class.java

    /**
     * The dialog is created before the views so presenter calls to showLoading or hideLoading can
     * use it, and initView must bind varyViewHelper before initEvent reads its emptyView.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initProgressDialog()
        initView()
        initEvent()
    }

    //region tool_bar related
    override fun needToolBar(): Boolean = false
    //endregion tool_bar related

    /**
     * 显示空联系人视图
     */
    fun initView() {
        // Needs the fragment's view to exist; if varyViewHelper is null, all three steps are
        // skipped.
        varyViewHelper?.bindView(view!!.findViewById<LinearLayout>(R.id.mLvEmptyContact))
        varyViewHelper?.emptyView?.changeType(EmptyView.Type.EMPTY_CONTACTS)
        varyViewHelper?.showEmptyView()
    }

    /**
     * 绑定监听事件，初始化控件
     */
    override fun initEvent() {
        // The empty view's action starts the local sync flow.
        varyViewHelper?.emptyView?.processContacts(
                View.OnClickListener {
                    localSyncContact()
                })

        val ivAddContact = view!!.findViewById<RelativeLayout>(R.id.ivAddContact)
        ivAddContact!!.setOnClickListener {
            activity?.startActivity(Intent(context, OperContactActivity::class.java))
        }

    }

    /**
     * 报错提示
     */
    fun showError(msg: String) {
        if (!activity!!.isFinishing) {
            ToastUtils.makeToastOnUIShort(msg)
        }
    }

    /**
     * 本地同步联系人
     */
    fun localSyncContact() {
        Timber.d("localSyncContact")
        // The presenter's local sync starts only after all three contact permissions are granted.
        PermissionUtil.requestPermissions(SimboxApp.getInstance(),
                arrayOf(Manifest.permission.READ_CONTACTS,
                        Manifest.permission.GET_ACCOUNTS,
                        Manifest.permission.WRITE_CONTACTS),
                object : PermissionUtil.PermissionCallback {
                    override fun onPermissionSuccess(grantPermissions: List<String>?) {
                        mPresenter?.onLocalSync()
                    }

                    override fun onPermissionFail(grantPermissions: List<String>?) {

                    }
                })
    }

    /**
     * 网络同步联系人
     */
    fun netSyncContact() {
        Timber.d("netSyncContact")
        mPresenter?.onRemoteSync()
    }

    /**
     * 添加联系人
     */
    fun addContact() {
        Timber.d("addContact")
        // The presenter is notified before the add-contact screen opens.
        mPresenter?.onMakeContact()
        activity?.startActivity(Intent(context, OperContactActivity::class.java))
    }

    /**
     * return layout resource id
     */
    override fun tellMeLayout(): Int = R.layout.contacts_empty

    /**
     * 初始化进度条
     */
    private fun initProgressDialog() {
        mProgressDialog = ProgressDialog(context)
        mProgressDialog?.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        mProgressDialog?.setCancelable(false)
        mProgressDialog?.setCanceledOnTouchOutside(false)
    }

    /**
     * 显示进度条
     */
    fun showLoading(num: Int) {
        activity?.runOnUiThread { setDialogMessage(num, true) }
    }

    private fun setDialogMessage(num: Int, show: Boolean) {
        // An already showing dialog is cancelled here and then shown again with the new message.
        hideLoading()
        if (null != mProgressDialog) {
            // The message depends on the count, for example 6000 gives sync_contacts_more and 5000
            // gives sync_contacts.
            if (num > 5000)
                mProgressDialog?.setMessage(getString(R.string.sync_contacts_more))
            else
                mProgressDialog?.setMessage(getString(R.string.sync_contacts))
        }
        if (show) {
            if (!(mProgressDialog!!.isShowing)) {
                mProgressDialog?.show()
            }
        }
    }

    /**
     * 显示内容
     */
    fun showContent() {
        EventBus.getDefault().post(FragmentsAvailable.FragmentSwitch(FragmentsAvailable.CHAT_LIST))
    }

    /**
     * 隐藏进度条
     */
    fun hideLoading() {
        if (null != mProgressDialog){
            if (mProgressDialog!!.isShowing) mProgressDialog!!.cancel()
        }
    }

    companion object {
        val TAG = "EmptyContactFragment"
    }

    override fun onResume() {
        super.onResume()
        // getTableNum returns a String, so the table counts as filled when that text is anything
        // but "0". While the progress dialog is showing, the switch is held back.
        if (!isLoading()&&DbHelper3.getInstance().getTableNum("groupContact") != "0") {
            EventBus.getDefault().post(FragmentsAvailable.FragmentSwitch(FragmentsAvailable.CHAT_LIST))
        }
    }

    fun isLoading():Boolean{
        return mProgressDialog != null && mProgressDialog!!.isShowing
    }

}
