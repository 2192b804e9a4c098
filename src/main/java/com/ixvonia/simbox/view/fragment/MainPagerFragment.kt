/*
 * Shows one ViewPager page per SIM card whose status matches the host HomeActivity's card status,
 * and colors the toolbar and background to fit that status. A subclass calls bindViewPager once
 * the view exists. That installs the adapter over the shared sims list and runs refreshData.
 * refreshData checks the cached devices and cards, reports a PagerStatue through
 * onPagerStatusChanged, and passes the matching cards to addPagers, which replaces the list and
 * restores the activity's remembered page. EventBus events, registered in initView and
 * unregistered in onDestroyView, rerun the refresh or the page restore on the main thread.
 */
package com.ixvonia.simbox.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.ixvonia.simbox.R
import com.ixvonia.simbox.adapter.MainPagerFragmentAdapter
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.events.OnCardStatusRefresh
import com.ixvonia.simbox.events.OnPagerPositionRefresh
import com.ixvonia.simbox.mvp.BaseMvpFragment
import com.ixvonia.simbox.mvp.BasePresenter
import com.ixvonia.simbox.mvp.BaseView
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.view.activity.HomeActivity
import com.ixvonia.simbox.view.custom.ToolBar
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class MainPagerFragment<V : BaseView, P : BasePresenter<V>> : BaseMvpFragment<V, P>() {
    private var pager: ViewPager? = null
    private var clazz: Class<BaseFragment>? = null
    var adapter: MainPagerFragmentAdapter? = null
    var currentImsi: String? = ""
    /**
     * The same list instance is handed to the adapter in bindViewPager, so addPagers clears and
     * refills it in place instead of reassigning it.
     */
    private val sims: MutableList<CardInfoModel> = mutableListOf()

    /**
     * Looked up on every access and needs a non-null view, so it works only between view creation
     * and onDestroyView.
     */
    private val baseViewRoot: LinearLayout
        get() = view!!.findViewById(R.id.baseViewRoot)

    private val mToolBar: ToolBar
        get() = view!!.findViewById(R.id.mToolBar)

    override fun initView(savedInstanceState: Bundle?) {


        changeActionBarColor()
        EventBusUtil.register(this)
    }

    /**
     * A card status of 0 gives the blue scheme; any other value, including a null activity, gives
     * the grey one.
     */
    private fun changeActionBarColor() {
        val mActivity = parentActivity as HomeActivity?
        if (mActivity?.cardStatus == 0) {
            baseViewRoot.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.blue_text_color))
            mToolBar.setBackGround(ContextCompat.getColor(mContext!!, R.color.blue_text_color))
            mToolBar.tabStrip.setTabTextColors(ContextCompat.getColor(context!!, R.color.unchecked_text_color), ContextCompat.getColor(context!!, R.color.white))
        } else {
            baseViewRoot.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.action_bar_grey))
            mToolBar.setBackGround(ContextCompat.getColor(mContext!!, R.color.action_bar_grey))
            mToolBar.tabStrip.setTabTextColors(ContextCompat.getColor(context!!, R.color.unchecked_text_color_grey), ContextCompat.getColor(context!!, R.color.white))

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusUtil.unregister(this)
    }

    fun bindViewPager(viewPager: ViewPager, clazz: Class<BaseFragment>) {
        this.pager = viewPager
        this.clazz = clazz
        this.adapter = MainPagerFragmentAdapter(childFragmentManager, sims, clazz)
        viewPager.adapter = adapter
        // Keeps up to four pages on each side of the current one alive, so switching between a
        // handful of SIMs does not recreate their fragments.
        viewPager.offscreenPageLimit = 4
        mToolBar.tabStrip.setupWithViewPager(viewPager, true)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {


            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {

                // Hands subclasses both the index and the card at that index of the shared list.
                onPageSelected(position, sims[position])
            }


        })

        refreshData()
    }

    private fun addPagers(sims: List<CardInfoModel>) {
        // Evaluated before the list is replaced. When true, only the current SIM is announced
        // again; otherwise tab visibility, an adapter refresh and the activity's saved page
        // position are applied first.
        val change = adapter!!.needFilter(sims)
        this.sims.clear()
        this.sims.addAll(sims)
        this.adapter?.addPagers(sims)

        if (change) {
            setCurrentSim()
        } else {

            mToolBar.tabStrip.visibility = if (this.sims.isEmpty()) View.GONE else View.VISIBLE
            this.adapter?.notifyDataSetChanged()
            val mActivity = parentActivity as HomeActivity?
            changePagerPosition(mActivity?.curPagerPosition!!)
            setCurrentSim()
        }
    }

    private fun setCurrentSim() {
        if (this.sims.isEmpty()) {
            return
        }
        // If the current item is past the adapter count, page 0 is used instead; for example,
        // current item 3 with count 2 selects index 0.
        val cur = this.pager?.currentItem!!

        val count = this.pager?.adapter?.count!!
        onPageSelected(if (cur >= count) 0 else cur, this.sims[if (cur >= count) 0 else cur])
    }

    open fun onPageSelected(position: Int, sim: CardInfoModel) {
        this.currentImsi = this.sims[position].imsi
    }

    /**
     * If there are no cards and the activity's status is 1, it switches the activity to status 0
     * and returns without reporting anything. Pages are built only after bindViewPager has set
     * clazz.
     */
    fun refreshData() {
        val devices = DeviceManager.cacheDevices
        if (devices.isEmpty()) {
            onPagerStatusChanged(PagerStatue.STATUE_NO_DEVICE)
            return
        }
        if (!existOnLineDevices()) {
            onPagerStatusChanged(PagerStatue.STATUE_NO_DEVICE_ONLINE)
            return
        }
        val cards = getUsedSims(true)

        if (cards.isEmpty()) {
            val mActivity = parentActivity as HomeActivity?
            if (mActivity?.cardStatus == 1) {
                val activity = this.parentActivity as HomeActivity?
                activity?.updateCardStatus(0)
                return
            }
            onPagerStatusChanged(PagerStatue.STATUE_NO_SIMS)
        } else {
            onPagerStatusChanged(PagerStatue.STATUE_HAD_SIMS)
            if (clazz != null) {

                val mActivity = parentActivity as HomeActivity?
                if (mActivity?.cardStatus == 0) {

                    onPagerStatusChanged(PagerStatue.STATUE_CARDS_ONLINE)
                } else {
                    onPagerStatusChanged(PagerStatue.STATUE_CARDS_OUTLINE)
                }
                addPagers(cards)
            }
        }

    }

    enum class PagerStatue {
        STATUE_NO_DEVICE,
        STATUE_NO_DEVICE_ONLINE,
        STATUE_NO_SIMS,
        STATUE_HAD_SIMS,
        STATUE_CARDS_ONLINE,
        STATUE_CARDS_OUTLINE
    }

    private fun existOnLineDevices(): Boolean {
        // True when at least one cached device reports online.
        return DeviceManager.cacheDevices.count { it.isOnLine } != 0
    }

    // Cards whose status matches the card status currently shown by the host activity
    private fun getUsedSims(used: Boolean): List<CardInfoModel> =
        CardInfoManager.cacheCards.filter {

            // Read once per card; with a null activity, each card's status is compared against
            // null.
            val mActivity = parentActivity as HomeActivity?

            it.cardStatus == mActivity?.cardStatus
        }.toMutableList()

    /**
     * The base version only recolors for the two card states, so overrides should call super to
     * keep that behavior.
     */
    open fun onPagerStatusChanged(status: MainPagerFragment.PagerStatue) {
        if (status == PagerStatue.STATUE_CARDS_ONLINE
            || status == PagerStatue.STATUE_CARDS_OUTLINE) {
            changeActionBarColor()
        }

    }

    /**
     * Delivered on the main thread because it moves the ViewPager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOnPagerPositionRefresh(event: OnPagerPositionRefresh) {

        val mActivity = parentActivity as HomeActivity?
        changePagerPosition(mActivity?.curPagerPosition!!)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCardStatusRefresh(event: OnCardStatusRefresh) {

        refreshData()
    }

    /**
     * Does nothing before binding or while the list is empty. Positions above the list size are
     * clamped, for example size 3 and position 5 give 2. The jump is made without animation.
     */
    private fun changePagerPosition(position: Int) {
        if (this.pager == null || this.sims.isEmpty()) {
            return
        }
        var pos = position
        if (pos > this.sims.size) {
            pos = this.sims.size -1
        }
        this.pager?.setCurrentItem(pos, false)
    }
}
