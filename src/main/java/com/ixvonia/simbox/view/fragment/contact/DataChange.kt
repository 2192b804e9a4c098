/*
 * Lists the kinds of contact data change, plus a mutable single-value holder.
 */
package com.ixvonia.simbox.view.fragment.contact

enum class DataChange {
    MODIFY,
    CANCEL,
    REFRESH,
    DELETE,
    SIMCARD;


    class DataChangeSwitch(var dataChange: DataChange)
}
