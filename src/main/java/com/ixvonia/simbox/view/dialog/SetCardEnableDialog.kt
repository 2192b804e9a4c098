/*
 * Shows a bottom sheet listing SIM cards with a checkbox each, lets the user choose among
 * independent-data cards and reports the chosen and unchosen IMSIs through CallBack. Selection
 * lives in checkList, keyed by list position, which initCheckList seeds from the cards' csImei
 * values. Each list item reads checkList to draw its checkbox and enabled state, and item clicks
 * write back into it. Confirm turns the selection into two IMSI lists, so setCallBack must be
 * called before the user confirms for the result to be delivered.
 */
package com.ixvonia.simbox.view.dialog

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixvonia.simbox.R
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.Utils
import com.ixvonia.simbox.view.activity.HelpDetailActivity
import com.ixvonia.simbox.view.custom.recyclerviewdivider.HorizontalDividerItemDecoration

/*
 * class：卡片选择管理页面
 **/
class SetCardEnableDialog(val data: List<CardInfoModel?>, val mActivity: Activity) :
    BottomSheetDialog(mActivity) {
    private var adapter: BaseQuickAdapter<CardInfoModel?, BaseViewHolder>? = null
    /**
     * Holds only checked positions mapped to true; unchecking removes the key, so a missing key
     * means unchecked and size is the number of checked cards.
     */
    private val checkList: ArrayMap<Int, Boolean> = ArrayMap()
    init {
        val view = layoutInflater.inflate(R.layout.card_enable_setting_item, null)
        setContentView(view)
        val mDesignBottomSheet = delegate.findViewById<View>(R.id.design_bottom_sheet)
        // Clears the sheet container's background so the inflated layout's own background shows.
        mDesignBottomSheet?.setBackgroundColor(Utils.getApp().resources.getColor(R.color.transparent))
        // Runs before adapter is assigned, so initCheckList falls back to the constructor's data.
        initCheckList()
        findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager = LinearLayoutManager(mActivity)
        //设置recyclerView的适配器
        adapter = object : BaseQuickAdapter<CardInfoModel?, BaseViewHolder>(R.layout.item_sim_setting) {
            override fun convert(helper: BaseViewHolder, item: CardInfoModel?) {
                val simNum: TextView = helper.getView(R.id.tvSimNum)
                // Turns the zero-based slot into a one-based label, so slot "1" shows "2"; any
                // other value, null included, shows "4".
                simNum.text = when(item?.slotNo){
                    "0"->"1"
                    "1"->"2"
                    "2"->"3"
                    else->"4"
                }
                val tvSimInfo: TextView = helper.getView(R.id.tvSimInfo)
                // With a phone, a null cardName shows as corporation plus phone, for example
                // "X(123)"; a non-null cardName is shown alone either way.
                tvSimInfo.text = if (!item?.phone.isNullOrEmpty()) {
                    "${item?.cardName ?: "${item?.corporation}(${item?.phone})"}"
                }else {
                    item?.cardName ?: item?.corporation
                }

                val cardCheckbox: CheckBox = helper.getView(R.id.cardCheckbox)
                cardCheckbox.isChecked = checkList[helper.adapterPosition] ?: false
                //0: 独立流量卡；1: 共享流量卡
                if (item?.flowShare != 0) {
                    helper.itemView.isEnabled = false
                }else if (checkList.size >= 2) {
                    helper.itemView.isEnabled = cardCheckbox.isChecked
                }else {
                    helper.itemView.isEnabled = true
                }
                // Greys out the texts of disabled items so they look unavailable.
                if (helper.itemView.isEnabled) {
                    simNum.setTextColor(ContextCompat.getColor(mContext, R.color.light_text_color))
                    tvSimInfo.setTextColor(ContextCompat.getColor(mContext, R.color.default_text_color))
                }else{
                    simNum.setTextColor(ContextCompat.getColor(mContext, R.color.hint_text_color))
                    tvSimInfo.setTextColor(ContextCompat.getColor(mContext, R.color.hint_text_color))
                }
            }
        }
        //给Item设置点击监听
        adapter?.setOnItemClickListener { adapter, view, position ->
            val cardCheckbox: CheckBox = view.findViewById<CheckBox>(R.id.cardCheckbox)!!
            val isChecked = cardCheckbox.isChecked
            cardCheckbox.isChecked = !isChecked
            // Keeps the count before the toggle to detect crossing the two-card limit.
            val size = checkList.size
            if (cardCheckbox.isChecked) {
                checkList[position] = true
            } else {
                checkList.remove(position)
            }
            // A full refresh is needed only when the count moves between 1 and 2, because only
            // then do other rows change enabled state.
            if (size == 1 && checkList.size == 2 ||
                size == 2 && checkList.size == 1){
                adapter.notifyDataSetChanged()
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView)!!.apply {
            this.adapter = this@SetCardEnableDialog.adapter
        }
        findViewById<RecyclerView>(R.id.recyclerView)!!.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(mActivity)
                .color(Color.parseColor("#E0E0E0"))
                .sizeResId(R.dimen.recycler_view_divider_size)
                .build()
        )

        adapter?.setNewData(data)

        findViewById<ImageView>(R.id.ivHelpSimCard)?.setOnClickListener {
            val bundleOf = Bundle().apply {
                putString("HelpCenterActivity", "11")
            }
            ActivityUtils.startActivity(bundleOf, HelpDetailActivity::class.java)
        }

        findViewById<Button>(R.id.dialog_cancel)?.setOnClickListener {
            dismiss()
        }
        findViewById<Button>(R.id.dialog_confirm)?.setOnClickListener {
            // Null IMSIs become empty strings, so both lists keep one entry per listed card.
            val list = getCheckList()?.map { it.imsi ?: "" } ?: emptyList()
            val unList = getUnCheckList()?.map { it.imsi ?: "" } ?: emptyList()
            LogUtils.d("checkList = $list","unCheckList = $unList")
            callBack?.result(list, unList)
            dismiss()
        }

        val tvTip = findViewById<TextView>(R.id.tvTip)!!
        tvTip.visibility = View.GONE
    }

    /**
     * 初始化已绑卡-选中
     */
    private fun initCheckList() {
        // Positions are the keys, so old entries must be dropped whenever the list changes.
        checkList.clear()
        (adapter?.data ?: data).forEachIndexed { index, s ->
            //已绑卡-选中
            if (!s?.csImei.isNullOrEmpty()) {
                checkList[index] = true
            }
        }
    }

    private fun getCheckList(): List<CardInfoModel>? {
        // Only independent-data cards count, even if a shared card's position is in checkList.
        return adapter?.data?.filterIndexed { index, cardInfoModel ->
            (checkList[index] ?: false) &&
                    cardInfoModel?.flowShare == 0//0: 独立流量卡；1: 共享流量卡
        }?.filterNotNull()
    }
    private fun getUnCheckList(): List<CardInfoModel>? {
        return adapter?.data?.filterIndexed { index, cardInfoModel ->
            checkList[index] == null &&
                    cardInfoModel?.flowShare == 0//0: 独立流量卡；1: 共享流量卡
        }?.filterNotNull()
    }

    fun setNewData(data: List<CardInfoModel>){
        // Replaces the list and then reseeds the selection from the new cards' csImei.
        adapter?.setNewData(data)
        initCheckList()
    }

    private var callBack: CallBack? = null
    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }

    interface CallBack {
        fun result(checkList: List<String>, unCheckLit: List<String>)
    }
}
