/*
 * Shows a web page in a WebView under a toolbar titled from the intent. Callers open it through
 * start, which puts the title and URL into extras. initView reads them back, configures the
 * WebView and loads the URL. Back walks the page history before leaving, and onDestroy detaches
 * and destroys the WebView.
 */
package com.ixvonia.simbox.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebViewClient

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.BrowserPresenter
import com.ixvonia.simbox.util.StatusBarUtil
import kotlinx.android.synthetic.main.activity_browser.*

class BrowserActivity : BaseMvpActivity<BrowserActivity, BrowserPresenter>() {

    companion object {
        const val KEY_TITLE = "KEY_TITLE"
        const val KEY_URL = "KEY_URL"

        /**
         * A null context makes this do nothing. A non-Activity context gets
         * FLAG_ACTIVITY_NEW_TASK, because Android requires a new task to start an activity from
         * outside an activity.
         */
        fun start(context: Context?, title: String?, url: String?) {
            if (context == null) return
            val intent = Intent(context, BrowserActivity::class.java)
            intent.putExtra(KEY_TITLE, title)
            intent.putExtra(KEY_URL, url)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    // initView overwrites these from the extras, and they become null when an extra is absent.
    private var title: String? = ""
    private var url: String? = ""

    override fun getPresenterClass(): Class<BrowserPresenter> =
        BrowserPresenter::class.java

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        mToolBar.showLeftImage(R.mipmap.back) {
            finish()
        }
        title = intent.getStringExtra(KEY_TITLE)
        url = intent.getStringExtra(KEY_URL)
        // Without a title extra, the toolbar keeps whatever title it already had.
        title?.let {
            mToolBar.setTitle(it)
        }
        Timber.d("title == $title  url == $url")
        initWebView()
        // The safe call skips binding when varyViewHelper is null.
        varyViewHelper?.bindView(webView)
    }

    private fun initWebView() {
        webView.settings.domStorageEnabled = true
        // 8 * 1024 * 1024 = 8,388,608 bytes, an 8 MB app cache stored in the app's cache
        // directory.
        webView.settings.setAppCacheMaxSize((8 * 1024 * 1024).toLong())
        val appCachePath = applicationContext.cacheDir.absolutePath
        webView.settings.setAppCachePath(appCachePath)
        webView.settings.allowFileAccess = true
        webView.settings.setAppCacheEnabled(true)
        webView.settings.loadsImagesAutomatically = true
        webView.settings.javaScriptEnabled = true
        webView.settings.setSupportZoom(true)
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.settings.defaultTextEncodingName = "UTF-8"
        setWebClient()
        webView.loadUrl(url)
    }

    private fun setWebClient() {
        // A plain WebViewClient keeps links loading inside this WebView instead of handing them to
        // an outside browser.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is removed from its parent before destroy, so no view hierarchy still holds
        // it.
        webView?.run {
            val parent = parent
            if (parent != null && parent is ViewGroup) {
                parent.removeView(webView)
            }
            removeAllViews()
            destroy()
        }
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun tellMeLayout(): Int {
        return R.layout.activity_browser
    }

}
