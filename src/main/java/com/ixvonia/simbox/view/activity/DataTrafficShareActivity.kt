/*
 * Hosts a data traffic sharing web page in a WebView. initView sets up the WebView settings, the
 * title handling, a JavaScript bridge and a StateManager that switches between the content view
 * and an error view. initData then sets session cookies from the presenter and loads the home URL.
 * Load failures, HTTP errors, SSL errors and titles containing "404" switch to "ExceptionState",
 * and that state's event runs initData again as a retry. Through the bridge, the page can start QR
 * scanning once camera permission is granted, or log in again and reload with fresh cookies.
 */
package com.ixvonia.simbox.view.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.sdk.http.response.LoginInfoRes
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.statemanager.loader.StateRepository
import com.ixvonia.simbox.business.statemanager.manager.StateEventListener
import com.ixvonia.simbox.business.statemanager.manager.StateManager
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.http.HttpUtil
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.DataTrafficSharePresenter
import com.ixvonia.simbox.qrcode.zxing.activity.CaptureActivity
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.PermissionUtil
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.view.custom.ToolBar

class DataTrafficShareActivity : BaseMvpActivity<DataTrafficShareActivity, DataTrafficSharePresenter>() {

    companion object {
        val BIND_DEVICE = 698354
    }

    var stateManager: StateManager? = null

    override fun getPresenterClass(): Class<DataTrafficSharePresenter> = DataTrafficSharePresenter::class.java

    override fun tellMeLayout(): Int = R.layout.activity_data_traffic_share

    /**
     * initView must run before initData, because stateManager is created at the end of initView.
     * Without it, the showState calls in initData and in the clients would do nothing, since
     * stateManager would still be null.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initArgs(intent)
        initView()
        initData()
    }

    private fun initArgs(intent: Intent?) {
    }

    /**
     * Runs on first start and again on every retry from the exception view. Each run shows the
     * content state, re-applies cookies, installs a new WebViewClient and reloads the home URL.
     */
    private fun initData() {
        stateManager?.showState("CoreState")

        // Cookies are written before loadUrl so that the first request to the home URL already
        // carries them. A null list skips this step and the page loads without cookies.
        val cookies = mPresenter?.getCookies()
        if (cookies != null) {
            setCookie(Constants.environment.dataTrafficShareUrl, cookies)
        }

        val webViewClient = object : WebViewClient() {
            // A request with a null request or URL returns false, so the WebView loads it as
            // usual. Every other URL returns true. The listed schemes are handed to another app
            // through ACTION_VIEW, and the rest are loaded into this same WebView.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                LogUtils.d(request, request?.url)
                request?.let {
                    it.url?.toString()?.let { url ->
                        try {
                            if (url.startsWith("weixin://") //微信
                                || url.startsWith("alipays://") //支付宝
                                || url.startsWith("mailto:") //邮件
                                || url.startsWith("tel:") //电话
                                || url.startsWith("dianping://") //大众点评
                                || url.startsWith("baiduboxapp://")//百度
                            ) {
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                startActivity(intent)
                                return true
                            }
                            view?.loadUrl(url)
                            return true
                        } catch (e: Exception) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                            // Any exception, such as no app handling the scheme, is swallowed. The
                            // current page stays as it is.
                            return true
                        }
                    }
                }
                return  false
            }

            // The default WebViewClient implementation cancels the load on an SSL error. The page
            // therefore does not continue, and the exception view is shown in its place.
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                LogUtils.d(error)
                val webSettings = findViewById<WebView>(R.id.webView)!!.settings
                webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                stateManager?.showState("ExceptionState")
                super.onReceivedSslError(view, handler, error)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // From API 23 on, a null error or an SSL handshake failure does not change the
                // state. Below API 23, every call shows the exception view.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    LogUtils.d(error?.errorCode, error?.description)
                    // -11 is ignored, as are callbacks without an error
                    if (error != null && error.errorCode != WebViewClient.ERROR_FAILED_SSL_HANDSHAKE) {
                        stateManager?.showState("ExceptionState")
                    }
                } else {
                    stateManager?.showState("ExceptionState")
                }
                super.onReceivedError(view, request, error)
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                LogUtils.d(errorResponse?.statusCode)
                val url = request?.url?.toString()
                // Failed favicon requests are ignored so that a missing icon does not replace a
                // working page. A null request URL becomes the text "null", so it still shows the
                // exception view.
                if (!url.toString().endsWith("favicon.ico")) {
                    stateManager?.showState("ExceptionState")
                }
                super.onReceivedHttpError(view, request, errorResponse)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                LogUtils.d(url)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                LogUtils.d(url)
            }
        }
        findViewById<WebView>(R.id.webView)!!.webViewClient = webViewClient
        LogUtils.d("DataTrafficShareActivity Home url = " + Constants.environment.dataTrafficShareUrl)
        findViewById<WebView>(R.id.webView)!!.loadUrl(Constants.environment.dataTrafficShareUrl)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initView() {
        StatusBarUtil.StatusBarLightMode(this)

        findViewById<ToolBar>(R.id.mToolBar)?.showLeftImage(R.drawable.close, object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        // Turns on JavaScript and DOM storage for the page. A fixed token is appended to the
        // default user agent rather than replacing it.
        findViewById<WebView>(R.id.webView)!!.settings.also {
            it.javaScriptEnabled = true
            it.domStorageEnabled = true
            val userAgent = "${it.userAgentString} glocalMeCall"
            it.userAgentString = userAgent
            LogUtils.d("userAgent = $userAgent")
        }
        
        val chromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // The page title is used as an error signal. For example, a title of "Error 404"
                // shows the exception view, while "Share data" becomes the toolbar title. A null
                // title changes nothing.
                if(title != null && title.contains("404")) {
                    stateManager?.showState("ExceptionState")
                } else if(title != null) {
                    findViewById<ToolBar>(R.id.mToolBar)?.setTitle(title)
                }
                LogUtils.d(view?.url)
            }
        }
        findViewById<WebView>(R.id.webView)!!.webChromeClient = chromeClient

        // The page reaches this object as JsBridge. Only the methods marked @JavascriptInterface
        // can be called from script, so startCapture cannot.
        findViewById<WebView>(R.id.webView)!!.addJavascriptInterface(JsInterfaceObj(), "JsBridge")

        findViewById<WebView>(R.id.webView)!!.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        // The overall view holds both the content and the state views, and the root layout is the
        // content that gets swapped out.
        stateManager = StateManager.newInstance(this, StateRepository(this))
        stateManager?.setOverallView(findViewById<View>(R.id.parentView) as FrameLayout)
        stateManager?.setContentView(findViewById<View>(R.id.rootView) as ConstraintLayout)
        stateManager?.setStateEventListener(object: StateEventListener {
            override fun onEventListener(event: String?, view: View?) {
                // Any tap event from the exception view reloads through initData. Other events are
                // ignored.
                when (event) {
                    "ExceptionState" -> {
                        initData()
                    }
                }
            }
        })
    }

    /**
     * The WebView is looked up before its parent is emptied. After removeAllViews, findViewById
     * would no longer find it to destroy it.
     */
    private fun releaseWebView() {
        val webView = findViewById<WebView>(R.id.webView)
        findViewById<ConstraintLayout>(R.id.rootView)?.removeAllViews()
        webView?.destroy()
    }

    private fun isHomeOrigin(url: String): Boolean {
        val home = Uri.parse(Constants.environment.dataTrafficShareUrl)
        val target = Uri.parse(url)
        return target.host != null
                && home.scheme.equals(target.scheme, true)
                && home.host.equals(target.host, true)
    }

    internal fun setCookie(url: String, cookies: List<String>) {
        for (cookie in cookies) {
            syncCookie(url, cookie)
        }
    }

    /**
     * Returns true when the cookie store holds any cookie for the URL after the write. setCookie
     * ignores this result.
     */
    private fun syncCookie(url: String, cookie: String): Boolean {
        val cookieManager = CookieManager.getInstance()

        val oldCookie = cookieManager.getCookie(url)
        cookieManager.setCookie(url, cookie)

        val newCookie = cookieManager.getCookie(url)
        LogUtils.d("oldCookie = $oldCookie , newCookie = $newCookie")
        return !TextUtils.isEmpty(newCookie)
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseWebView()
    }

    /**
     * The back key steps back through the WebView history and closes the activity only when there
     * is no history left. Every other key returns false without calling super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        LogUtils.d(keyCode, findViewById<WebView>(R.id.webView)!!.canGoBack())
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (findViewById<WebView>(R.id.webView)!!.canGoBack()) {
                findViewById<WebView>(R.id.webView)!!.goBack()
            } else {
                finish()
            }
            return true
        }
        return false
    }

    inner class JsInterfaceObj {
        @JavascriptInterface
        fun bindDevice() {
            // The scanner opens only after camera permission is granted. On denial, nothing is
            // done.
            PermissionUtil.requestPermissions(mContext, arrayOf(Manifest.permission.CAMERA), object: PermissionUtil.PermissionCallback {
                override fun onPermissionSuccess(grantPermissions: List<String>?) {
                    startCapture()
                }
                override fun onPermissionFail(grantPermissions: List<String>?) {

                }
            })
        }

        internal fun startCapture() {
            val intent = Intent(mContext, CaptureActivity::class.java)
            // Request code 123 identifies the scanner's result.
            startActivityForResult(intent, 123)
        }

        @JavascriptInterface
        fun expireToRelogin() {
            Timber.d("expireToRelogin")
            // The loading indicator is hidden in onCompleted and in onError.
            showLoading(false)
            // Logs in again with the stored country code, user code, password and login type, to
            // renew a session the page reports as expired.
            val disposable = HttpUtil.loginSDK(true,
                    UKSDKManager.userManager.userInfo.countryCode,
                    UKSDKManager.userManager.userInfo.userCode,
                    UKSDKManager.userManager.userInfo.pwd,
                    UKSDKManager.userManager.userInfo.loginType, null,
                    object: UKCallBack<BSSResult<LoginInfoRes>>() {
                        override fun onCompleted() {
                            super.onCompleted()
                            hideLoading()
                        }

                        override fun onSuccess(data: BSSResult<LoginInfoRes>) {
                            super.onSuccess(data)
                            val cookies = mPresenter?.getCookies()
                            if (cookies != null) {
                                val currentUrl: String? = findViewById<WebView>(R.id.webView)!!.url
                                // Cookies are bound to the current page when it shares the home
                                // scheme and host. Otherwise they go to the home URL. For example,
                                // a page on another host still gets the cookies on the home URL.
                                val cookieUrl = if (currentUrl != null && isHomeOrigin(currentUrl)) {
                                    currentUrl
                                } else {
                                    Constants.environment.dataTrafficShareUrl
                                }
                                setCookie(cookieUrl, cookies)
                            }
                            // Reloads the current URL so that it is requested again with the
                            // renewed cookies.
                            findViewById<WebView>(R.id.webView)!!.loadUrl(findViewById<WebView>(R.id.webView)!!.url!!)
                        }

                        override fun onError(code: String, message: String) {
                            super.onError(code, message)
                            hideLoading()
                            Timber.d("expireToRelogin error, code = $code , message = $message")
                        }
                    })
            // The login subscription is kept in mCompositeDisposable with the activity's other
            // subscriptions.
            mCompositeDisposable?.add(disposable)
        }
    }

    /**
     * Reloads the current page so that it shows a newly bound device.
     */
    fun bindDeviceSuccess() {
        findViewById<WebView>(R.id.webView)!!.reload()
    }

    fun deviceLimitToPay() {
        // When the MEMBER_HOME flag is unset or false, the dialog offers only cancel. When it is
        // true, it also offers a purchase button that opens DevicePackagePayActivity.
        if (!SharedPreferencesUtils.getBoolean(SimboxApp.getInstance(), "MEMBER_HOME", false)) {
            DialogUtil.createConfirmDialog(mContext, "", getString(R.string.bind_limit), getString(R.string.cancel), null, null, null, false, false)
        } else {
            DialogUtil.createConfirmDialog(mContext, "", getString(R.string.bind_limit),
                    getString(R.string.cancel), getString(R.string.purchase), null,
                    object: DialogUtil.OnClickYesListener {
                        override fun onClickYes() {
                            DevicePackagePayActivity.toDevicePackagePayActivity("", this@DataTrafficShareActivity)
                        }
                    }, false, false)
        }
    }
}
