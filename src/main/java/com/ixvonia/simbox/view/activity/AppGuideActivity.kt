/*
 * Shows a three-page introduction in a ViewPager and then sends the user to the login screen.
 * initView inflates the same page layout three times. It lets changeView fill each copy by index
 * with its own image, text and button state, then hands the views to the nested adapter and the
 * page indicator. The second page is kept in secondView so onResume can fill it again. The only
 * way out is the button on the last page; back just sends the task to the background.
 */
package com.ixvonia.simbox.view.activity

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.bean.DataTransfer
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.AppGuidePresenter
import com.ixvonia.simbox.util.StatusBarUtil

import kotlinx.android.synthetic.main.activity_app_guide.*

/**
 * APP介绍界面
 */
class AppGuideActivity : BaseMvpActivity<AppGuideActivity, AppGuidePresenter>() {
    private var secondView: View? = null
    override fun getPresenterClass(): Class<AppGuidePresenter> {
        return AppGuidePresenter::class.java
    }
    // Serves a fixed list of prebuilt views, and each page's key object is the view itself. So
    // isViewFromObject is a plain identity check, and destroyItem only detaches the view, which
    // stays in the list and can be added again.
    class ViewPagerAdapter(private val viewList: List<View>) : PagerAdapter() {
        override fun getCount(): Int {
            return viewList.size
        }
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(viewList[position])
        }
        override fun getPageTitle(position: Int): CharSequence {
            return "title"
        }
        /**
         * Adds the view for this position to the pager and returns it as the key that destroyItem
         * and isViewFromObject later receive.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(viewList[position])
            return viewList[position]
        }
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }
    }
    override fun needToolBar(): Boolean {
        return false
    }
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightModeWithColor(this, R.color.bg_color)
        val viewList: MutableList<View> =
            ArrayList() //自定义一个list存放view，因为PagerAdapter会自己调动

        //首先拿到一个LayoutInflater，才能去载入view对象
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater

        //载入view
        val firstView = inflater.inflate(R.layout.activity_app_guide_layout, null, false)
        changeView(firstView, 0)
        viewList.add(firstView)
        secondView = inflater.inflate(R.layout.activity_app_guide_layout, null, false)
        changeView(secondView!!, 1)
        viewList.add(secondView!!)

        val thirdView = inflater.inflate(R.layout.activity_app_guide_layout, null, false)
        changeView(thirdView, 2)
        viewList.add(thirdView)

        //viewpager开始添加view
        viewpager.adapter = ViewPagerAdapter(viewList)
        // With three pages the farthest page is two away from the current one, so a limit of 3
        // keeps every page attached while swiping.
        viewpager.offscreenPageLimit = 3
        indicator.setViewPager(viewpager)
    }

    override fun onResume() {
        // Fills the second page again on every resume, before the base call. Its image uses
        // DiskCacheStrategy.NONE, so each refresh loads from the resource without writing a disk
        // cache entry.
        secondView?.let {
            changeView(it, 1)
        }
        super.onResume()
    }

    private fun changeView(view: View,index: Int) {

        val configuration: Configuration = resources.configuration
        val language = configuration.locale.language

        val iv = view.findViewById<ImageView>(R.id.iv)
        val tv = view.findViewById<TextView>(R.id.tv)
        Timber.d("language: ->" +language .contains( "en"))
        // When the locale's language code contains "en", the text is set to 20 sp; otherwise the
        // size from the layout is kept.
        if(language .contains( "en")) {
            tv.textSize  = 20F
        }
        val btGo = view.findViewById<TextView>(R.id.btGo)
        when (index) {
            0 -> {
                Timber.d("changeView,iv=$iv")
                // DiskCacheStrategy.DATA keeps the source data on disk, so later loads of the
                // first and third images can be served from that cache.
                Glide.with(mActivity)
                    .load(R.mipmap.guide_first)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(iv)
                tv.text = getString(R.string.guide_page_fisrt)
                btGo.visibility = View.GONE
            }
            1 -> {
                Glide.with(mActivity)
                    .load(R.mipmap.guide_second)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(iv)
                tv.text = getString(R.string.guide_page_second)
                btGo.visibility = View.GONE
            }
            2 -> {
                Glide.with(mActivity)
                    .load(R.mipmap.guide_third)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(iv)

                tv.text = getString(R.string.guide_page_third)
                btGo.visibility = View.VISIBLE
                // Only the last page gets a click listener; the other pages hide btGo.
                btGo.setOnClickListener {
                    startLogin()
                }
            }
        }
    }

    // Clears the first-guide flag through DataTransfer, then opens AccountOperateActivity with
    // TYPE set to TYPE_LOGIN_NEW. It finishes so the guide does not stay on the back stack, and
    // the fade transition is set right after, so it applies to this switch.
    private fun startLogin() {
        DataTransfer.setFirstGuide(false)
        val intent = Intent(mActivity, AccountOperateActivity::class.java)
        val bundle = Bundle()
        bundle.putString("TYPE", "TYPE_LOGIN_NEW")
        intent.putExtras(bundle)
        startActivity(intent)
        finish()
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    // Does not call super, so back never finishes the guide. moveTaskToBack(false) moves the task
    // behind others only when this activity is the task's root, and otherwise does nothing.
    override fun onBackPressed() {
        moveTaskToBack(false)
    }
    override fun tellMeLayout(): Int {
        return R.layout.activity_app_guide
    }
}
