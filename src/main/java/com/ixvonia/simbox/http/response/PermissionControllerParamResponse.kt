/*
 * Holds two string maps, intent and bundle, which start as empty insertion-ordered LinkedHashMaps
 * and can be replaced through their properties or the second constructor.
 */
package com.ixvonia.simbox.http.response

class PermissionControllerParamResponse() {
    var intent: MutableMap<String, String> = LinkedHashMap()
    var bundle: MutableMap<String, String> = LinkedHashMap()

    /**
     * Keeps the given map objects rather than copies, so later changes made through the caller's
     * references show up here.
     */
    constructor(intent: MutableMap<String, String>, bundle: MutableMap<String, String>) : this() {
        this.intent = intent
        this.bundle = bundle
    }

    override fun toString(): String {
        return "PermissionControllerParamResponse(intent=$intent, bundle=$bundle)"
    }
}
