/*
 * Hosts the PayPal SDK checkout. requestPay stores a listener in a static field and starts this
 * activity with the bean and currency as extras. onCreate reads them, starts PayPalService with a
 * configuration built from the bean, and opens the SDK's PaymentActivity for a sale. The SDK
 * result, or a back press, is reported to the listener as onPaySuccess or onPayFail before the
 * activity finishes, and onDestroy stops the service.
 */
package com.priridex.pay.api.paypal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;
import java.util.Locale;

public class PaypalActivity extends Activity {

    private PayPalBean dataBean;
    private String currencyType;
    private static final int REQUEST_CODE_PAYMENT = 1;
    /**
     * Static so the caller's listener survives until the new activity instance reads it; only one
     * payment can be pending, since each requestPay replaces it.
     */
    private static PayListener mPayListener;
    public static final String EXTRA_PAY = "EXTRA_PAY";
    public static final String EXTRA_CURRENCY = "EXTRA_CURRENCY";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        invasionStatusBar(PaypalActivity.this);
        Intent intent = getIntent();
        dataBean = (PayPalBean) intent.getSerializableExtra(EXTRA_PAY);
        currencyType = intent.getStringExtra(EXTRA_CURRENCY);
        // When either extra is missing, the activity closes without starting a payment or calling
        // the listener.
        if (dataBean == null || currencyType == null){
            this.finish();
        }else {
            startPaypalPay(this, dataBean, currencyType);
        }
    }

    public interface PayListener {
        void onPaySuccess();

        void onPayFail();
    }

    public static void requestPay(Context context, PayPalBean payBean, String currencyType, PayListener listener) {
        mPayListener = listener;
        Intent intent = new Intent(context, PaypalActivity.class);
        // Required when the context is not an Activity, such as the Application passed by
        // PayPalPayObservable.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_PAY, payBean);
        intent.putExtra(EXTRA_CURRENCY, currencyType);
        context.startActivity(intent);
    }

    private void startPaypalPay(Activity activity, PayPalBean payBean, String currencyType) {
        PayPalConfiguration config = new PayPalConfiguration().environment(payBean.getConfig_environment())
                .clientId(payBean.getConfig_client_id());
        // Maps the device locale to a PayPal language: country CN gives "zh-Hans", TW gives
        // "zh-Hant_TW", and any other country keeps the bare language code, e.g. en_US becomes
        // "en".
        Locale locale = Locale.getDefault();
        if (locale != null) {
            String language = locale.getLanguage();
            String contry = locale.getCountry();
            if ("CN".equals(contry)) {
                language = "zh-Hans";
            } else if ("TW".equals(contry)) {
                language = "zh-Hant_TW";
            }
            config.languageOrLocale(language);
        }
        // The service is started with the same configuration as the payment intent and is stopped
        // in onDestroy.
        Intent intent = new Intent(activity, PayPalService.class);
        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", config);
        activity.startService(intent);
        // The intent "sale" asks the SDK for immediate capture rather than authorization only.
        PayPalPayment thingToBuy = new PayPalPayment(new BigDecimal(payBean.getAmount()), currencyType, payBean.getItem_name(),
                "sale");

        thingToBuy.custom(payBean.getCustom());
        thingToBuy.invoiceNumber(payBean.getInvoice_number());

        Intent paymentIntent = new Intent(activity, PaymentActivity.class);

        paymentIntent.putExtra("com.paypal.android.sdk.paypalConfiguration", config);
        paymentIntent.putExtra("com.paypal.android.sdk.payment", thingToBuy);
        activity.startActivityForResult(paymentIntent, REQUEST_CODE_PAYMENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null == data) {
            if (mPayListener != null) {
                mPayListener.onPayFail();
            }
            finish();
            return;
        }
        PaymentConfirmation confirm = data
                .getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
        // Success needs all three of RESULT_OK, the request code 1 used here, and a
        // PaymentConfirmation extra; a user cancel returns another result code and is reported as
        // failure.
        if (resultCode == Activity.RESULT_OK && REQUEST_CODE_PAYMENT == requestCode && confirm != null) {
            if (mPayListener != null) {
                mPayListener.onPaySuccess();
            }
        } else {
            if (mPayListener != null) {
                mPayListener.onPayFail();
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        stopService(new Intent(this, PayPalService.class));
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity; the listener is then told the payment failed.
        super.onBackPressed();
        if (mPayListener != null) {
            mPayListener.onPayFail();
        }
        finish();
    }

    /**
     * On API 21 and above, lets the content extend under a transparent status bar.
     */
    private static void invasionStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
