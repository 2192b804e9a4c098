/*
 * Holds a weak reference to its view so the presenter does not keep an activity or fragment alive.
 * It supplies logging lifecycle hooks that the MVP base activity and fragment call in step with
 * their own lifecycle.
 */
package com.ixvonia.simbox.mvp

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log

import java.lang.ref.WeakReference

/**
 * 这是在Kotlin中创建抽象类的方法，在Kotlin中创建完抽象类之后，
 * 所有实现了这个抽象类的对象也得是抽象类或者要在实现这个抽象类的对象中实现这个抽象类中抽象的方法。
 */
abstract class BasePresenter<V : BaseView> {
    private var TAG: String? = null

    private var mView: WeakReference<V>? = null      /*弱引用*/
    fun bindView(view: V) {  /*V是View接口的实现类 创建一个带有泛型的接口(实现BaseView的时候需要实现接口的泛型) 相当于在创建一个带有泛型的接口 约束那些实现类必须是BaseView的实现类*/
        mView = WeakReference<V>(view)
    }

    fun getView(): V? {
        return mView?.get()
    }
    /**
     * Returns the same value as getView(); the JVM name differs so it does not clash with that
     * method's signature. It is null before bindView, after onDestroy, or once the view is garbage
     * collected.
     */
    val view: V? @JvmName("viewProperty") get() = mView?.get()

    open fun onCreate(savedInstanceState: Bundle?) {
        TAG = javaClass.name
        Log.d("BasePresenter", "${javaClass.name}  ===========> onCreate")
    }

    open fun onLazyCreate(savedInstanceState: Bundle?) {
        TAG = javaClass.name
        Log.d("BasePresenter", "${javaClass.name}  ===========> onLazyCreate")
    }

    open fun onStart() {
        Log.d("BasePresenter", "${javaClass.name}  ===========> onStart")
    }

    open fun onResume() {
        Log.d("BasePresenter", "${javaClass.name}  ===========> onResume")
    }

    open fun onPause() {
        Log.d("BasePresenter", "${javaClass.name}  ===========> onPause")
    }

    open fun onStop() {
        Log.d("BasePresenter", "${javaClass.name}  ===========> onStop")
    }

    /**
     * 解绑View, 清空WeakReference
     */
    open fun onDestroy() {
        Log.d("BasePresenter", "${javaClass.name}  ===========> onDestroy")
        // After this, getView() returns null, so late asynchronous callbacks must check for null.
        mView?.clear()
        mView = null
    }

    open fun onConfigurationChanged(newConfig: Configuration?) {
    }
}
