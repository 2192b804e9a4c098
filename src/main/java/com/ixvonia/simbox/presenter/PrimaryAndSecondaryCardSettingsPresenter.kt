/*
 * Presenter for ordering and removing SIM cards. loadData reads offline cards from
 * CardInfoManager, sorts them by cardOrderBy and hands them to the view. order writes each card's
 * new position back through CardInfoManager. delete removes a card's contacts, then posts sticky
 * events, refreshes the card cache and reloads the list.
 */
package com.ixvonia.simbox.presenter

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.manager.ContactsManager
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.view.activity.PrimaryAndSecondaryCardSettingsActivity
import com.ixvonia.simbox.view.fragment.contact.DataChange

class PrimaryAndSecondaryCardSettingsPresenter : RxPresenter<PrimaryAndSecondaryCardSettingsActivity>() {

    fun loadData() {
        // The empty error handler drops failures, so the view keeps whatever it last showed.
        val subscribe = CardInfoManager.getOffLineSimCard().subscribe(
                { m ->
                    if(m.size>1){
                        (m as MutableList).sortBy { it.cardOrderBy }
                    }

                    view?.showContent(m)
                }, {}
        )
        addSubscribe(subscribe)
    }

    fun order(mItems: ArrayList<CardInfoModel>) {

        // Positions are 1-based: for [A, B, C], A gets 1, B gets 2 and C gets 3. Each is persisted
        // by imsi, which must not be null.
        for (index in mItems.indices) {
            val cardInfoModel = mItems[index]
            cardInfoModel?.apply {
                cardOrderBy = index + 1
                CardInfoManager.orderByCardMain(cardInfoModel.imsi!!, cardInfoModel.cardOrderBy)
            }
            if (view != null) {
                // This is called inside the loop, so the view hears it once per card and never for
                // an empty list.
                view?.orderSucess()
            }

        }
    }

    fun delete(imsi: String) {
        view?.showLoading(false, false)
        val subscribe = ContactsManager.deleteCardContacts(imsi,true)
                .subscribe({ success ->
                    if (view != null) {
                        Timber.e("delete($imsi)deleteCardContacts($imsi)")

                        view?.hideLoading()
                        // Sticky posts also reach subscribers that register later. The error
                        // branch repeats these same steps, so the screen refreshes whether or not
                        // the deletion succeeded.
                        EventBusUtil.postSticky(FireGlobalEvent("updateContact"))

                        EventBusUtil.postSticky(DataChange.DataChangeSwitch(DataChange.DELETE))
                        CardInfoManager.updateCacheCards()
                        loadData()
                    }
                }, { err ->
                    if (view != null) {
                        Timber.e("delete($imsi)${err.message}")
                        err.printStackTrace()
                        view?.hideLoading()
                        EventBusUtil.postSticky(FireGlobalEvent("updateContact"))
                        EventBusUtil.postSticky(DataChange.DataChangeSwitch(DataChange.DELETE))
                        CardInfoManager.updateCacheCards()
                        loadData()
                    }
                })
        addSubscribe(subscribe)
    }

}
