/*
 * Shows a web page in a WebView: either the URL passed in the launching intent's "banner_ad_url"
 * extra or the FAQ URL from Constants. A state layout switches between a loading state, the page
 * and an error state. initView must run before initData, because it sets up the WebView, the title
 * callback and the JavaScript bridge, and it creates the stateManager that initData uses. initData
 * copies the presenter's cookies into the WebView cookie store, installs the navigation and error
 * client, and loads the page. Tapping the error state runs initData again, and back presses walk
 * through the page history before the screen closes.
 */
package com.ixvonia.simbox.view.activity

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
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
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.statemanager.loader.StateRepository
import com.ixvonia.simbox.business.statemanager.manager.StateEventListener
import com.ixvonia.simbox.business.statemanager.manager.StateManager
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.FAQPresenter
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.custom.ToolBar
import kotlinx.android.synthetic.main.activity_faq.*

import java.io.File

class FAQActivity : BaseMvpActivity<FAQActivity,FAQPresenter>() {
    private var  mTitle :String?= null
    /**
     * Stays null until initView creates it, and every use is null-safe, so any state change
     * requested before that point does nothing.
     */
    var stateManager : StateManager? = null
    override fun getPresenterClass(): Class<FAQPresenter> {
        return FAQPresenter::class.java
    }


    /**
     * initView runs first so that the settings, the state layout and the bridge are in place
     * before initData starts loading.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initView()
        initData()

    }

    /**
     * Holds the last URL requested, from the first load or from any navigation the client
     * intercepts; here it is only logged.
     */
    private  var  webpageUrl:String?= null
    private fun initData() {
        stateManager?.showState("CoreState")
        // Cookies are synced before loadUrl so the first request already carries them; they are
        // always bound to the FAQ URL, even when a banner URL is loaded instead.
        var cookies = getMPresenter()?.getCookies()
        if (cookies != null) {
            //有Cookie 的话 同步到 H5 页面上
            var url = Constants.getFaqUrl()
            setCookie(url = url,cookies = cookies)
        }
        val webViewClient = object : WebViewClient() {
            // Returning true means the app has handled the navigation itself, while returning
            // false for a null URL lets the WebView continue on its own.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                LogUtils.d(request,request?.url)
                Timber.e("request?.url" + request?.url?.toString())
                webpageUrl = request?.url?.toString()
                if(request?.url != null){
                    val url = request?.url.toString()
                    try {
                        if (url.startsWith("weixin://") //微信
                                || url.startsWith("alipays://") //支付宝
                                || url.startsWith("mailto:") //邮箱
                                || url.startsWith("tel:") //电话
                                || url.startsWith("dianping://")//大众点评
                                || url.startsWith("baiduboxapp://")//百度
                        ) {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            startActivity(intent)
                            return true
                        }else{
                            view?.loadUrl(url)
                            return true
                        }
                    }catch (e:Exception){

                    }
                    // This line is reached only when startActivity or loadUrl throws, for example
                    // when no app handles the scheme; the link is then consumed and nothing loads.
                    return true
                }
                return  false
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                LogUtils.d(error)

                // The WebView is looked up by id rather than taken from the callback's view
                // parameter before mixed content is set to never load.
                val webView:WebView = findViewById(R.id.webView)
                val webSettings: WebSettings = webView.getSettings()
                //对于开启Http和Https混合模式的webView(一般是5.0以上系统)，默认是MIXED_CONTENT_NEVER_ALLOW的，
                //也就是不加载HTTP资源，这里保持该模式，不加载Http和Https混合资源，包括图片音频脚本等
                webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                // The error state is shown before calling super, and the default WebViewClient
                // then cancels the load through the handler.
                stateManager?.showState("ExceptionState")
                super.onReceivedSslError(view, handler, error)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                stateManager?.showState("ExceptionState")
                // WebResourceError and its code and description accessors exist only from API 23
                // onward.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    LogUtils.d(error)
                    LogUtils.d(error?.errorCode, error?.description)
                }
                super.onReceivedError(view, request, error)
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                LogUtils.d(errorResponse?.statusCode)
                // Failed favicon requests are common and do not mean the page failed, so they are
                // excluded. When request or url is null, toString() gives "null", which does not
                // end with favicon.ico, so the error state is still shown.
                if (!request?.url?.toString().toString().endsWith("favicon.ico")) {
                    stateManager?.showState("ExceptionState")

                }
                super.onReceivedHttpError(view, request, errorResponse)
            }
        }
        val webView:WebView = findViewById(R.id.webView)
        webView.webViewClient = webViewClient
        // An intent carrying this extra replaces the FAQ page with the given URL.
        var bannerAdUrl = intent.getStringExtra("banner_ad_url")
        if (bannerAdUrl != null) {
            findViewById<WebView>(R.id.webView).loadUrl(bannerAdUrl)
            webpageUrl = bannerAdUrl
        } else {
            findViewById<WebView>(R.id.webView).loadUrl(Constants.getFaqUrl())
            webpageUrl = Constants.getFaqUrl()
        }
        Timber.e("webpageUrl:$webpageUrl")
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initView() {
        StatusBarUtil.StatusBarLightMode(this)
        if(mToolBar != null){
            // The close icon finishes the activity straight away, whatever history the WebView
            // holds.
            mToolBar.showLeftImage(R.drawable.close) { finish() }
        }
        // The "more" icon gets an empty click handler and is hidden at once; the title callback
        // below makes it visible when a page title arrives.
        mToolBar.showRightImageTwo(R.mipmap.more) {
        }
        var rightImageTwo: ImageView? = mToolBar.findViewById(R.id.rightImageTwo)
        rightImageTwo?.visibility = View.GONE
        webView.settings.javaScriptEnabled = true
        webView.settings?.domStorageEnabled = true
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy even if it has expired, and goes to the
        // network only when nothing is cached.
        webView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        // Appends a fixed marker to the default user agent, so every request from this WebView
        // carries it.
        var userAgent: String = webView.settings.userAgentString + " glocalMeCall"
        webView.settings.userAgentString = userAgent

        // The web database and the app cache share the same webcache folder inside the app's
        // private files directory.
        val dir: File = mActivity.filesDir
        webView.settings.databasePath = dir.absolutePath + "/webcache"
        webView.settings.setAppCachePath(dir.absolutePath + "/webcache")
        webView.settings.setAppCacheEnabled(true)
        LogUtils.d("userAgent = $userAgent")
        val webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                if (title != null) {
                    // Each loaded page's title replaces the toolbar title, and a null title leaves
                    // the previous one in place.
                    mToolBar?.setTitle(title)
                    mTitle = title
                    var rightImageTwo: ImageView? = mToolBar.findViewById(R.id.rightImageTwo)
                    rightImageTwo?.visibility = View.VISIBLE
                }

            }
        }
        webView?.webChromeClient = webChromeClient
        // Exposes JsInterfaceObj to page scripts as the global JsBridge; only its
        // @JavascriptInterface methods can be called from JavaScript.
        webView?.addJavascriptInterface(JsInterfaceObj(), "JsBridge")
        webView?.setLayerType(View.LAYER_TYPE_HARDWARE, null) // 开启硬件加速
        /**状态布局 */
        stateManager = StateManager.newInstance(this, StateRepository(this))
        // parentView is the frame that holds the state views, and rootView is the content that
        // contains the WebView.
        stateManager?.setOverallView(findViewById<FrameLayout>(R.id.parentView))
        //设置内容View
        stateManager?.setContentView(findViewById<ConstraintLayout>(R.id.rootView))
        // Only the "ExceptionState" event is handled: it reruns initData, which acts as a retry
        // that resyncs cookies and reloads the page.
        stateManager?.setStateEventListener(object : StateEventListener {
            override fun onEventListener(eventType: String?, v: View?) {
                when (eventType) {
                    "ExceptionState" -> {
                        initData()
                    }
                }
            }
        })

    }

    /**
     * The class is inner so that it can reach the presenter. Bridge methods are called on a
     * WebView background thread, not the main thread.
     */
    inner class JsInterfaceObj {
        @JavascriptInterface
        fun gotoCustomService() {
            getMPresenter()?.openEaseService()
        }
        
    }



    /**
     * Clears the views from rootView so the WebView is detached before destroy; onDestroy calls
     * this after super.
     */
    private fun releaseWebView() {
        val rootLayout = findViewById<ConstraintLayout>(R.id.rootView)
        rootLayout?.removeAllViews()
        webView.destroy()
    }

    /**
     * An empty list does nothing, and each cookie string is synced one by one against the same
     * URL.
     */
    private fun setCookie(url : String, cookies :List<String>){
        if(cookies.isNotEmpty()){
            for (cookie in cookies){
                //保存cookie
                syncCookie(url, cookie)
            }
        }
    }
    /**
     * Reads the stored cookie before and after setCookie only for logging; the result is true when
     * any cookie is stored for the URL afterwards.
     */
    private fun syncCookie(url: String, cookie: String): Boolean {
        //同步cookie到webView
        val cookieManager = CookieManager.getInstance()
        val oldCookie: String? = cookieManager.getCookie(url)
        //保存cookie
        cookieManager.setCookie(url, cookie)
        val newCookie: String? = cookieManager.getCookie(url)

        LogUtils.d("oldCookie = $oldCookie , newCookie = $newCookie")
        return !TextUtils.isEmpty(newCookie)
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseWebView()
    }
    /**
     * The back key is consumed: it steps back through page history, or finishes when there is
     * none. Other keys return false, so they are not consumed here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        LogUtils.d(keyCode,webView.canGoBack())
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                finish()
            }
            return true
        }
        return false
    }


    /**
     * Works like the back key handling above: it goes back while there is page history and
     * otherwise falls through to the default, which finishes the activity.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        }else
            super.onBackPressed()
    }

    override fun tellMeLayout(): Int {
        return R.layout.activity_faq
    }

    /**
     * Replaces the clipboard text and confirms with a short toast built from the copy_clipe_ok
     * string.
     */
    fun CopyToClipboard(context: Context, text: String) {
        val clipboardManager: ClipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboardManager.text = text
        showError(getString(R.string.copy_clipe_ok))
    }

    /**
     * Despite its name, this only shows a short toast, and it is also used for the success message
     * above.
     */
    fun showError(msg: String) {
        ToastUtils.makeToastOnUIShort(msg)
    }
}
