package com.ixvonia.simbox.util

import com.google.gson.Gson

/** JSON text of an object, through one shared Gson. */
object GsonUtils {

    private val gson = Gson()

    @JvmStatic
    fun toJson(any: Any?): String = gson.toJson(any)
}
