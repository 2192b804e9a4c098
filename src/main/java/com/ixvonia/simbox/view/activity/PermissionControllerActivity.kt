/*
 * Shows a list of permission-setting entries and opens the system screen each entry points to.
 * initView fills defaultData from a per-language list in DataTransfer before the adapter is built,
 * so cached rows show at once, and then always asks the presenter for a fresh list; setData pushes
 * new rows into the adapter. A tap on a row calls gotoPermissionSet, which turns the entry into an
 * Intent. In first-open mode the back key is ignored, and the user leaves through the complete
 * action to HomeActivity.
 */
package com.ixvonia.simbox.view.activity

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.adapter.PermissionControllerAdapter
import com.ixvonia.simbox.bean.DataTransfer
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.http.response.PermissionControllerResponse
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.permissionguide.PermissionControllerPresenter
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.PermissionManager
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.isIntentAvailable
import kotlinx.android.synthetic.main.activity_permission_controller.*

class PermissionControllerActivity : BaseMvpActivity<PermissionControllerActivity, PermissionControllerPresenter>() {
    // Set only in initView's first-open branch; while true, onBackPressed drops back presses, so
    // toHome is the only way out.
    private var isFromFirst = false

    // The same list object is handed to the adapter in initAdapter, so it must be filled before
    // initAdapter runs for cached rows to appear on first render.
    private var defaultData = mutableListOf<PermissionControllerResponse>()

    // Assigned in initAdapter from the list header; until then it is null and the visibility
    // change in initView would silently do nothing.
    var llDefault: View? = null

    var adapter: PermissionControllerAdapter? = null

    override fun getPresenterClass(): Class<PermissionControllerPresenter> {
        return PermissionControllerPresenter::class.java
    }

    override fun tellMeLayout(): Int {
        return R.layout.activity_permission_controller
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        // First-open mode hides the back arrow and shows a complete action leading to toHome; the
        // flag is then cleared through DataTransfer.setFirstOpen(false).
        if (DataTransfer.isFistOpen) {
            isFromFirst = true
            mToolBar.setTitle(getString(R.string.permission_setting))
            mToolBar.findViewById<ImageView>(R.id.leftImage).visibility = (View.GONE)
            mToolBar.findViewById<TextView>(R.id.rightTitle).setTextColor(ContextCompat.getColor(this, R.color.light_text_color))
            mToolBar.showRightTitle(R.string.complete, View.OnClickListener {
                toHome()
            })
            DataTransfer.setFirstOpen(false)
        } else {
            mToolBar.showLeftImage(R.mipmap.back, View.OnClickListener {
                this.onBackPressed()
            })
            mToolBar.setTitle(getString(R.string.permissions_guide))
            mToolBar.findViewById<TextView>(R.id.rightTitle).visibility = (View.GONE)
            mToolBar.showRightImageTwo(R.mipmap.kefu, View.OnClickListener {
                mPresenter?.openEaseService()
            })
        }

        // Keyed by the current language type: null means nothing is cached, while an empty list
        // means a cached list with no entries.
        var dataList = DataTransfer.getPermissionControllerList(SimboxLanguageManager.getLangTypeUpType())
        if (dataList != null) {
            defaultData.addAll(dataList)
        }
        // Must run before bindView and the llDefault access below, since it adds the header and
        // assigns llDefault.
        initAdapter()
        varyViewHelper?.bindView(listView)
        // The loading view appears only when nothing is cached; with cached rows the list stays
        // visible while the refresh runs.
        if (dataList == null) {
            varyViewHelper?.showLoadingView()
        }
        // The empty-header block shows only for a cached but empty list, not for null.
        if (dataList?.isEmpty() == true) {
            llDefault?.visibility = View.VISIBLE
        }
        // The argument is true exactly when nothing was cached, which is also when the loading
        // view was shown.
        mPresenter?.requestPermissionList(dataList == null)
    }

    private fun initAdapter() {
        // Inflated with no parent and added as a list header, so it scrolls with the rows and sits
        // before every adapter item.
        var headerView = View.inflate(this@PermissionControllerActivity, R.layout.header_permission_controller, null)
        llDefault = headerView.findViewById(R.id.llDefault)
        headerView.findViewById<Button>(R.id.btSet).setOnClickListener {
            PermissionManager.goToSetting(this@PermissionControllerActivity)
        }
        listView.addHeaderView(headerView)

        adapter = PermissionControllerAdapter(this@PermissionControllerActivity, defaultData)
        adapter?.setCallback(object : PermissionControllerAdapter.Callback {
            override fun onClick(data: PermissionControllerResponse) {
                gotoPermissionSet(data)
            }
        })
        listView.setAdapter(adapter)
    }

    // The entry's path decides the target: a path with a slash is read as a flattened component
    // name such as a/.B, and any other path is used as an intent action. Parameters, a package URI
    // and the result mode are then added; any exception ends in the same toast as an unresolvable
    // intent.
    private fun gotoPermissionSet(data: PermissionControllerResponse) {
        Timber.d("gotoPermissionSet  data = $data")
        try {
            val intent = Intent()
            val action = data.path
            if (action.contains("/")) {
                // unflattenFromString returns null for a malformed string, which leaves the intent
                // with neither component nor action before the isIntentAvailable check.
                val componentName: ComponentName? = ComponentName.unflattenFromString(data.path)
                intent.component = componentName
            } else {
                intent.action = action
            }

            //加入intent参数
            data.param?.intent?.let {
                for ((key, value) in it) {
                    intent.putExtra(key, value)
                }
            }

            //加入bundle参数
            val bundle = Bundle()
            data.param?.bundle?.let {
                for ((key, value) in it) {
                    // Bundle values go in as strings; putExtras merges them into the intent
                    // extras, so a bundle key equal to an intent-param key overwrites that earlier
                    // extra.
                    bundle.putString(key, value)
                }
            }
            intent.putExtras(bundle)
            // The data URI always names this app's package, for both component and action targets.
            intent.data = Uri.parse("package:" + this@PermissionControllerActivity.packageName)
            Timber.e("gotoPermissionSet  intent = $intent")
            if (isIntentAvailable(intent)) {
                // requestResult picks startActivityForResult with request code 200; otherwise a
                // plain start.
                if (data.requestResult) {
                    //带回调
                    startActivityForResult(intent, 200)
                } else {
                    //不带回调
                    startActivity(intent)
                }
            } else {
                ToastUtils.showShort(R.string.permission_controller_no_path)
            }
        } catch (e: Exception) {
            Timber.e("gotoPermissionSet  error $e")
            ToastUtils.showShort(R.string.permission_controller_no_path)
        }
    }

    // Does nothing until initAdapter has created the adapter.
    fun setData(data: List<PermissionControllerResponse>) {
        adapter?.setDatas(data)
    }

    override fun onBackPressed() {
        if (!isFromFirst) {
            super.onBackPressed()
        }
    }

    /**
     * 进入主页
     */
    private fun toHome() {
        Timber.d("toHome")
        // The registration flag is forwarded unchanged to HomeActivity, defaulting to false when
        // absent.
        val isRegisterType = intent.getBooleanExtra("TYPE_REGISTER", false)
        val bundle = Bundle()
        bundle.putBoolean("TYPE_REGISTER", isRegisterType)

        ActivityUtils.startActivity(bundle, mActivity, HomeActivity::class.java, R.anim.fade_in, R.anim.fade_out)
        // Finishing removes this screen from the back stack, so back from home does not return
        // here.
        finish()
    }

    override fun onRetry() {
        super.onRetry()
        // Unlike initView, the retry calls requestPermissionList without an argument after putting
        // the loading view back up.
        varyViewHelper?.showLoadingView()
        mPresenter?.requestPermissionList()
    }

}
