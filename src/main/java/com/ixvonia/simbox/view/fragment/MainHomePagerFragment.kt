/*
 * Hosts one child fragment per SIM card inside a container layout, and finds each child again
 * through a tag equal to the card's IMSI. When its view is created, it subscribes to the event bus
 * and replays the parent HomeActivity's current pager status and selected SIM. After that,
 * PagerStatue and OnPageSelected events drive onPagerStatusChanged and onPageSelected. Selecting a
 * page hides every other child, resetting any editing or searching mode, and then shows the child
 * for that IMSI, creating it if needed. bindLayout must run before a page is selected, or
 * showFragment does nothing.
 */
package com.ixvonia.simbox.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.events.OnPageSelected
import com.ixvonia.simbox.mvp.BaseMvpFragment
import com.ixvonia.simbox.mvp.BasePresenter
import com.ixvonia.simbox.mvp.BaseView
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.ifNotNull
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.activity.HomeActivity
import com.ixvonia.simbox.view.dialog.EditCardNameDialog

import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class MainHomePagerFragment<V : BaseView, P : BasePresenter<V>> : BaseMvpFragment<V, P>() {
    /**
     * Records each IMSI whose child has been added, so a second add is skipped while the first
     * commit has not yet run and findFragmentByTag still returns null.
     */
    private val addedFragments = mutableListOf<String>()
    var currentImsi: String? = ""

    /**
     * Container view id for the children; 0 means unbound, and showFragment then returns early.
     */
    private var layout: Int = 0

    private var lastPosition = 0
    private var clazz: Class<out BaseFragment>? = null

    /**
     * Only the four no-device, no-SIM and unused-SIM states are handled here, by hiding all
     * children; the rest fall to subclasses that override onPagerStatusChanged.
     */
    enum class PagerStatue {
        STATUE_NO_DEVICE,
        STATUE_NO_DEVICE_ONLINE,
        STATUE_NO_SIMS,
        STATUE_HAD_SIMS,
        STATUE_HAD_SIMS_NO_USED,
        STATUE_CARDS_ONLINE,
        STATUE_CARDS_OUTLINE,
    }

    /**
     * The registration here is paired with the unregister in onDestroyView. The !! assumes the
     * parent is a HomeActivity with a pager status, and the initial page is shown only when the
     * activity's SIM has a non-empty IMSI.
     */
    override fun initView(savedInstanceState: Bundle?) {
        EventBusUtil.register(this)
        onPagerStatusChanged(
            (getParentActivity() as HomeActivity?)?.pagerStatue!!
        )

        val imsi = (getParentActivity() as HomeActivity?)?.sim?.imsi
        if (!imsi.isNullOrEmpty()) {
            onPageSelected((getParentActivity() as HomeActivity?)?.curPagerPosition!!, (getParentActivity() as HomeActivity?)?.sim!!)
        }
    }

    fun bindLayout(layout: Int, clazz: Class<out BaseFragment>) {
        this.layout = layout
        this.clazz = clazz
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusUtil.unregister(this)
    }

    open fun onPageSelected(position: Int, sim: CardInfoModel) {
        currentImsi = sim.imsi
        showFragment(position, sim)
    }

    /**
     * The card name gets the last four digits of the phone appended, so phone 13800001234 gives
     * "Name (1234)"; phones of four digits or fewer are shown whole.
     */
    fun showCardInfo(tvCardName: TextView?, tvRegion: TextView?, cardStatus: Int?, sim: CardInfoModel) {
        tvCardName?.text = sim.cardName
        val phone = sim.phone.toString()
        if (phone.isNotEmpty()) {
            var subPhone = phone
            if (phone.length > 4) {
                subPhone = phone.substring(phone.length - 4, phone.length)
            }
            tvCardName?.text = "${sim.cardName} ($subPhone)"
        }

        Timber.d("showCardInfo")
        // The region line is visible only when cardStatus is 0. Direction 0 shows the using device
        // and a one-based slot, so slotNo 0 reads as slot 1; direction 1 shows the shared-card
        // text; any other direction keeps the previous text.
        if (cardStatus == 0) {
            tvRegion?.visibility = View.VISIBLE
            Timber.d("showCardInfo  = ${sim.trafficShareDirection}")
            when (sim.trafficShareDirection) {
                0->{
                    val useDevice = sim.useDeviceName
                    val slot = sim.slotNo.toString()
                    tvRegion?.text = useDevice

                    if (slot.isNotEmpty()) {
                        tvRegion?.text = "$useDevice(${getString(R.string.sim_slot)}${slot.toInt() + 1})"
                    }
                }
                1->{
                    tvRegion?.text = getString(R.string.share_sim_card)
                }
            }
        } else {
            tvRegion?.visibility = View.GONE
            tvRegion?.text = ""
        }
    }

    /**
     * Both subscribers are delivered on the main thread, because they run fragment transactions.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPagerStatue(event: PagerStatue) {
        onPagerStatusChanged(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOnPageSelected(event: OnPageSelected) {
        onPageSelected(event.position, event.sim)
    }

    /**
     * Asking for status 1 when no cached card has that status only shows a toast; any other
     * request is forwarded to HomeActivity.updateCardStatus.
     */
    fun changeCardStatus(status: Int) {
        val cacheListByCardStatus = CardInfoManager.getCacheCards().filter { it.cardStatus == status }
        if (status == 1 && cacheListByCardStatus.isEmpty()) {
            ToastUtils.showShort(R.string.divider_card_outline_none)
        } else {
            (getParentActivity() as HomeActivity?)?.updateCardStatus(status)
        }
    }

    open fun onPagerStatusChanged(status: PagerStatue) {
        when (status) {
            PagerStatue.STATUE_NO_DEVICE -> {
                hideAllFragment()
            }
            PagerStatue.STATUE_NO_DEVICE_ONLINE ->{
                hideAllFragment()
            }
            PagerStatue.STATUE_NO_SIMS -> {
                Timber.d("change STATUE_NO_SIMS SimContactFragment onPagerStatusChanged")
                hideAllFragment()
            }
            PagerStatue.STATUE_HAD_SIMS_NO_USED -> {
                hideAllFragment()
            }
            else ->{}
        }
    }

    /**
     * The target fragment is passed to hideAllFragment so that it stays visible. An existing child
     * is sent notifyCardState only when its cardState differs from the activity's. A new child
     * receives the imsi and position arguments, its title and the card state, and is added under
     * its IMSI tag.
     */
    private fun showFragment(position: Int, sim: CardInfoModel) {
        if (layout == 0 || clazz == null) {
            return
        }
        val childManager = getChildFragmentManager()
        val fragment = childManager.findFragmentByTag(sim.imsi)
        hideAllFragment(fragment)
        val beginTransaction = childManager.beginTransaction()
        if (fragment == null) {
            if(addedFragments.contains(sim.imsi)){
                return
            }
            addedFragments.add(sim.imsi.toString())
            val instance = clazz!!.newInstance()
            val arguments = Bundle()
            arguments.putString("imsi", sim.imsi)
            arguments.putInt("position", position)
            instance.apply {
                this.setArguments(arguments)
                this.title = sim.imsi.toString()
                this.cardState = (this@MainHomePagerFragment.getParentActivity() as HomeActivity?)?.cardStatus
            }
            beginTransaction.add(layout, instance, sim.imsi)
        } else {
            if ((fragment as BaseFragment).cardState != (getParentActivity() as HomeActivity?)?.cardStatus) {
                fragment.notifyCardState((getParentActivity() as HomeActivity?)?.cardStatus)
            }
            beginTransaction.show(fragment)
        }
        beginTransaction.commitAllowingStateLoss()
    }

    /**
     * Each BaseFragment child is hidden, and every active mode is reset by its own code: editing
     * 0, search 1, edit preparation 2, dial-panel search 3. The checks are independent, so several
     * resets can run on one child.
     */
    private fun hideAllFragment(without: Fragment? = null) {
        val childManager = getChildFragmentManager()
        if (childManager.fragments.isEmpty()) {
            return
        }
        val beginTransaction = childManager.beginTransaction()
        childManager.fragments.forEach {
            if (without != it) {
                if (it is BaseFragment) {
                    mainScope.launch {
                        async {
                            Timber.d("hideAllFragment $it  isEditor:${it.isEditor }  isEditorPrePare : ${it.isEditorPrePare } isSearching ：${it.isSearching} " +
                                    " isDialPanelSearching : ${it.isDialPanelSearching}")
                        }
                    }
                    beginTransaction.hide(it)

                    if (it.isEditor) {
                        it.resetState(0)
                    }

                    if(it.isEditorPrePare){
                        it.resetState(2)
                    }
                    if (it.isSearching) {
                        it.resetState(1)
                    }
                    if (it.isDialPanelSearching) {
                        it.resetState(3)
                    }

                } else {
                    beginTransaction.hide(it)
                }
            }
        }
        beginTransaction.commitAllowingStateLoss()
    }


    /**
     * Looks the child up by HomeActivity.currentImsi, not by this fragment's currentImsi, and
     * returns null if there is no such child or it is not a BaseFragment.
     */
    fun getCurrentFragment(): BaseFragment? {
        return getChildFragmentManager().findFragmentByTag((getParentActivity() as HomeActivity?)?.currentImsi) as? BaseFragment
    }

    /**
     * The dialog is built only while the activity's cardStatus is 0. It is shown only when both
     * the activity's currentImei and this fragment's currentImsi are non-null.
     */
    fun showEditNewCardInfoDialog() {
        val activity = (getParentActivity() as HomeActivity?)
        activity ?: return
        if (activity.cardStatus != 0) return
        val editDialog = EditCardNameDialog(activity, activity.sim.cardName, activity.sim.phone)
        editDialog.dialogTitle?.setText(R.string.edit_sim_message_title)
        editDialog.dialogTips?.visibility = View.GONE
        ifNotNull(activity.currentImei, this.currentImsi) { currentImei, currentImsi ->
            editDialog.show(
                currentImei,
                currentImsi
            )
        }
    }
}
