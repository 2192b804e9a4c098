/*
 * Shows a screen where the user picks one of three app languages, each row pairing a clickable
 * layout with a check-mark image. Setup builds the row holders, routes clicks on both views of
 * each row to this activity, and marks the saved user language, or the system language when none
 * is saved. Each click re-marks the rows and shows a save action only when the marked language
 * differs from the saved one. Saving stores the choice, passes it to the SDK manager, sets an
 * app-wide changed flag and closes the screen.
 */
package com.ixvonia.simbox.view.activity

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.annotation.IdRes

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.business.language.lang.LanguageConstants
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.LanguageSettingPresenter
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.Utils
import com.ixvonia.simbox.view.custom.ToolBar

/**
 * Language Setting Activity
 */
class LanguageSettingActivity : BaseMvpActivity<LanguageSettingActivity, LanguageSettingPresenter>(),
        View.OnClickListener {
    /**
     * Row currently marked; null when no row matched the last requested language, and then clicks
     * and confirm do nothing further.
     */
    var mSelectView: LanguageView? = null
    var languageViews = ArrayList<LanguageView>()

    override fun getPresenterClass(): Class<LanguageSettingPresenter> {
        return LanguageSettingPresenter::class.java
    }

    override fun tellMeLayout(): Int {
        return R.layout.activity_language_setting
    }

    /**
     * Tags both the row layout and its image with this holder, so onClick can recover the language
     * from whichever of the two was tapped.
     */
    class LanguageView//构造方法，找到对应控件
    (activity: Activity, @IdRes groupId: Int, @IdRes ivId: Int, //每个radio对应的语言
     val language: String) {
        var group: View
        var iv: ImageView

        init {
            val r = activity.findViewById<View>(groupId)
            val iv1 = activity.findViewById<View>(ivId) as ImageView
            r.tag = this
            iv1.tag = this
            this.group = r
            this.iv = iv1
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        findViewById<ToolBar>(R.id.mToolBar).showLeftImage(R.mipmap.back, { onBackPressed() })
        findViewById<ToolBar>(R.id.mToolBar).setTitle(R.string.language)

        initLanguageData()
    }

    override fun onClick(v: View?) {
        if (v == null) return
        // Only views tagged in LanguageView get this listener, so the cast matches every view
        // registered here.
        val view = v.tag as LanguageView
        switchRadioByCountry(view.language)
        if (mSelectView == null) {
            return
        }
        val curLang = SimboxLanguageManager.getUserLocalelang()
        val selectViewLang = mSelectView!!.language
        // With no saved language, curLang is empty, so every tap shows save, even on the system
        // language; confirm covers that case.
        if (selectViewLang.equals(curLang, ignoreCase = true)) {
            findViewById<ToolBar>(R.id.mToolBar).hideRightTitle()
        } else {
            findViewById<ToolBar>(R.id.mToolBar).showRightTitle(R.string.save, { confirm() })
        }
    }

    /**
     * 初始化语言数据，用户未选择过语言时使用系统语言
     */
    private fun initLanguageData() {
        languageViews.add(LanguageView(this, R.id.layout_cn, R.id.iv_cn, LanguageConstants.SIMPLIFIED_CHINESE))
        languageViews.add(LanguageView(this, R.id.layout_tw, R.id.iv_tw, LanguageConstants.TRADITIONAL_CHINESE))
        languageViews.add(LanguageView(this, R.id.layout_us, R.id.iv_en, LanguageConstants.ENGLISH))

        for (cv in languageViews) {
            cv.group.setOnClickListener(this)
            cv.iv.setOnClickListener(this)
        }
        //用户选择过语言时
        val userLocalelang = SimboxLanguageManager.getUserLocalelang()
        // Empty or null means nothing was saved yet, so the device language picks the initial
        // mark.
        if (!TextUtils.isEmpty(userLocalelang)) {
            switchRadioByCountry(userLocalelang!!)
        } else {
            switchRadioByCountry(SimboxLanguageManager.getLocalLanguage())
        }
    }

    /**
     * 展示radio，每次切换radio时都先将所有radio隐藏掉，然后再展示出需要显示的那个，这样切换使用最方便
     * @param language 预设语言
     */
    private fun switchRadioByCountry(language: String) {
        var checkCV: LanguageView? = null
        for (cv in languageViews) {
            // Every mark is hidden first, so at most one is visible afterwards.
            cv.iv.visibility = View.GONE
            // The first case-insensitive match is kept unless a later row matches with exact case,
            // which then replaces it.
            if (cv.language.equals(language, ignoreCase = true) && (checkCV == null || language == cv.language)) {
                checkCV = cv
            }
        }

        if (checkCV != null) {
            checkCV.iv?.visibility = View.VISIBLE
        }
        mSelectView = checkCV
    }


    /**
     * 确认使用选定的语言
     */
    fun confirm() {
        if (mSelectView == null) {
            return
        }
        // If nothing was saved and the pick equals the system language, the displayed language
        // would not change, so the screen closes without saving.
        if (TextUtils.isEmpty(SimboxLanguageManager.getUserLocalelang())) {
            if (mSelectView!!.language.equals(SimboxLanguageManager.getLocalLanguage(), ignoreCase = true)) {
                finish()
                return
            }
        }
        SharedPreferencesUtils.getBoolean(Utils.getApp(), "RESIDENT_NOTIFICATION_BAR", false)
        SimboxApp.CHANGED_LANGUAGE = true
        // Saving precedes the SDK update, so both get the same language.
        SimboxLanguageManager.saveAndUpdate(mSelectView!!.language)
        UKSDKManager.updateLanguage(mSelectView!!.language)
        finish()
    }
}
