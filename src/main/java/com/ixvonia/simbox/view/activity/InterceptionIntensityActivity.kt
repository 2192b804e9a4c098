/*
 * Shows the call-handling rule entries handed over in the launching intent, except the one keyed
 * "off", and lets the user pick one. Picking an entry other than "custom" asks the presenter to
 * save it. The presenter's outcome comes back through saveCallSecretarySuccess, which finishes
 * with the chosen entry, or saveCallSecretaryFailure, which puts the adapter's mark back on the
 * previous entry. The custom entry is edited in CustomInterceptionActivity under request code
 * 1000. Every path that completes returns the entry to the caller through settingFinish with
 * result code 2000.
 */
package com.ixvonia.simbox.view.activity

import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.callsecretary.adapter.CallSecretaryRuleAdapter
import com.ixvonia.simbox.business.callsecretary.bean.CallSecretary
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.InterceptionIntensityPresenter
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.view.custom.ToolBar
import org.jetbrains.anko.startActivityForResult

class InterceptionIntensityActivity : BaseMvpActivity<InterceptionIntensityActivity, InterceptionIntensityPresenter>(){

    /**
     * Holds the intent's entries after the "off" entry is removed; the adapter receives a mutable
     * copy of this list.
     */
    private var datas:List<CallSecretary>? = null

    private var mAdapter: CallSecretaryRuleAdapter? = null

    /**
     * The entry that was flagged as in use on entry, replaced after a successful save; item clicks
     * compare against it, and a failed save restores the mark to it.
     */
    private var lastUsedCallSecretary:CallSecretary? = null

    override fun getPresenterClass(): Class<InterceptionIntensityPresenter> {
        return InterceptionIntensityPresenter::class.java
    }

    override fun tellMeLayout(): Int {
        return R.layout.activity_interception_intensity
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        findViewById<ToolBar>(R.id.mToolBar)?.apply {
            showLeftImage(R.mipmap.back, View.OnClickListener {
                onBackPressed()
            })
            val title = getString(R.string.interception_level)
            setTitle(title)
        }

        // The launching intent must carry a "datas" extra holding a list of CallSecretary; without
        // it this cast of null to a non-null type throws.
        datas = (intent.getSerializableExtra("datas") as MutableList<CallSecretary>).filter {
            it.key != "off"
        }
        // If several entries are flagged as in use, the first one wins; if none is, this stays
        // null.
        lastUsedCallSecretary = datas?.filter {
            it.using
        }?.firstOrNull()
        initAdapter()
        varyViewHelper?.bindView(findViewById<ConstraintLayout>(R.id.llContent))
    }


    private fun initAdapter(){
        mAdapter = CallSecretaryRuleAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        mAdapter?.setNewData(datas?.toMutableList())
        mAdapter?.setCallSecretaryClickListener(object :CallSecretaryRuleAdapter.CallSecretaryClickListener{

            override fun onClick(isChange:Boolean) {
            }

            override fun onCustomInterception(callSecretary: CallSecretary) {
                startActivityForResult<CustomInterceptionActivity>(1000, Pair("data",callSecretary))
            }

            override fun onItemClick(isChange: Boolean,callSecretary:CallSecretary) {
                // With no entry in use, the nullable equals is true only for a null key, so any
                // entry with a key is treated as a change.
                if(lastUsedCallSecretary?.key.equals(callSecretary.key)){
                    return
                }
                // Redraws the list before any save result arrives; entries keyed "custom" are not
                // saved here.
                mAdapter?.notifyDataSetChanged()
                if(!(callSecretary.key.equals("custom"))){
                    mPresenter?.saveCallSecretary(callSecretary)
                }
            }
        })

        // Draws a divider line below every item except the last one
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(object : RecyclerView.ItemDecoration() {
            // The same height is reserved below each item and used for the drawn bar, so the line
            // fills exactly the gap it sits in.
            val dividerHeight = resources.getDimensionPixelOffset(R.dimen.divider_height)
            val padding = resources.getDimensionPixelOffset(R.dimen.action_bar_left_view_padding)
            val paint = Paint().apply {
                isAntiAlias = true
                isDither = true
                color = ContextCompat.getColor(this@InterceptionIntensityActivity, R.color.divider_color)
            }

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Every item reserves the gap, including the last one; only the drawing below
                // skips it.
                outRect.set(0, 0, 0, dividerHeight)
            }

            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDraw(c, parent, state)
                // The line is inset on the left by the toolbar padding and runs to the right
                // padding edge.
                val left = parent.paddingLeft + padding
                val right = parent.width - parent.paddingRight
                val childCount = parent.childCount
                // Loops over attached child views rather than adapter items, so "last" means the
                // last laid-out child: with 5 children, bars are drawn under children 0 to 3.
                for (i in 0 until childCount) {
                    val child = parent.getChildAt(i)
                    val lp = child.layoutParams as RecyclerView.LayoutParams
                    val top = child.bottom + lp.bottomMargin
                    val bottom = top + dividerHeight
                    if (i<childCount-1){
                        c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint)
                    }
                }
            }
        })



    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result with code 1000 from request 1000 counts as a finished custom edit.
        if(requestCode == 1000 && resultCode == 1000){
            // A matching result without a "data" extra throws here instead of finishing.
            val callSecretary = data?.getSerializableExtra("data") as CallSecretary? ?: throw NullPointerException()
            mAdapter?.setCustomCallSecretary(callSecretary)
            settingFinish(callSecretary)
        }
    }

    fun saveCallSecretarySuccess(callSecretary: CallSecretary) {
        lastUsedCallSecretary = callSecretary
        settingFinish(callSecretary)
    }

    /**
     * Does nothing when no entry was in use on entry.
     */
    fun saveCallSecretaryFailure() {
        lastUsedCallSecretary?.let {
            mAdapter?.setMark(it)
            mAdapter?.notifyDataSetChanged()
        }
    }


    /**
     * Hands the chosen entry back under "data" with result code 2000 and closes this screen.
     */
    fun settingFinish(callSecretary: CallSecretary){
        val intent = Intent()
        intent.putExtra("data",callSecretary)
        setResult(2000,intent)
        finish()
    }

}
