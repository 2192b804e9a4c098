/*
 * Shows a list of EquityEntity items in a vertical RecyclerView. toDetail packs the list and a
 * start index into the intent, and initView reads them back under "data" and "index" and hands
 * both to EquityDetailAdapter; no presenter is created because getPresenterClass returns null.
 */
package com.ixvonia.simbox.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixvonia.simbox.R
import com.ixvonia.simbox.adapter.EquityDetailAdapter
import com.ixvonia.simbox.entity.EquityEntity
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.StatusBarUtil

import java.io.Serializable

class EquityDetailActivity : BaseMvpActivity<EquityDetailActivity, RxPresenter<EquityDetailActivity>>() {

    private var mEquityList: List<EquityEntity>? = null

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightModeWithColor(this, R.color.color_fff5f5f5)
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.equity_detail)
        // The non-null cast requires the extra to be a list of EquityEntity; a missing extra makes
        // it throw.
        mEquityList = intent.getSerializableExtra("data") as MutableList<EquityEntity>
        findViewById<RecyclerView>(R.id.rvDetail).layoutManager = LinearLayoutManager(this)
        // index defaults to 0 when the caller did not supply it.
        findViewById<RecyclerView>(R.id.rvDetail).adapter = EquityDetailAdapter(mEquityList!!, this, intent.getIntExtra("index", 0))
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }
    }

    override fun needToolBar(): Boolean {
        return false
    }

    override fun getPresenterClass(): Class<RxPresenter<EquityDetailActivity>>? {
        return null
    }

    override fun tellMeLayout(): Int {
        return R.layout.act_equity_detail
    }

    companion object{
        fun toDetail(ctx:Context,data:List<EquityEntity>,index:Int){
            val intent = Intent(ctx, EquityDetailActivity::class.java)
            // The cast throws ClassCastException at runtime if the given list does not implement
            // Serializable.
            intent.putExtra("data", data as Serializable)
            intent.putExtra("index",index)
            ctx.startActivity(intent)
        }
    }
}
