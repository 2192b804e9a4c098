package com.ixvonia.simbox.adapter

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvonia.simbox.util.LogUtils

/**
 * LinearLayoutManager for a list that sizes itself to its rows (inside a scroll view). When the
 * adapter changed under a running layout, RecyclerView throws IndexOutOfBoundsException
 * ("Inconsistency detected"); this manager logs it and lays out again on the next pass instead of
 * crashing the screen.
 */
class WrapContentLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            LogUtils.e("WrapContentLinearLayoutManager: " + e.message)
        }
    }
}
