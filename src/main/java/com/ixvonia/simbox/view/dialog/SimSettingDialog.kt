/*
 * Shows a SIM card dialog whose list is built by SimSettingAdapter, and on OK reports which card
 * IMSIs are on and off to an OnItemsCheckedListener. The constructor copies the cards, records
 * each card's IMSI as on or off from isChecked, then builds and shows the dialog at once. On OK,
 * the adapter's checked and unchecked cards whose flowShare is 0 become new IMSI lists, and these
 * are compared in order with the recorded lists to set hadChanged. isPrimaryImsi and isSencondImsi
 * belong to the primary and second radio buttons: setMasterCard fills them and onClick swaps them.
 */
package com.ixvonia.simbox.view.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.adapter.SimSettingAdapter
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.isTelecom
import com.ixvonia.simbox.view.activity.HelpDetailActivity

class SimSettingDialog(context: Context?, datas:List<CardInfoModel>): View.OnClickListener{
    private var dialog:Dialog?=null
    private var context:Context? = null
    private var adapter:SimSettingAdapter? = null
    private var listView:ListView? = null
    /**
     * The adapter is given this same list, so it works on the constructor's copy rather than the
     * caller's datas.
     */
    private var cards:MutableList<CardInfoModel> = ArrayList()
    private var onItemsCheckedListener: OnItemsCheckedListener? = null
    /**
     * onImsiList and offImsiList are recorded once at construction and are never changed
     * afterwards; they are the baseline for hadChanged.
     */
    private var onImsiList: MutableList<String> = ArrayList()
    private var offImsiList:MutableList<String> = ArrayList()
    /**
     * 主卡设置
     */
    private var rbPrimary:RadioButton? = null
    private var rbSencond:RadioButton? = null
    private var mRlSettingPrimaryCard: RelativeLayout? = null
    /**
     * IMSIs shown on rbPrimary and rbSencond; setMasterCard sets them and onClick swaps them.
     */
    private var isPrimaryImsi:String? = null
    private var isSencondImsi:String? = null
    var ivHelpSimCard: ImageView? = null
    init {
        this.context = context
        // cards must be filled before parseOldOnOffImsi and init, because both read it.
        cards.clear()
        cards.addAll(datas)
        parseOldOnOffImsi()
        init(context)
    }

    fun init(context: Context?) {
        // Throws if context is null, because of the `!!`.
        dialog = Dialog(context!!, R.style.Dialog)
        dialog?.setContentView(R.layout.sim_setting)
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        adapter = SimSettingAdapter(context!!, cards)

        listView = dialog?.findViewById(R.id.listView)
        listView?.adapter = adapter
        val btnCancel: Button? = dialog?.findViewById(R.id.btnCancel)
        btnCancel?.setOnClickListener({
            dismiss()
        })
        val btnOk: Button? = dialog?.findViewById(R.id.btnOk)
        // With no cards there is nothing to confirm, so OK stays disabled.
        if(cards.isEmpty() && btnOk != null) {
            btnOk.isEnabled = false
        }
        btnOk?.setOnClickListener({
            // The dialog is dismissed before the result is built, so the listener runs after the
            // dialog has closed.
            dismiss()
            val newOnImsiList = ArrayList<String>()
            val newOffImsiList = ArrayList<String>()
            // A null flowShare gives null, which is not 0, so that card is left out of both new
            // lists.
            adapter?.allChecked?.filter { it.flowShare?.toInt() == 0 }?.forEach {
                newOnImsiList.add(it.imsi.toString())
            }
            adapter?.allUnChecked?.filter { it.flowShare?.toInt() == 0 }?.forEach {
                newOffImsiList.add(it.imsi.toString())
            }
            // Example, for cards whose flowShare is 0: baseline on=[A,B], off=[] and new on=[A],
            // off=[B]; the sizes differ, so hadChanged is true.
            var hadChanged = !checkedImsiListIsSame(onImsiList, newOnImsiList) || !checkedImsiListIsSame(offImsiList, newOffImsiList)
            LogUtils.d(newOnImsiList, newOffImsiList)
            onItemsCheckedListener?.onItemChecked(newOnImsiList,newOffImsiList, hadChanged)
        })
        ivHelpSimCard = dialog?.findViewById(R.id.ivHelpSimCard)
        ivHelpSimCard?.setOnClickListener(View.OnClickListener {
            val it = Intent(context, HelpDetailActivity::class.java)
            it.putExtra("HelpDetailActivity", "11")
            context.startActivity(it)
        })
        dialog?.findViewById<RelativeLayout>(R.id.rl_main)?.setOnClickListener{
            dismiss()
        }
        // `window!!` throws if the dialog has no window; the dialog is set to full width and
        // content height before show().
        val attributes = dialog?.window!!.attributes
        attributes.apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            width = ViewGroup.LayoutParams.MATCH_PARENT
            dialog?.window!!.attributes = attributes
        }
        // The dialog is already visible when the constructor returns, so callers attach listeners
        // to a dialog that is showing.
        dialog?.show()
        //主副卡设置
        var tvCardSet = dialog?.findViewById<TextView>(R.id.tvCardSet)
        mRlSettingPrimaryCard = dialog?.findViewById(R.id.mRlSettingPrimaryCard)
        rbPrimary = dialog?.findViewById(R.id.rbPrimary)
        rbSencond = dialog?.findViewById(R.id.rbSencond)
        rbPrimary?.setOnClickListener(this)
        rbSencond?.setOnClickListener(this)
        // The primary and second card section starts hidden; only setViewEnable or setMasterCard
        // shows it, and only when the adapter has more than one checked card.
        tvCardSet?.visibility = View.GONE
        mRlSettingPrimaryCard?.visibility = View.GONE
    }

    /**
     * Maps slotNo "0", "1" and "2" to 1, 2 and 3 and any other value to 4, and appends the number
     * to the card string; for example, "1" gives the card text followed by 2.
     */
    private fun getSlot(slot: String): String {
        return context?.getString(R.string.card) + when(slot) {
                                                        "0" -> 1
                                                        "1" -> 2
                                                        "2" -> 3
                                                        else -> 4
                                                    }
    }

    /**
     * Needs a non-empty cards list, a non-null adapter.allChecked, and a non-null isMasterCard on
     * the first card; otherwise `!!` or get(0) throws. The card whose isMasterCard is set goes to
     * rbPrimary, and if neither card has it set, cards[0] is primary.
     */
    internal fun setMasterCard(imsi:String?) {
        var allChecked = setViewEnable()
        var masterCard = cards.get(0)
        var scondCard:CardInfoModel? = null
        // The second card is read from cards[1], but only when the adapter reports more than one
        // checked card.
        if(allChecked?.size!! >1) {
            scondCard = cards.get(1)
        }
        if(masterCard.isMasterCard!!) {
            rbPrimary?.text = getSlot(masterCard.slotNo!!)
            rbPrimary?.isChecked = true
            isPrimaryImsi = masterCard.imsi
            scondCard?.let {
                rbSencond?.text = getSlot(it.slotNo!!)
                rbSencond?.isChecked = false
                isSencondImsi = it.imsi
            }
        } else if(scondCard != null && scondCard.isMasterCard) {
            rbPrimary?.text = getSlot(scondCard.slotNo!!)
            rbPrimary?.isChecked = true
            isPrimaryImsi = scondCard.imsi

            rbSencond?.text = getSlot(masterCard.slotNo!!)
            rbSencond?.isChecked = false
            isSencondImsi = masterCard.imsi
        } else {
            rbPrimary?.text = getSlot(masterCard.slotNo!!)
            rbPrimary?.isChecked = true
            isPrimaryImsi = masterCard.imsi
            scondCard?.let {
                rbSencond?.text = getSlot(it.slotNo!!)
                rbSencond?.isChecked = false
                isSencondImsi = it.imsi
            }
        }
        // When both IMSIs pass isTelecom, the second card is passed to adapter.changeItem, its
        // IMSI is cleared and both radio buttons are disabled.
        if (isPrimaryImsi != null && isPrimaryImsi!!.isTelecom() &&
                isSencondImsi != null && isSencondImsi!!.isTelecom()) {
            adapter?.changeItem(isSencondImsi!!)//修改第二张卡未激活
            isSencondImsi = null//全为電信时，默认其中一张卡激活
            mRlSettingPrimaryCard?.visibility = View.GONE
            rbPrimary?.isEnabled = false
            rbSencond?.isEnabled = false
        }
        // This check runs after any changeItem call, so the section's visibility and the enabled
        // buttons follow the adapter's checked count at that moment.
        if(adapter?.allChecked?.size!! > 1){
            mRlSettingPrimaryCard?.visibility = View.VISIBLE
            //默认开启卡 >=2的情況下主副卡設置根據卡二選項而定
            rbPrimary?.isEnabled = true
            rbSencond?.isEnabled = true
        }else{
            mRlSettingPrimaryCard?.visibility = View.GONE
            rbPrimary?.isEnabled = false
            rbSencond?.isEnabled = false
        }
    }

    /**
     * Shows the section and enables both buttons only when there is more than one checked card; it
     * returns the adapter's list, or null if the adapter is null.
     */
    private fun setViewEnable(): List<CardInfoModel>? {
        var allChecked = adapter?.allChecked
        if (allChecked!=null&&allChecked?.size!!>1){
            mRlSettingPrimaryCard?.visibility = View.VISIBLE
            //默认开启卡 >=2的情況下主副卡設置根據卡二選項而定
            rbPrimary?.isEnabled = true
            rbSencond?.isEnabled = true
        }else{
            mRlSettingPrimaryCard?.visibility = View.GONE
            rbPrimary?.isEnabled = false
            rbSencond?.isEnabled = false
        }
        return allChecked
    }

    override fun onClick(v: View?) {
        // Both branches for each button do the same swap, so every click exchanges the two IMSIs.
        // Example: primary=A, second=B becomes primary=B, second=A.
        when(v?.id) {
            R.id.rbPrimary -> {
                if((v as RadioButton).isChecked) {
                    var temp = isPrimaryImsi
                    isPrimaryImsi = isSencondImsi
                    isSencondImsi = temp
                } else {
                    var temp = isSencondImsi
                    isSencondImsi = isPrimaryImsi
                    isPrimaryImsi = temp
                }
            }
            R.id.rbSencond -> {
                if((v as RadioButton).isChecked) {
                    var temp = isPrimaryImsi
                    isPrimaryImsi = isSencondImsi
                    isSencondImsi = temp
                } else {
                    var temp = isSencondImsi
                    isSencondImsi = isPrimaryImsi
                    isPrimaryImsi = temp
                }


            }
        }
        Timber.e("isSencondImsi:"+ isSencondImsi + "   isPrimaryImsi:" + isPrimaryImsi)
    }


    fun dismiss() {
        dialog?.dismiss()
    }

    /**
     * Wraps the listener so the dialog is dismissed before the click is passed on; a null listener
     * only dismisses the dialog.
     */
    fun setOnItemClickListener(listener: OnItemClickListener?) {
        adapter?.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(card: Map<String, String>) {
                dismiss()
                listener?.onItemClick(card)
            }

        })
    }

    interface OnItemClickListener{
        fun onItemClick(card: Map<String, String>)
    }

    /**
     * 解析旧数据onImsiList，offImsiList
     */
    private fun parseOldOnOffImsi() {
        // Each card goes into exactly one list, by its isChecked value; a null imsi is stored as
        // the text "null" by toString().
        cards.forEach {
            when (it.isChecked) {
                true -> onImsiList.add(it.imsi.toString())
                false -> offImsiList.add(it.imsi.toString())
            }
        }
    }
    /**
     * Lists match only if they have the same size and equal strings at each index, so [A,B] and
     * [B,A] do not match. Two empty lists match.
     */
    private fun checkedImsiListIsSame(imsiList1: List<String>, imsiList2: List<String>): Boolean {
        var checkedImsiListIsSame = false
        if (imsiList1.size == imsiList2.size) {
            checkedImsiListIsSame = true
            imsiList1.forEachIndexed { index, s ->
                checkedImsiListIsSame = checkedImsiListIsSame && s == imsiList2[index]
            }
        }
        return checkedImsiListIsSame
    }

    interface OnItemsCheckedListener {
        fun onItemChecked(onImsiList: List<String>, offImsiList:List<String>, hadChanged: Boolean)

    }

    /**
     * A later call replaces the listener, and null removes it.
     */
    fun setOnItemsCheckedListener(listener: OnItemsCheckedListener?) {
        this.onItemsCheckedListener = listener
    }
}
