/*
 * Presenter base that adds an Rx CompositeDisposable and a coroutine MainScope, both released when
 * the host calls onDestroy.
 */
package com.ixvonia.simbox.mvp

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * RxJava可是到处都会使用到的基本技术，RxPresenter在已有的基础上实现每个Presenter中需要的共同操作。
 * Mvp中presenter基类
 */
open class RxPresenter<V : BaseView> : BasePresenter<V>() {
    var mCompositeSubscription: CompositeDisposable? = null
    // Presenter 销毁时cancel，停止协程
    val mainScope = MainScope()
    private fun unSubscribe() {     /*订阅使用CompositeDisposable对象*/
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

    /**
     * super runs first, so the view is already unbound before subscriptions are disposed and
     * mainScope is cancelled. Coroutines launched later in the cancelled scope are cancelled
     * immediately.
     */
    override fun onDestroy() {
        super.onDestroy()
        unSubscribe()
        mainScope.cancel()
    }
}
