/*
 * Turns any Throwable raised on a request path into an ApiException that carries a string code and
 * a user-facing message. handleException tests the error's type in a fixed order and picks the
 * code from it. Server errors keep their own code, except two codes that are reported as network
 * errors. RxNetException keeps its code, HTTP errors use the status code and parse failures map to
 * the parser code. Everything else maps to the network code. An exception that is already an
 * ApiException is returned as the same object, so passing one through again changes nothing.
 */
package com.ixvonia.sdk.http.exception

import com.google.gson.JsonParseException
import com.ixvonia.sdk.common.http.exception.ErrorCode
import com.ixvonia.sdk.common.http.exception.RxNetException
import com.ixvonia.sdk.common.utils.Timber

import java.net.ConnectException
import java.text.ParseException

import org.json.JSONException

import retrofit2.HttpException

class ApiException : Exception {

    override var message: String? = null

    var code: String? = null

    var throwable: Throwable? = null

    companion object {
        fun handleException(e: Throwable): ApiException {
            if (e is ApiException) {
                return e
            } else if (e is ServerException) {
                Timber.d("errCode = ${e.errCode}")
                // Server codes 00000008 and 00000007 are reported as a network error
                return if (e.errCode == "00000008" || e.errCode == "00000007") {
                    ApiException(
                        e,
                        ErrorCode.ERROR_NETWORK.code.toString(),
                        ErrorCode.ERROR_NETWORK.message
                    )
                } else {
                    // The server code is kept, and the generic failure text is replaced only by a
                    // non-empty server message. For example, errCode "1234" with an empty message
                    // yields code "1234" with the ERROR_FAILURE message.
                    val ex = ApiException(e, e.errCode, ErrorCode.ERROR_FAILURE.message)
                    if (!e.message.isNullOrEmpty()) {
                        ex.message = e.message
                    }
                    return ex
                }
            } else if (e is RxNetException) {
                return ApiException(
                    e,
                    e.code,
                    e.toString()
                )
            } else if (e is ConnectException) {
                Timber.d("errCode ConnectException = ${e.stackTraceToString()}")
                return ApiException(
                    e,
                    ErrorCode.ERROR_NETWORK.code.toString(),
                    ErrorCode.ERROR_NETWORK.message
                )
            } else if (e is HttpException) {
                Timber.d("errCode HttpException = ${e.stackTraceToString()}")
                // The HTTP status becomes the code, so a 404 response yields code "404", while the
                // message stays the network one.
                return ApiException(
                    e,
                    e.code().toString(),
                    ErrorCode.ERROR_NETWORK.message
                )
            } else if (e is JsonParseException || e is JSONException || e is ParseException) {
                return ApiException(
                    e,
                    ErrorCode.ERROR_PARSER.code.toString(),
                    ErrorCode.ERROR_PARSER.message
                )
            } else {
                Timber.d("errCode else = ${e.stackTraceToString()}")
                return ApiException(
                    e,
                    ErrorCode.ERROR_NETWORK.code.toString(),
                    ErrorCode.ERROR_NETWORK.message
                )
            }
        }
    }

    /**
     * The message defaults to the cause's message, or to null when there is no cause.
     */
    constructor(throwable: Throwable?, code: String?) : super(throwable) {
        this.throwable = throwable
        this.code = code
        message = throwable?.message

    }

    /**
     * The delegated constructor has already set throwable and code, so the one real change here is
     * the message override.
     */
    constructor(throwable: Throwable?, code: String?, message: String?) : this(throwable, code) {
        this.message = message
        this.code = code
        this.throwable = throwable
    }

    override fun toString(): String {
        return "ApiException(code=$code, message=$message throwable=$throwable)"
    }

}
