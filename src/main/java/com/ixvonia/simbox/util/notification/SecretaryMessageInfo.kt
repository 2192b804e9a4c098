/*
 * Carries a contact name and a ring decision together as the result of one step of an asynchronous
 * lookup.
 */
package com.ixvonia.simbox.util.notification

class SecretaryMessageInfo(
    var contactName: String,
    var needSound: Boolean
)
