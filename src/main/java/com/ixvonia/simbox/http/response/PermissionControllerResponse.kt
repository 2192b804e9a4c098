/*
 * Carries one mutable permission rule result whose properties can be set one by one after the
 * no-argument constructor or all at once through the full constructor. A nested param holds its
 * intent and bundle maps.
 */
package com.ixvonia.simbox.http.response

/**
 * Without arguments every property keeps its default: empty strings, ruleVersion "0",
 * requestResult false, an empty steps list and a null param.
 */
class PermissionControllerResponse() {
    var detail: String = ""
    var h5Url: String? = ""
    var h5UrlVersion: String? = ""
    var name: String = ""
    var param: PermissionControllerParamResponse? = null
    var path: String = ""
    var requestResult: Boolean = false
    var ruleVersion: String = "0"
    var steps: List<String> = ArrayList()
    var type: String = ""

    /**
     * Runs the empty constructor first, then overwrites all ten properties, so none of the
     * defaults survive.
     */
    constructor(
        detail: String,
        h5Url: String?,
        h5UrlVersion: String?,
        name: String,
        param: PermissionControllerParamResponse?,
        path: String,
        requestResult: Boolean,
        ruleVersion: String,
        steps: List<String>,
        type: String
    ) : this() {
        this.detail = detail
        this.h5Url = h5Url
        this.h5UrlVersion = h5UrlVersion
        this.name = name
        this.param = param
        this.path = path
        this.requestResult = requestResult
        this.ruleVersion = ruleVersion
        this.steps = steps
        this.type = type
    }

    /**
     * Wraps even nullable values in quotes, so a null h5Url prints as h5Url='null', and param
     * prints through its own toString.
     */
    override fun toString(): String {
        return "PermissionControllerResponse(detail='$detail', h5Url='$h5Url', h5UrlVersion='$h5UrlVersion', name='$name', param='$param', path='$path', requestResult=$requestResult, ruleVersion='$ruleVersion', steps='$steps', type='$type')"
    }
}
