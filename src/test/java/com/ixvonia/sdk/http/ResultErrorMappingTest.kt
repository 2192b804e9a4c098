package com.ixvonia.sdk.http

import android.app.Application
import com.ixvonia.sdk.common.http.exception.RxNetException
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.exception.ApiException
import com.ixvonia.sdk.http.exception.ServerException
import com.ixvonia.sdk.http.func.FilterBSSResultFunc
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** How a BSS reply becomes a result or the ApiException the callbacks get. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResultErrorMappingTest {

    private fun result(code: String?, desc: String? = null) = BSSResult<Any>().apply { resultCode = code; resultDesc = desc }

    private fun failure(code: String?, desc: String? = null): ApiException =
        ApiException.handleException(runCatching { FilterBSSResultFunc<Any>().apply(result(code, desc)) }.exceptionOrNull()!!)

    @Test fun bothSuccessCodesPass() {
        for (code in listOf("0", "00000000")) {
            val r = result(code)
            assertSame(r, FilterBSSResultFunc<Any>().apply(r))
        }
    }

    @Test fun serverFailureKeepsItsCodeAndText() {
        val e = failure("01020205", "account forbidden")
        assertEquals("01020205", e.code)
        assertEquals("account forbidden", e.message)
    }

    @Test fun missingCodeIsAParseError() {
        assertEquals("1001", failure(null).code)
        assertEquals("1001", failure("").code)
    }

    @Test fun tokenAndCacheCodesReadAsNetworkErrors() {
        assertEquals("1002", failure("00000008", "token invalid").code)
        assertEquals("1002", failure("00000007").code)
    }

    @Test fun otherFailuresKeepTheirCodes() {
        assertEquals("1010", ApiException.handleException(RxNetException(NullPointerException(), "1010")).code)
        val server = ApiException.handleException(ServerException("04007001", null))
        assertEquals("04007001", server.code)
        assertEquals("request failed", server.message)
    }
}
