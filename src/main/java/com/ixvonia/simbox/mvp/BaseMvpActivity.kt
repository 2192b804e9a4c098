/*
 * Base activity that builds a presenter by reflection, binds itself as that presenter's view and
 * forwards each lifecycle and configuration callback to it. Until initViewBefore runs, mPresenter
 * is null and every forwarded call is skipped. The activity also owns an Rx CompositeDisposable
 * and a coroutine MainScope, and releases both in onDestroy. When the user has picked a language,
 * it wraps the base context in a localized one.
 */
package com.ixvonia.simbox.mvp

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle

import com.ixvonia.simbox.bean.DataTransfer
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.business.language.lang.LanguageUtil
import com.ixvonia.simbox.view.activity.BaseActivity

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * activity绑定mvp
 * <V : BaseView, P : BasePresenter<V>>
 */
abstract class BaseMvpActivity<V : BaseView, P : BasePresenter<V>> : BaseActivity(), BaseView {
    /**
     * The getter is renamed on the JVM because the explicit getMPresenter below would otherwise
     * clash with the property's default getter signature.
     */
    @get:JvmName("mPresenterRef") var mPresenter: P? = null              /*mvp的P*/
    fun getMPresenter(): P? = mPresenter
    val mainScope = MainScope()
    override fun initViewBefore(savedInstanceState: Bundle?) {  /*初始化视图前的操作 主要是初始化Presenter*/
        super.initViewBefore(savedInstanceState)
        initPresenter()
        // The cast assumes the concrete subclass is itself V, as TestActivity does by passing its
        // own type. If the presenter failed to build, it stays null and both calls are skipped.
        mPresenter?.bindView(this as V)
        mPresenter?.onCreate(savedInstanceState)
    }

    /**
     * 用户设置了语言时，按用户语言切换上下文
     */
    override fun attachBaseContext(newBase: Context?) {
        if (newBase == null) {
            return
        }
        if (!DataTransfer.isUserSetLang()) {
            super.attachBaseContext(newBase)
        } else {
            val saveLocale: String? = SimboxLanguageManager.getUserLocalelang()
            super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, saveLocale!!))
        }
    }

    override fun onStart() {
        super.onStart()
        mPresenter?.onStart()       /*Presenter周期调用*/
    }

    override fun onResume() {
        super.onResume()
        mPresenter?.onResume()      /*Presenter周期调用*/
    }

    override fun onPause() {
        super.onPause()
        mPresenter?.onPause()       /*Presenter周期调用*/
    }

    override fun onStop() {
        super.onStop()
        mPresenter?.onStop()      /*Presenter周期调用*/
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.onDestroy()     /*Presenter周期调用*/
        // This runs after the presenter's onDestroy, so the presenter can still reach the view
        // during its own teardown. The composite is then disposed but kept, so anything added
        // later is disposed at once by RxJava.
        unSubscribe()
        mainScope.cancel()

        this.mPresenter = null
    }

    /**
     * 获取当前Activity控制器
     */
    private fun initPresenter() {
        if (getPresenterClass() == null) {
            mPresenter = null
        } else {
            try {
                // newInstance needs a public no-argument constructor. On failure the stack trace
                // is printed and mPresenter stays null.
                mPresenter = this.getPresenterClass()?.newInstance()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 获取Presenter的Class对象
     */
    abstract fun getPresenterClass(): Class<P>?

    /**
     * 配置发生变化的回调
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mPresenter?.onConfigurationChanged(newConfig)
    }


    var mCompositeSubscription: CompositeDisposable? = null

    private fun unSubscribe() {    /*取消订阅*/
        if (mCompositeSubscription?.isDisposed == false) {
            mCompositeSubscription?.dispose()       /*缓存的用完需要释放掉 */
            mCompositeSubscription?.clear()         /*缓存的用完需要释放掉 */
        }
    }

    fun addSubscribe(subscription: Disposable) { /*保存当前订阅关系*/
        if (mCompositeSubscription == null) {
            mCompositeSubscription = CompositeDisposable();
        }
        mCompositeSubscription?.add(subscription)
    }
}
