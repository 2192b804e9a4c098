/*
 * Feeds a RecyclerView with voice package expense records using three view types: one empty-state
 * row when the list holds nothing, one record row per entry, and a blank footer row added while
 * the loading flag is set. getItemCount and getItemViewType must agree on the same position
 * layout, and onBindViewHolder fills only positions backed by a record. Callers replace or append
 * records with setData and addData and toggle the footer with showLoading, and each of these
 * redraws the whole list.
 */
package com.ixvonia.simbox.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixvonia.simbox.R
import com.ixvonia.simbox.entity.VIPPackageExpenseRecordEntity

class VoicePackageRecordAdapter(
    private val mList: MutableList<VIPPackageExpenseRecordEntity>,
    private val mContext: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes; only their distinctness matters, since onCreateViewHolder matches the
     * values that getItemViewType returns.
     */
    private val NORMAL = 111
    private val EMPTY = 222
    private val FOOTER = 333

    /**
     * When true, one footer position follows the last record; it has no effect while the list is
     * empty.
     */
    private var mLoading = false

    /**
     * Patterns read once from resources and filled per row with String.format in onBindViewHolder.
     */
    private val mBuyDateFormat = mContext.getString(R.string.package_buy_date)
    private val mActivatedDateFormat = mContext.getString(R.string.package_activated_date)
    private val mExpiredDateFormat = mContext.getString(R.string.package_expired_date)
    private val mPayAmountFormat = mContext.getString(R.string.package_pay_amount)

    private val mInflater: LayoutInflater = LayoutInflater.from(mContext)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            EMPTY -> {
                EmptyViewHolder(mInflater.inflate(R.layout.rv_empty_voice_package_expense_view, parent, false))
            }
            FOOTER -> {
                FooterViewHolder(View(mContext))
            }
            else -> {
                RecordViewHolder(mInflater.inflate(R.layout.rv_voice_package_expense_view, parent, false))
            }
        }
    }

    override fun getItemCount(): Int {
        // An empty list still yields exactly one row, the empty-state view, even while loading is
        // on.
        if (mList.isEmpty()) return 1

        var size = mList.size
        if (mLoading) {
            size += 1
        }
        return size
    }

    override fun getItemViewType(position: Int): Int {
        if (mList.isEmpty()) return EMPTY

        // The footer sits at index mList.size: with 3 records and loading on, positions 0 to 2 are
        // records and position 3 is the footer.
        if (mLoading && position == mList.size) return FOOTER

        return NORMAL
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Empty-state and footer positions fall outside the record range and stay unbound; the
        // cast below relies on every position under mList.size being a record row.
        if (position < mList.size) {
            val item = mList[position]
            val mViewHolder = holder as RecordViewHolder

            mViewHolder.itemView.findViewById<TextView>(R.id.tvName).text = item.goodsName
            mViewHolder.itemView.findViewById<TextView>(R.id.tvBuyDate).text = mBuyDateFormat.format(item.createDate)
            // A blank date clears the text instead of filling the pattern, so a recycled row shows
            // no leftover value.
            if (TextUtils.isEmpty(item.effectiveDate)) {
                mViewHolder.itemView.findViewById<TextView>(R.id.tvUseDate).text = ""
            } else {
                mViewHolder.itemView.findViewById<TextView>(R.id.tvUseDate).text = mActivatedDateFormat.format(item.effectiveDate)
            }
            if (TextUtils.isEmpty(item.expirationDate)) {
                mViewHolder.itemView.findViewById<TextView>(R.id.tvDeadline).text = ""
            } else {
                mViewHolder.itemView.findViewById<TextView>(R.id.tvDeadline).text = mExpiredDateFormat.format(item.expirationDate)
            }
            // The divider is hidden under the last record only.
            mViewHolder.itemView.findViewById<View>(R.id.divider).visibility = if (position == (mList.size - 1)) {
                View.GONE
            } else {
                View.VISIBLE
            }
            mViewHolder.itemView.findViewById<TextView>(R.id.tvPay).text = mPayAmountFormat.format(VIPPackageExpenseRecordEntity.getDisplayPayAmount(item))
        }
    }

    fun isEmpty() = mList.isEmpty()

    fun addData(list: List<VIPPackageExpenseRecordEntity>?) {
        if (list != null) {
            val position = mList.size
            mList.addAll(list)
            notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<VIPPackageExpenseRecordEntity>?) {
        list?.let {
            mList.clear()
            mList.addAll(list)
            notifyDataSetChanged()
        }
    }


    fun isLoading() = mLoading

    @SuppressLint("NotifyDataSetChanged")
    fun showLoading(show: Boolean) {
        mLoading = show
        notifyDataSetChanged()
    }

    class RecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
