/*
 * Posts report data as a JSON body to the report URL on an RxJava IO thread, fire-and-forget. The
 * caller returns at once. The request, the response and any error are only written to the log.
 */
package com.ixvonia.simbox.business.linphone;

import com.ixvonia.sdk.common.utils.Timber;
import com.ixvonia.simbox.http.HttpUrl;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LinPhoneReportManager {

    public static void reportInfo(byte[] data) {
        // Bytes are decoded with the platform default charset.
        reportInfo(new String(data));
    }
    public static void reportInfo(final String data) {

        Observable.just(data).map(new Function<String, String>() {
            @Override
            public String apply(String d) throws Exception {
                String url = HttpUrl.getReportInfoUrl();
                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                // A new client is built for every report.
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(JSON, d);
                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();
                String value_out = null;
                Timber.e("data" + data);

                try {
                    // execute blocks, which is acceptable here because the map runs on the IO
                    // scheduler set below.
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        value_out = response.body().string();
                        Timber.e(value_out);
                    } else {
                        // On a non-2xx status the response is closed and null is returned. RxJava
                        // 2 rejects a null from map, so this reaches onError as a
                        // NullPointerException.
                        response.close();
                    }
                } catch (Exception e) {
                    // Rethrowing sends network failures to onError.
                    throw e;
                }
                return value_out;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                Timber.e("onSubscribe");
            }

            @Override
            public void onNext(String s) {
                Timber.e("onNext=" + s);
            }

            @Override
            public void onError(Throwable e) {
                Timber.e("onError=" + e.getMessage());
            }

            @Override
            public void onComplete() {
                Timber.e("onComplete");
            }
        });
    }
}
