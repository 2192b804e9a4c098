/*
 * Carries a picture-code reply: an image string, an expiry and an id, plus a nullable Bitmap that
 * toString leaves out.
 */
package com.ixvonia.sdk.http.response

import android.graphics.Bitmap

import com.google.gson.annotations.Expose

data class GetPicCodeResp(
    val randomBitmap: String,
    val expireTime: Int,
    val randomId: String,

    @Expose(serialize = false, deserialize = false)
    var bitmap: Bitmap?
) {
    override fun toString(): String {
        return "GetPicCodeResp(randomBitmap='$randomBitmap', expireTime=$expireTime, randomId=$randomId)"
    }
}
