/*
 * Shows the user agreement or the privacy policy in a WebView, picking the page from an integer
 * intent extra. initView reads that page type, sets up the WebView, installs the chrome and view
 * clients, and then calls showPage to build a language-specific URL and load it. The chrome client
 * drives the progress bar and answers geolocation prompts. The view client sends load failures and
 * 404 or 500 responses to showErrorPage, with handleError choosing which network errors count.
 * pageType is set in initView before showPage reads it.
 */
package com.ixvonia.simbox.view.activity

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.ixvonia.simbox.R
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.constants.Constants
import java.util.Locale

class PrivacyAndAgreementActivity : BaseActivity() {
    /**
     * Holds -1 until initView stores the intent extra, which is 0 for the agreement and 1 for the
     * policy.
     */
    var pageType = -1

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra falls back to the agreement page.
        pageType = intent.getIntExtra(PROTOCOL_KEY_PROTOCOL, PROTOCOL_TYPE_AGREEMENT)
        findViewById<WebView>(R.id.setting_privacy_webview).settings?.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            allowFileAccess = true
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            setDomStorageEnabled(true)
            builtInZoomControls = true
            displayZoomControls = false
            useWideViewPort = true
            loadWithOverviewMode = true
            cacheMode = WebSettings.LOAD_NO_CACHE
        }
        // The clients are installed before showPage so that progress and errors from the first
        // load reach them.
        setWebClient()
        showPage()
    }

    private fun setWebClient() {
        findViewById<WebView>(R.id.setting_privacy_webview)?.webChromeClient =
            object : WebChromeClient() {
                override fun onGeolocationPermissionsShowPrompt(
                    origin: String,
                    callback: GeolocationPermissions.Callback
                ) {
                    // Passing false, false denies the location request and does not remember the
                    // answer, so a later prompt asks again.
                    callback.invoke(origin, false, false)
                    super.onGeolocationPermissionsShowPrompt(origin, callback)
                }

                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    // The bar is made visible again on each new load, because an earlier load that
                    // reached 100 hid it.
                    if (findViewById<ProgressBar>(R.id.progressBar)?.visibility == View.GONE) {
                        findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
                    }
                    findViewById<ProgressBar>(R.id.progressBar)?.progress = newProgress
                    findViewById<ProgressBar>(R.id.progressBar)?.postInvalidate()
                    if (newProgress >= 100) {
                        findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
                    }
                }

                override fun onReceivedTitle(view: WebView?, title: String) {
                    super.onReceivedTitle(view, title)
                    // Below Android M only the title is inspected for error words, since the
                    // request-based error callbacks used further down start at that level.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        if (title.contains("404") || title.contains("500") || title.contains(
                                "Error"
                            )
                        ) {
                            showErrorPage("1", "onReceivedTitle")
                        }
                    }
                }
            }

        findViewById<WebView>(R.id.setting_privacy_webview)?.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // This is the older callback, which only gets an integer code and a description
                // string.
                if (handleError(errorCode, description)) {
                    showErrorPage("3",
                        "onReceivedError -------> errorCode" + "$errorCode:$description"
                    )
                }
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // The SDK check limits this error path to devices at Android M or later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val code = error?.errorCode
                    val msg = error?.description
                    // msg.toString() turns a null description into the text "null", which never
                    // equals the disconnect message, so only timeouts and connect failures match
                    // in that case.
                    if (handleError(code, msg.toString())) {
                        showErrorPage("4","onReceivedError code = $code , msg = $msg")
                    }
                }
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                // Only 404 and 500 responses lead to the error page; other HTTP error codes are
                // ignored.
                if (errorResponse?.statusCode == 404 || errorResponse?.statusCode == 500) {
                    showErrorPage("1", "onReceivedTitle")
                }
            }


            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                // Returning false lets the WebView follow every link itself instead of handing it
                // to another app.
                return false;
            }
        }
    }

    fun showPage() {
        val baseUrl = if (Constants.isSAAS1Glocalme()) {
            com.ixvonia.simbox.constants.Environment.server() + "/"
        } else {
            com.ixvonia.simbox.constants.Environment.server() + "/"
        }
        val langType = SimboxLanguageManager.getLangTypeUpType()
        val agreementUrl = baseUrl + "appweb/glocalme_call/app/agreement/"
        // Example: with pageType 0 and a language type of "EN", the URL becomes
        // server()/appweb/glocalme_call/app/agreement/user_treaty_en.html.
        var showUrl = when (pageType) {
            PROTOCOL_TYPE_AGREEMENT -> {
                // The language code is lowercased with the device's default locale.
                agreementUrl + "user_treaty_" + langType.lowercase(Locale.getDefault())
            }
            PROTOCOL_TYPE_POLICY -> {
                agreementUrl + "privacy_policy_" + langType.lowercase(Locale.getDefault())
            }
            else -> {
                ""
            }
        }
        // The suffix is appended after the when block, so it is added to every branch's result.
        showUrl += ".html"
        Log.d("MAINTEST", "showUrl=${showUrl}")
        findViewById<WebView>(R.id.setting_privacy_webview).loadUrl(showUrl)
    }

    // Timeouts, failed connections and a lost internet connection count as load errors
    private fun handleError(errorCode: Int?, msg: String?): Boolean {
        // Because && binds tighter than ||, a host lookup failure counts only when its message is
        // exactly net::ERR_INTERNET_DISCONNECTED, while timeouts and connect failures count for
        // any message.
        if (errorCode == WebViewClient.ERROR_TIMEOUT
            || errorCode == WebViewClient.ERROR_CONNECT
            || errorCode == WebViewClient.ERROR_HOST_LOOKUP && msg == "net::ERR_INTERNET_DISCONNECTED") {
            return true
        }
        return false
    }

    private fun showErrorPage(code: String? = null, msg: String? = null) {
    }

    companion object {
        /**
         * This is the intent extra key that callers set to PROTOCOL_TYPE_AGREEMENT or
         * PROTOCOL_TYPE_POLICY before starting this activity.
         */
        var PROTOCOL_KEY_PROTOCOL = "protocol_key_protocol"
            private set
        val PROTOCOL_TYPE_AGREEMENT = 0
        var PROTOCOL_TYPE_POLICY = 1
            private set
    }

    /**
     * Supplies the layout that holds the WebView and progress bar looked up by id above.
     */
    override fun tellMeLayout(): Int {
        return R.layout.main_activity_privacy_agreenment
    }
}
