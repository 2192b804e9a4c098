/*
 * Decides whether contact syncing is enabled, then fetches the server's sync totals and emits one
 * Boolean to each subscriber. On subscribe it checks the intercept rule from CallSecretaryManager.
 * When the rule is on, the enable flag is stored locally and written to the user config; otherwise
 * the user config value is read and mirrored locally. Both paths then call syncVerify, which saves
 * the server total and sync count and succeeds with true. Rx subscriptions go into one shared
 * CompositeDisposable, and the background coroutine is kept on the per-subscriber disposable, so
 * dispose() stops both; each step re-checks isDisposed before it acts or signals.
 */
package com.ixvonia.simbox.business.synccontact.action

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.business.callsecretary.CallSecretaryManager
import com.ixvonia.simbox.business.common.TssResult
import com.ixvonia.simbox.business.subscription.service.SyncContactApiService
import com.ixvonia.simbox.business.synccontact.bean.response.SyncVerifyVo
import com.ixvonia.simbox.business.userconfig.UserConfigManager
import com.ixvonia.simbox.business.util.RxUtil
import io.reactivex.Observer
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.Exceptions
import io.reactivex.plugins.RxJavaPlugins
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * A hand-written Single: subscribeActual drives the chain directly instead of composing operators,
 * so termination and disposal rest on explicit isDisposed checks at every step.
 */
class SyncVerifyContactObservable : Single<Boolean>() {
    /**
     * Held by the instance, not by each subscription, so all subscribers of one instance share it;
     * it is a var because onError disposes it and swaps in a new one.
     */
    private var mCompositeDisposable: CompositeDisposable =
        CompositeDisposable()

    /**
     * Hands the subscriber its disposable first, then starts the chain only if the subscriber did
     * not already dispose it inside onSubscribe.
     */
    override fun subscribeActual(observer: SingleObserver<in Boolean>) {
        val syncVerifyContactObservableDisposable =
            SyncVerifyContactObservableDisposable()
        observer.onSubscribe(syncVerifyContactObservableDisposable)
        try {
            if (!syncVerifyContactObservableDisposable.isDisposed) {
                isOpenCallSecretary(observer, syncVerifyContactObservableDisposable)
            }
        } catch (e: Exception) {
            // A synchronous throw while starting the chain is wrapped and reported once, unless
            // the subscriber has disposed meanwhile.
            if (!syncVerifyContactObservableDisposable.isDisposed) {
                onError(
                    observer,
                    syncVerifyContactObservableDisposable,
                    syncVerifyContactObservableDisposable.isDisposed,
                    Exception(e)
                )
            }
        }
    }

    /**
     * Reads the stored enable value from the user config on a coroutine, mirrors it locally, then
     * verifies; does nothing without a live disposable.
     */
    private fun userConfigQuery(
        observer: SingleObserver<in Boolean> ,
        syncVerifyContactObservableDisposable: SyncVerifyContactObservableDisposable?
    ) {
        if (syncVerifyContactObservableDisposable != null && !syncVerifyContactObservableDisposable.isDisposed) {
            // The Job is stored on the disposable so dispose() can cancel it; launch returns
            // before the body runs.
            syncVerifyContactObservableDisposable.job = GlobalScope.launch {
                try {
                    // Disposal can happen between launch and the body starting, so the flag is
                    // checked again inside the coroutine.
                    if (syncVerifyContactObservableDisposable == null
                        || syncVerifyContactObservableDisposable.isDisposed
                    ) {
                        return@launch
                    }
                    val syncContactEnableTssResult =
                        UserConfigManager.queryUserConfig("SYNC_CONTACT_ENABLE")
                    // A null result leaves the local flag as it was; a non-null value enables only
                    // for the exact text true, so "false" or "TRUE" both save false.
                    val data = RxUtil.filterTssServerResultFunc(syncContactEnableTssResult)
                    if (data != null) {
                        SyncContactApiService.saveSyncContactEnable(data == "true")
                    }
                    // Re-checked after the query, since the subscriber may have disposed while it
                    // ran.
                    if (syncVerifyContactObservableDisposable == null
                        || syncVerifyContactObservableDisposable.isDisposed
                    ) {
                        return@launch
                    }
                    // Verification follows whether or not a value came back; only an exception
                    // skips it.
                    syncVerify(observer, syncVerifyContactObservableDisposable)
                } catch (e: Exception) {
                    // Errors that arrive after disposal are dropped rather than signalled.
                    if (syncVerifyContactObservableDisposable == null
                        || syncVerifyContactObservableDisposable.isDisposed
                    ) {
                        return@launch
                    }
                    onError(
                        observer,
                        syncVerifyContactObservableDisposable,
                        syncVerifyContactObservableDisposable.isDisposed,
                        e
                    )
                }
            }
        }
    }

    /**
     * Writes state as text (true becomes "true") under the same config key, then verifies, with
     * the same disposal checks as userConfigQuery.
     */
    private fun userConfigSave(
        observer: SingleObserver<in Boolean>,
        syncVerifyContactObservableDisposable: SyncVerifyContactObservableDisposable?,
        state : Boolean
    ) {
        if (syncVerifyContactObservableDisposable != null && !syncVerifyContactObservableDisposable.isDisposed) {
            syncVerifyContactObservableDisposable.job = GlobalScope.launch {
                try {
                    if (syncVerifyContactObservableDisposable == null
                        || syncVerifyContactObservableDisposable.isDisposed
                    ) {
                        return@launch
                    }
                    val value = state.toString()
                    val syncContactEnableTssResult =
                        UserConfigManager.saveUserConfig("SYNC_CONTACT_ENABLE",value)
                    // A non-null filtered result counts as a successful save and only then is the
                    // local flag set; either way verification still runs.
                    val data = RxUtil.filterTssResult(syncContactEnableTssResult)
                    if (data != null) {
                        //成功保存状态信息
                        SyncContactApiService.saveSyncContactEnable(state)
                    }
                    if (syncVerifyContactObservableDisposable == null
                        || syncVerifyContactObservableDisposable.isDisposed
                    ) {
                        return@launch
                    }
                    syncVerify(observer, syncVerifyContactObservableDisposable)
                } catch (e: Exception) {
                    if (syncVerifyContactObservableDisposable == null
                        || syncVerifyContactObservableDisposable.isDisposed
                    ) {
                        return@launch
                    }
                    onError(
                        observer,
                        syncVerifyContactObservableDisposable,
                        syncVerifyContactObservableDisposable.isDisposed,
                        e
                    )
                }
            }
        }
    }

    private fun isOpenCallSecretary(
        observer: SingleObserver<in Boolean>,
        syncVerifyContactObservableDisposable: SyncVerifyContactObservableDisposable?
    ){
        if (syncVerifyContactObservableDisposable != null && !syncVerifyContactObservableDisposable.isDisposed) {
            CallSecretaryManager.isInterceptRuleOpen()
                .subscribe(object :Observer<Any>{
                    override fun onSubscribe(d: Disposable) {
                        // add returns false and disposes d when the composite is already disposed;
                        // the result is only logged.
                        Timber.e("CompositeDisposable.add:" + mCompositeDisposable.add(d))
                    }

                    override fun onNext(data: Any) {
                        // The stream is typed Any, so this cast throws for a non-Boolean value;
                        // after it, data is smart-cast to Boolean.
                        data as Boolean
                        if (syncVerifyContactObservableDisposable != null && !syncVerifyContactObservableDisposable.isDisposed){
                            // True: the local flag is set at once and also pushed to the user
                            // config. False: nothing is written, and the stored config value
                            // decides instead.
                            if(data){
                                SyncContactApiService.saveSyncContactEnable(data)
                                userConfigSave(observer,syncVerifyContactObservableDisposable,data)
                            }else{
                                userConfigQuery(observer,syncVerifyContactObservableDisposable)
                            }
                        }
                    }

                    // Upstream failures reach the subscriber unwrapped here, while syncVerify
                    // wraps its errors in Exception.
                    override fun onError(e: Throwable) {
                        if (syncVerifyContactObservableDisposable != null && !syncVerifyContactObservableDisposable.isDisposed) {
                            onError(observer,syncVerifyContactObservableDisposable,syncVerifyContactObservableDisposable.isDisposed,e)
                        }
                    }

                    override fun onComplete() {
                    }

                })
        }
    }

    /**
     * Last step: asks the server for the sync totals and ends the Single. No disposal check
     * happens before subscribing, only in each callback.
     */
    private fun syncVerify(
        observer: SingleObserver<in Boolean>,
        syncVerifyContactObservableDisposable: SyncVerifyContactObservableDisposable?
    ) {
        SyncContactApiService.syncVerify()
            .subscribe(object : Observer<TssResult<SyncVerifyVo>> {
                override fun onSubscribe(d: Disposable) {
                    Timber.e("CompositeDisposable.add:" + mCompositeDisposable.add(d))
                }

                override fun onNext(syncVerifyVoTssResult: TssResult<SyncVerifyVo>) {
                    if (syncVerifyContactObservableDisposable != null && !syncVerifyContactObservableDisposable.isDisposed) {
                        Timber.e("syncVerify:$syncVerifyVoTssResult${Thread.currentThread().name}")
                        // A result without data is reported as an error, not as false.
                        if (syncVerifyVoTssResult.data != null) {
                            try {
                                if (syncVerifyVoTssResult.data != null) {
                                    // Both fields are forced non-null, and a missing one throws
                                    // into the catch below. A missing syncCount still leaves total
                                    // saved. Example: total 120 and syncCount 80 are both saved,
                                    // then the subscriber gets true.
                                    SyncContactApiService.saveSyncContactServerTotal(syncVerifyVoTssResult.data?.total!!)
                                    val syncCount = syncVerifyVoTssResult.data?.syncCount!!
                                    SyncContactApiService.saveSyncContactServerSyncCount(syncCount)
                                    if (syncVerifyContactObservableDisposable != null && !syncVerifyContactObservableDisposable.isDisposed) {
                                        observer.onSuccess(true)
                                    }
                                } else {
                                    if (syncVerifyContactObservableDisposable != null && !syncVerifyContactObservableDisposable.isDisposed) {
                                        observer.onSuccess(false)
                                    }
                                }
                            } catch (e: Exception) {
                                // The exception is printed, then reported wrapped in a new
                                // Exception.
                                e.printStackTrace()
                                if (syncVerifyContactObservableDisposable != null && !syncVerifyContactObservableDisposable.isDisposed) {
                                    onError(
                                        observer, syncVerifyContactObservableDisposable,
                                        syncVerifyContactObservableDisposable.isDisposed,
                                        Exception(e)
                                    )
                                }
                            }
                        } else {
                            if (syncVerifyContactObservableDisposable != null && !syncVerifyContactObservableDisposable.isDisposed) {
                                onError(
                                    observer, syncVerifyContactObservableDisposable,
                                    syncVerifyContactObservableDisposable.isDisposed,
                                    Exception("UploadContactVo is NULL")
                                )
                            }
                        }
                    }
                }

                // Service errors are wrapped in Exception before reaching the subscriber.
                override fun onError(e: Throwable) {
                    if (syncVerifyContactObservableDisposable != null && !syncVerifyContactObservableDisposable.isDisposed
                    ) {
                        onError(
                            observer, syncVerifyContactObservableDisposable,
                            syncVerifyContactObservableDisposable.isDisposed, Exception(e)
                        )
                    }
                }

                override fun onComplete() {}
            })
    }

    /**
     * Single exit for failures. When terminated is true, t goes to the global RxJavaPlugins
     * handler instead of the subscriber; callers pass the disposable's own isDisposed, read right
     * after checking it is false.
     */
    private fun onError(
        observer: SingleObserver<*>,
        d: Disposable?,
        terminated: Boolean,
        t: Throwable
    ) {
        // Disposes every upstream subscription registered in onSubscribe. A fresh
        // CompositeDisposable then takes the subscriptions of a later subscribe.
        mCompositeDisposable.dispose()
        mCompositeDisposable = CompositeDisposable()
        if (terminated) {
            RxJavaPlugins.onError(t)
        } else {
            // d is forced non-null, so callers must pass the disposable; the check drops the error
            // if the subscriber disposed in between.
            if (!d!!.isDisposed) {
                try {
                    observer.onError(t)
                } catch (inner: Throwable) {
                    // If the subscriber's onError itself throws, fatal errors are rethrown and
                    // others go to RxJavaPlugins together with t, so neither is lost.
                    Exceptions.throwIfFatal(inner)
                    RxJavaPlugins
                        .onError(CompositeException(t, inner))
                }
            }
        }
    }

    /**
     * Handed to downstream. dispose() sets a flag, disposes upstream subscriptions and cancels the
     * running coroutine; every step polls the flag before acting or signalling.
     */
    inner class SyncVerifyContactObservableDisposable : Disposable {
        /**
         * Volatile because dispose() may run on any thread while Rx callbacks and the coroutine
         * read the flag.
         */
        @Volatile
        private var disposed = false
        /**
         * Only the latest coroutine is kept; each launch overwrites the previous Job.
         */
        @Volatile
        var job: Job? = null
        override fun dispose() {
            disposed = true
            // clear rather than dispose keeps the shared composite usable for later additions, but
            // it disposes every current subscription, including those of other subscribers of this
            // instance.
            mCompositeDisposable.clear()
            // Cancellation is cooperative; the coroutine's own isDisposed checks keep it from
            // signalling afterwards.
            job?.cancel()
        }

        override fun isDisposed(): Boolean {
            return disposed
        }
    }
}
