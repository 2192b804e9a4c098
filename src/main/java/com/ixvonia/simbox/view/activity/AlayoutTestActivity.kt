/*
 * Test screen showing the fragment_personal_ui layout, where onOffsetChanged turns the
 * AppBarLayout's collapse distance into header visibility and background alpha.
 */
package com.ixvonia.simbox.view.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.appbar.AppBarLayout
import com.ixvonia.simbox.R

class AlayoutTestActivity : AppCompatActivity(), AppBarLayout.OnOffsetChangedListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_personal_ui)
        initView()
    }


    /**
     * Over the first half of the range, toolbarSysMsg fades in teal and it is hidden past half.
     * layoutHeadUser fades in white over the whole range and is hidden when fully collapsed. With
     * a range of 400 and an offset of -100, the alphas are 127 and 63.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        val i = Math.abs(verticalOffset)
        val totalScollRange = appBarLayout?.totalScrollRange ?: return
        //背景色透明度
        val scrollDistanceHead = totalScollRange / 2
        if (i <= scrollDistanceHead) {
            findViewById<RelativeLayout>(R.id.toolbarSysMsg).visibility = View.VISIBLE
            val headBg = (i.toFloat() / scrollDistanceHead * 255).toInt()
            findViewById<RelativeLayout>(R.id.toolbarSysMsg).setBackgroundColor(
                Color.argb(headBg, 26, 192, 181)
            )
        } else {
            findViewById<RelativeLayout>(R.id.toolbarSysMsg).visibility = View.GONE
        }
        val bg = (i.toFloat() / totalScollRange * 255).toInt()
        findViewById<RelativeLayout>(R.id.layoutHeadUser).setBackgroundColor(
            Color.argb(bg, 255, 255, 255)
        )
        if (i == totalScollRange) {
            findViewById<RelativeLayout>(R.id.layoutHeadUser).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.layoutHeadUser).visibility = View.VISIBLE
        }
    }

    fun initView() {

    }

}
