/*
 * Maps any Throwable from a network call to an ApiException that carries a numeric code and, in
 * every branch but the last, a display message. A Retrofit HttpException gets code 1003, and a
 * ServerException keeps its own error code and message. Gson, org.json and text parse errors get
 * 1001, ConnectException gets 1002, and anything else gets 1000 with no display message set.
 */
package com.ixvonia.simbox.business.util.exception;

import com.google.gson.JsonParseException;
import com.ixvonia.simbox.R;
import com.ixvonia.simbox.SimboxApp;
import com.ixvonia.sdk.http.exception.ServerException;

import java.net.ConnectException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * Describe: 统一处理网络异常类
 */
public class ExceptionEngine {
    /**
     * 对应HTTP的状态码
     */
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;


    /**
     * 解析异常根据异常类型返回相应错误码
     */
    public static ApiException handleException(Throwable e) {
        if (e instanceof HttpException) {
            //HTTP错误
            HttpException httpException = (HttpException) e;
            ApiException ex = new ApiException(e, 1003);
            int exceptionCode = httpException.code();
            // Statuses 401, 403, 404 and 408 replace the code with 408. Those cases have no break
            // and run on into the default, so every HTTP status ends with the network_exception
            // string as its message. Example: a 500 keeps code 1003, while a 404 becomes 408.
            switch (exceptionCode) {
                case UNAUTHORIZED:
                case REQUEST_TIMEOUT:
                case FORBIDDEN:
                case NOT_FOUND:
                    //不允许访问或超时
                    ex.setCode(REQUEST_TIMEOUT);
                    ex.setDisplayMessage(SimboxApp.instance.getString(R.string.network_exception));
                case GATEWAY_TIMEOUT:
                case INTERNAL_SERVER_ERROR:
                case BAD_GATEWAY:
                case SERVICE_UNAVAILABLE:
                default:
                    ex.setDisplayMessage(SimboxApp.instance.getString(R.string.network_exception));
                    break;
            }
            return ex;
        } else if(e instanceof ServerException) {
            //服务器错误
            ServerException resultException = (ServerException) e;
            // Keeps the server's own error code, such as a non-00000000 result code thrown by the
            // upload chain, and uses its message as the display text.
            ApiException ex = new ApiException(resultException, resultException.getErrCode());
            ex.setDisplayMessage(resultException.getMessage());
            return ex;
        } else if(e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            //解析错误
            ApiException ex = new ApiException(e, 1001);
            // The display text is a fixed parse-error message, not the exception's own message.
            ex.setDisplayMessage("解析错误");
            return ex;
        } else if(e instanceof ConnectException) {
            //连接错误
            ApiException ex = new ApiException(e, 1002);
            ex.setDisplayMessage(SimboxApp.instance.getString(R.string.network_exception));
            return ex;
        } else {
            //未知错误
            ApiException ex = new ApiException(e, 1000);
            return ex;
        }
    }
}
