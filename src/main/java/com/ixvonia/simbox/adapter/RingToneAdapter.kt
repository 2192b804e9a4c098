/*
 * Lists RingTone items with a title and a mark icon, and keeps one tone marked. Tapping a row
 * clears isMark on every item, marks the tapped one and redraws the list. It then notifies the
 * listener registered through setRingToneClickListener. getMarkRingTone returns the first marked
 * item, or null.
 */
package com.ixvonia.simbox.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvonia.simbox.R
import com.ixvonia.simbox.bean.RingTone

class RingToneAdapter : BaseQuickAdapter<RingTone, BaseViewHolder>(R.layout.item_ring_tone) {

    override fun convert(holder: BaseViewHolder?, ringTone: RingTone?) {
        holder?.getView<TextView>(R.id.tvRingName)?.text = ringTone?.title
        // Items must be non-null here, because !! throws for a null entry. INVISIBLE keeps the
        // icon's space, so marked and unmarked rows share one layout.
        holder?.getView<ImageView>(R.id.imgMark)?.visibility =
            if (ringTone!!.isMark) View.VISIBLE else View.INVISIBLE
        holder?.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The mark is updated before the listener runs, so a listener calling
                // getMarkRingTone gets the tapped tone.
                setMark(ringTone)
                listener?.onClick(ringTone)
            }
        })
    }

    private var listener: RingToneClickListener? = null

    fun setRingToneClickListener(listener: RingToneClickListener?) {
        this.listener = listener
    }

    private fun setMark(ringTone: RingTone?) {
        for (tone in data) {
            tone.isMark = false
        }
        ringTone?.isMark = true
        notifyDataSetChanged()
    }

    /**
     * Returns the first marked tone in list order. It returns null when nothing is marked or the
     * list is empty.
     */
    fun getMarkRingTone(): RingTone? {
        for (ringTone in data) {
            if (ringTone.isMark) {
                return ringTone
            }
        }
        return null
    }

    interface RingToneClickListener {
        fun onClick(ringTone: RingTone?)
    }

}
