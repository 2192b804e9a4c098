/*
 * Declares a two-value enum, EMAIL or PHONE, with no other members.
 */
package com.ixvonia.simbox.view.activity

enum class TYPE {
    EMAIL,
    PHONE
}
