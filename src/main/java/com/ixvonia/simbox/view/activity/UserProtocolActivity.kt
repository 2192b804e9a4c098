/*
 * Shows a policy page in an in-app WebView, with a toolbar back button and a retry layout for
 * failures. initView binds the views, configures the WebView and its client, and then asks the
 * presenter for data. showPolicy, showErrorLayout and showDataView are the public methods that
 * load a URL or switch between the page and the error layout. The back key walks the WebView's
 * history before it closes the screen.
 */
package com.ixvonia.simbox.view.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView

import com.ixvonia.simbox.R
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.UserProtocolPresenter
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.view.custom.ToolBar

class UserProtocolActivity : BaseMvpActivity<UserProtocolActivity, UserProtocolPresenter>() {
    
    override fun getPresenterClass() = UserProtocolPresenter::class.java

    var webview: WebView? = null
    private var layoutError: LinearLayout? = null
    private var request: TextView? = null
    private var activity: Activity? = null

    override fun initView(savedInstanceState: Bundle?) {
        activity = this
        StatusBarUtil.StatusBarLightMode(this)
        findViewById<ToolBar>(R.id.mToolBar).showLeftImage(R.mipmap.back) {
            onBackPressed()
        }
        findViewById<ToolBar>(R.id.mToolBar).setTitle(getString(R.string.privacy_policy))
        webview = findViewById<WebView>(R.id.mWebView)
        layoutError = findViewById(R.id.layoutError)
        request = findViewById(R.id.request)

        webview?.settings?.javaScriptEnabled = true
        // Single-column layout with a wide viewport and overview mode fits the page to the screen
        // width; pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        webview?.settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webview?.settings?.loadWithOverviewMode = true
        webview?.settings?.setSupportZoom(true)
        webview?.settings?.useWideViewPort = true
        webview?.settings?.builtInZoomControls = true
        webview?.settings?.displayZoomControls = false

        // The client keeps every navigation inside this screen instead of handing links to an
        // external browser.
        webview?.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {
                // mailto links go to an email app through ACTION_SENDTO; if no app can take them,
                // the ActivityNotFoundException is caught and the tap has no effect.
                if (url.startsWith("mailto:")) {
                    val intent = Intent(
                        Intent.ACTION_SENDTO,
                        Uri.parse(url)
                    )
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                    }
                } else {
                    view.loadUrl(url)
                }
                // Returning true tells the WebView the URL was handled here, so other links load
                // only through the explicit loadUrl call above.
                return true
            }

            override fun onReceivedError(
                view: WebView,
                errorCode: Int,                
                description: String,
                failingUrl: String
            ) {
            }
            
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Runs after each finished page, including pages reached by links, and calls the
                // base class's hideLoading.
                hideLoading()
            }
        }
        // The request comes last, after the client is installed, so the first page load already
        // passes through it.
        mPresenter?.getData()
            
    }
    
    fun showPolicy(url: String) {
        webview?.loadUrl(url)
    }

    fun showErrorLayout() {
        layoutError?.visibility = View.VISIBLE
        // Setting the listener each time replaces the previous one, so a retry tap triggers only
        // one new getData request.
        request?.setOnClickListener {
            mPresenter?.getData()
        }
        webview?.visibility = View.GONE
    }

    fun showDataView() {
        layoutError?.visibility = View.GONE
        webview?.visibility = View.VISIBLE
    }
    /**
     * 点击返回上一页面而不是退出浏览器
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the key-down of Back is consumed (return true); other keys and actions go to the
        // default handling.
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview?.canGoBack() == true) {
                webview?.goBack()
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun tellMeLayout() = R.layout.activity_user_protocol
}
