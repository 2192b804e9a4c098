/*
 * Fragment counterpart of BaseMvpActivity. It builds the presenter by reflection in
 * initViewBefore, binds itself as the view, forwards lifecycle and configuration callbacks, and
 * releases its own CompositeDisposable and MainScope in onDestroy. It adds a lazy-creation hook
 * that forwards to the presenter's onLazyCreate.
 */
package com.ixvonia.simbox.mvp

import android.content.res.Configuration
import android.os.Bundle

import com.ixvonia.simbox.view.fragment.BaseFragment

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * fragment绑定mvp
 */
abstract class BaseMvpFragment<V : BaseView, P : BasePresenter<V>> : BaseFragment(), BaseView {
    var mPresenter: P? = null
    val mainScope = MainScope()
    override fun initViewBefore(savedInstanceState: Bundle?) {
        super.initViewBefore(savedInstanceState)
        initPresenter()
        // Assumes the concrete fragment is itself V. If reflection failed, mPresenter is null and
        // these calls do nothing.
        mPresenter?.bindView(this as V)
        mPresenter?.onCreate(savedInstanceState)
    }

    override fun initLazyViewBefore(savedInstanceState: Bundle?) {
        super.initLazyViewBefore(savedInstanceState)
        // Reaches the presenter only if initViewBefore has already created it; otherwise
        // mPresenter is null and the call is skipped.
        mPresenter?.onLazyCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        mPresenter?.onStart()
    }

    override fun onResume() {
        super.onResume()
        mPresenter?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mPresenter?.onPause()
    }

    override fun onStop() {
        super.onStop()
        mPresenter?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.onDestroy()
        unSubscribe()
        mainScope.cancel()
        mPresenter = null
    }

    /**
     * 获取当前Fragment控制器
     */
    private fun initPresenter() {
        if (getPresenterClass() == null) {
            mPresenter = null
        } else {
            try {
                // Requires a public no-argument constructor. Any exception is printed and leaves
                // mPresenter null.
                mPresenter = getPresenterClass()?.newInstance()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 获取Presenter的Class对象
     */
    abstract fun getPresenterClass(): Class<P>?

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mPresenter?.onConfigurationChanged(newConfig)
    }

    var mCompositeSubscription: CompositeDisposable? = null

    private fun unSubscribe() {
        // Runs only when the composite exists and is not yet disposed, so a second call does
        // nothing.
        if (mCompositeSubscription?.isDisposed == false) {
            mCompositeSubscription?.dispose()
            mCompositeSubscription?.clear()
        }
    }

    fun addSubscribe(subscription: Disposable) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = CompositeDisposable();
        }
        mCompositeSubscription?.add(subscription)
    }
}
