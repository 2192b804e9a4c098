package com.ixvonia.simbox.presenter.contract

/**
 * Contact detail screen: what a tap on one of the contact's numbers asks for.
 */
interface DetailContactsContract {

    enum class ClickType {
        /** call the number */
        CALL,
        /** write a message to the number */
        MESSAGE
    }
}
