/*
 * Shows equity entries as an accordion list in which at most one row at a time shows its detail
 * text. mSelectedIndex holds the open row, with -1 meaning none. Tapping a name toggles it, and
 * then every row is bound again.
 */
package com.ixvonia.simbox.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixvonia.simbox.R
import com.ixvonia.simbox.entity.EquityEntity

class EquityDetailAdapter(private val mList: List<EquityEntity>, private val mContext: Context, private var mSelectedIndex: Int = -1)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mInflater: LayoutInflater = LayoutInflater.from(mContext)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater.inflate(R.layout.rv_equity_detail_item, parent, false)
        return DetailViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val entity: EquityEntity = mList[position]
        (holder as DetailViewHolder).run {
            val builder: StringBuilder = StringBuilder()
            // The detail lines from EquityEntity.getDetail are joined, each followed by a carriage
            // return and a line feed.
            for (s in EquityEntity.getDetail(entity)) {
                builder.append(s).append("\r\n")
            }
            val isSelected = position == mSelectedIndex
            itemView.findViewById<TextView>(R.id.tvName).text = entity.equityName
            itemView.findViewById<TextView>(R.id.tvName).isSelected = isSelected
            itemView.findViewById<TextView>(R.id.tvName).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Tapping the open row closes it, and tapping another row moves the selection
                    // there. With row 2 open, tapping 2 gives -1 and tapping 0 gives 0.
                    if (mSelectedIndex == position) {
                        mSelectedIndex = -1
                    } else {
                        mSelectedIndex = position
                    }
                    // A full refresh is needed because the row that was open before must also
                    // collapse.
                    notifyDataSetChanged()
                }

            })
            itemView.findViewById<TextView>(R.id.tvContent).text = if (builder.isEmpty()) "" else builder.toString()
            itemView.findViewById<TextView>(R.id.tvContent).visibility = if (isSelected) View.VISIBLE else View.GONE
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    class DetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
