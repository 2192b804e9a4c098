/*
 * Event that carries whether a device bind (true) or unbind (false) occurred.
 */
package com.ixvonia.simbox.business.subscription.event

class EventBindDevice(val bind: Boolean) {
}
