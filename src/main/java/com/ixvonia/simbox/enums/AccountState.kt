/*
 * Lists the possible outcomes of an account check, from network failure to OK.
 */
package com.ixvonia.simbox.enums

enum class AccountState {
    NETWORK_ERROR, ACCOUNT_ERROR, IN_PROGRESS, OK
}
