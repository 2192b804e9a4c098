/*
 * Gives each screen a shared frame: a base layout with an optional toolbar and a slot into which
 * the subclass layout is inflated. onCreate fixes the order subclasses rely on. First the context
 * fields and the disposable container are set, then the layout from tellMeLayout is inflated, and
 * only then do initViewBefore and initView run. Before any of this, attachBaseContext may swap in
 * a context that uses the user's chosen locale. The class also holds a reusable loading dialog and
 * a lazily built VaryViewHelper for subclasses, and it logs every lifecycle callback with a
 * timestamp.
 */
package com.ixvonia.simbox.view.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.bean.DataTransfer
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.business.language.lang.LanguageUtil
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.TimeUtils
import com.ixvonia.simbox.util.statusview.VaryViewHelper
import com.ixvonia.simbox.view.fragment.BaseFragment

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_base.*

import me.yokeyword.fragmentation.SupportActivity

abstract class BaseActivity : SupportActivity() {
    /**
     * The getter is renamed on the JVM so that the explicit getMContext below does not clash with
     * it; Java callers see getMContext.
     */
    @get:JvmName("mContextRef") lateinit var mContext: Context
    fun getMContext(): Context = mContext
    lateinit var mActivity: AppCompatActivity
    var mCompositeDisposable: CompositeDisposable? = null
    var loadingDialog: Dialog? = null
    private var viewHelper: VaryViewHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base)
        // fitsSystemWindows and needToolBar are read right after the base layout is set, so
        // subclass overrides take effect before their content is added.
        baseView.setFitsSystemWindows(fitsSystemWindows())
        if (!needToolBar()) {
            mToolBar.visibility = View.GONE
        }
        // Set before the subclass layout and initView, so subclass setup code can already use
        // mContext and mActivity.
        mContext = this
        mActivity = this
        mCompositeDisposable = CompositeDisposable()
        // A layout id of 0 leaves the slot uninflated.
        if (tellMeLayout() != 0) {
            contentView.setLayoutResource(tellMeLayout())
            contentView.inflate()
        }
        initViewBefore(savedInstanceState)
        initView(savedInstanceState)
        Timber.d(javaClass.name + "  ===========> onCreate, Time = " + System.currentTimeMillis() + " , Date = " + TimeUtils.getNowString())
    }

    override fun attachBaseContext(newBase: Context?) {
        if(newBase == null) return
        // When the user has picked a language, the base context is wrapped by LanguageUtil so
        // resources resolve in that locale. In that case getUserLocalelang must return non-null,
        // or the !! throws.
        if (!DataTransfer.isUserSetLang()) {
            super.attachBaseContext(newBase)
        } else {
            //获取用户手动设置的选择的lang
            val userLocalelang = SimboxLanguageManager.getUserLocalelang()
            super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, userLocalelang!!))
        }
    }
    abstract fun tellMeLayout(): Int

    override fun onRestart() {
        super.onRestart()
        Timber.d(javaClass.name + "  ===========> onRestart, Time = " + System.currentTimeMillis() + " , Date = " + TimeUtils.getNowString())
    }

    override fun onStart() {
        super.onStart()
        Timber.d(javaClass.name + "  ===========> onStart, Time = " + System.currentTimeMillis() + " , Date = " +
                TimeUtils.getNowString()
        )
    }

    override fun onResume() {
        super.onResume()
        Timber.d(javaClass.name + "  ===========> onResume, Time = " + System.currentTimeMillis() + " , Date = " + TimeUtils.getNowString())
    }

    override fun onPause() {
        super.onPause()
        Timber.d(javaClass.name + "  ===========> onPause, Time = " + System.currentTimeMillis() + " , Date = " + TimeUtils.getNowString())
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Timber.d(javaClass.name + "  ===========> onNewIntent, Time = " + System.currentTimeMillis() + " , Date = " + TimeUtils.getNowString())
    }

    override fun onStop() {
        super.onStop()
        Timber.d(javaClass.name + "  ===========> onStop, Time = " + System.currentTimeMillis() + " , Date = " +
                TimeUtils.getNowString()
        )
    }

    abstract fun initView(savedInstanceState: Bundle?)
    open fun initViewBefore(savedInstanceState: Bundle?) {}
    open fun needToolBar(): Boolean {
        return true
    }

    open fun needAddToStack(): Boolean {
        return true
    }

    open fun fitsSystemWindows(): Boolean {
        return true
    }

    fun getVaryViewHelper(): VaryViewHelper? = varyViewHelper
    /**
     * Built on first access with double-checked locking on BaseFragment's class object. The retry
     * listener routes clicks to onRetry, which subclasses override.
     */
    val varyViewHelper: VaryViewHelper? @JvmName("varyViewHelperRef") get() {
        if (viewHelper == null) {
            synchronized(BaseFragment::class.java) {
                if (viewHelper == null) {
                    viewHelper = VaryViewHelper(this)
                    viewHelper!!.setOnRetryClickListener(VaryViewHelper.OnRetryClickListener { onRetry() })
                }
            }
        }
        return viewHelper
    }

    open fun onRetry() {}

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is dismissed and dropped only if it is still showing. The disposables are
        // then disposed, so Rx subscriptions held for this activity stop delivering.
        if (loadingDialog != null) {
            if (loadingDialog!!.isShowing) {
                loadingDialog!!.dismiss()
                loadingDialog = null
            }
        }
        if (mCompositeDisposable != null) {
            mCompositeDisposable!!.dispose()
            mCompositeDisposable!!.clear()
        }

        Timber.d(javaClass.name + "  ===========> onDestroy, Time = " + System.currentTimeMillis() + " , Date = " + TimeUtils.getNowString())
    }

    /**
     * Only the first call creates the dialog, so cancelByTouch and cancelByBack take effect only
     * then. Later calls re-show the same dialog with the first call's settings.
     */
    fun showLoading(cancelByTouch: Boolean = true, cancelByBack: Boolean = true) {

        if(loadingDialog!=null){
            loadingDialog?.show()
        }else{
            loadingDialog = DialogUtil.createLoadingDialog(mContext, "", cancelByTouch, cancelByBack)
        }

    }

    /**
     * Dismisses without dropping the reference, so showLoading can show the same dialog again.
     */
    fun hideLoading() {
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
        }
    }
}
