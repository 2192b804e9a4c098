/*
 * Shows the UnionPay payment page in a WebView. requestUnionPay stores a listener statically and
 * starts this activity with the form parameters, charset and URL. onCreate reads them, configures
 * the WebView and, for a POST, submits the parameters encoded in that charset to the URL. The
 * listener gets onPaySuccess when a page or navigation URL contains "unionpaysuccess" and
 * onPayFail when the user presses back; the activity closes in both cases, and onDestroy drops the
 * listener.
 */
package com.priridex.pay.api.union;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.priridex.pay.api.R;

import org.apache.http.util.EncodingUtils;

/**
 * 银联支付界面
 */
public class UnionActivity extends Activity {

    public static final String EXTRA_PARAM = "EXTRA_PARAM";
    public static final String EXTRA_CHARSET = "EXTRA_CHARSET";
    public static final String EXTRA_URL = "EXTRA_URL";
    public static final String EXTRA_IS_POST = "EXTRA_IS_POST";
    private String param;
    private String charsetName;
    private String url;
    private boolean isPost;
    private WebView mWebView;
    /**
     * Static so the caller's listener reaches the activity instance created from the intent; each
     * requestUnionPay replaces it, and onDestroy clears it.
     */
    private static UnionPayListener sPayListener;
    private static final String TAG = "UnionActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        invasionStatusBar(this);
        this.setContentView(R.layout.activity_browser);
        initData();
        // initData finishes the page when an extra is missing; there is nothing to load then.
        if (isFinishing()) return;
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        param = intent.getStringExtra(EXTRA_PARAM);
        charsetName = intent.getStringExtra(EXTRA_CHARSET);
        url = intent.getStringExtra(EXTRA_URL);
        isPost = intent.getBooleanExtra(EXTRA_IS_POST, false);
        // All three string extras are required; isPost defaults to false when absent, which
        // selects a plain GET of url.
        if (TextUtils.isEmpty(param) || TextUtils.isEmpty(charsetName) || TextUtils.isEmpty(url)) {
            this.finish();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        mWebView = findViewById(R.id.webview);
        mWebView.getSettings().setDomStorageEnabled(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes of application cache, stored in the app's cache
        // directory.
        mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        //设置缓存路径
        String path = getApplicationContext().getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(path);
        //开启文件访问权限
        mWebView.getSettings().setAllowFileAccess(true);
        //开启缓存
        mWebView.getSettings().setAppCacheEnabled(true);
        //加载图片
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        // Pages loaded here run with JavaScript and DOM storage enabled.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        // The clients are set before the first load so the success URL check also sees the initial
        // navigation.
        setWebClient();
        if (isPost) {
            // The form body is encoded with the caller's charset; e.g. param "a=1&b=2" with
            // charset "UTF-8" posts those seven bytes. The String built next decodes with the
            // platform default charset and serves only the log line.
            byte[] postData = EncodingUtils.getBytes(param, charsetName);
            String s = new String(postData);
            // Logs the cookies for url before and after the POST is issued.
            printCookie("11", url);
            Log.d(TAG, "onCreate: s:" + s);
            mWebView.postUrl(url, postData);
            printCookie("22", url);

        } else {
            mWebView.loadUrl(url);
        }
    }

    public interface UnionPayListener {
        void onPaySuccess();

        void onPayFail();
    }

    /**
     * 设置 webviewClient
     */
    private void setWebClient() {
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "onPageFinished--" + url);
                // Also checked here because shouldOverrideUrlLoading is not called for loads
                // started by postUrl or loadUrl, so a success page reached that way is still
                // caught.
                if (url.contains("unionpaysuccess") && sPayListener != null) {
                    sPayListener.onPaySuccess();
                    finish();
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(TAG, "onPageStarted--" + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load errors are only logged; they do not report failure to the listener.
                Log.i(TAG, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "shouldOverrideUrlLoading--" + url);
                // Returning true stops the WebView from loading the success URL, since the
                // activity is closing.
                if (url.contains("unionpaysuccess") && sPayListener != null) {
                    sPayListener.onPaySuccess();
                    finish();
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }


        });
    }

    private void printCookie(String tag, String pageUrl) {
        String cookie = CookieManager.getInstance().getCookie(pageUrl);
        Log.d(TAG, "print " + tag + "url :" + pageUrl + " Cookie: " + cookie);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the caller's listener so the static field keeps no reference to it once the
        // page is gone.
        if (sPayListener != null) sPayListener = null;
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; the listener is then told the payment failed.
        super.onBackPressed();
        if (sPayListener != null) {
            sPayListener.onPayFail();
        }
        finish();
    }

    private static void invasionStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public static void requestUnionPay(Context context, String param, String url, String charsetName, UnionPayListener unionPayListener) {
        sPayListener = unionPayListener;
        Intent intent = new Intent(context, UnionActivity.class);
        // Always a POST from this entry point, so initView takes the postUrl branch for every
        // launch made here.
        intent.putExtra(EXTRA_IS_POST, true);
        intent.putExtra(EXTRA_CHARSET,charsetName);
        intent.putExtra(EXTRA_PARAM, param);
        intent.putExtra(EXTRA_URL, url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
