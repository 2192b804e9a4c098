/*
 * Deletes call-log entries for the history screen and decides whether a record qualifies for
 * call-quality feedback. Both delete methods run a CallLogManager deletion on an io thread and
 * handle its outcome on the main thread. They then pass the Disposable to addSubscribe. Changes
 * reach other screens through two EventBus posts: a DataChange MODIFY switch and a FireGlobalEvent
 * keyed "updateContact". DialingHistoryPresenter answers that event by querying contacts again.
 */
package com.ixvonia.simbox.presenter

import com.ixvonia.simbox.adapter.DialHistoryAdapter
import com.ixvonia.simbox.business.callquality.CallQualityAssessmentManager
import com.ixvonia.simbox.dbflow.manager.CallLogManager
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.view.activity.DialHistoryActivity
import com.ixvonia.simbox.view.fragment.contact.DataChange

import io.netty.util.internal.StringUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashSet

class DialHistoryContactsPresenter : RxPresenter<DialHistoryActivity>() {
    fun deleteAll(ids: HashSet<String>, imsi: String) {
        // The set is copied into an ArrayList for deleteAllByTokens, so the tokens have no
        // duplicates and their order is not defined.
        val disp = CallLogManager.deleteAllByTokens(ArrayList(ids),imsi)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { b ->
                            if(getView() != null) {
                                // Only a true result tells the view that the bulk delete finished.
                                // A false result changes nothing and posts no events.
                                if(b) {
                                    getView()?.deleteAllFinish()
                                }
                            }
                        },
                        {
                            // On failure no view method is called, and the change events are
                            // posted only while a view is attached.
                            if(getView() != null) {
                                EventBusUtil.post(DataChange.DataChangeSwitch(DataChange.MODIFY))
                                EventBusUtil.post(FireGlobalEvent("updateContact"))
                            }
                        })
        addSubscribe(disp)
    }

    fun delRecord(startTime: String, imsi: String) {
        val disp = CallLogManager.deleteAllByToken(startTime,imsi)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            if(getView() != null) {
                                // The emitted value is ignored here, so any success reloads the
                                // view and broadcasts the change.
                                getView()?.refreshData()
                                EventBusUtil.post(DataChange.DataChangeSwitch(DataChange.MODIFY))
                                EventBusUtil.post(FireGlobalEvent("updateContact"))
                            }
                        },
                        {
                            if(getView() != null) {
                                EventBusUtil.post(DataChange.DataChangeSwitch(DataChange.MODIFY))
                                EventBusUtil.post(FireGlobalEvent("updateContact"))
                            }
                        })
        addSubscribe(disp)
    }

    /**
     * Feedback needs dialDuration above zero and dialStatus 2 or 3. For example, duration 30 and
     * status 2 with a null qosId gives false.
     */
    fun checkShowCallQualityFeedback(obj: DialHistoryAdapter.Data, position: Int): Boolean{
        if(obj.dialDuration > 0
            && (obj.dialStatus == 2
                    || obj.dialStatus == 3)) {
            // The !! is reached only after the empty check passes, because && short-circuits.
            return StringUtil.isNullOrEmpty(obj.qosId).not() &&  CallQualityAssessmentManager.getQosIdFile(obj.qosId!!)
        }
        return false
    }
}
