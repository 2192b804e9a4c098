/*
 * Event that carries an integer code for a failed subscription call.
 */
package com.ixvonia.simbox.business.subscription.event

class EventCallFailSubscription(
        val code : Int
) {
    override fun toString(): String {
        return "EventCallFailSubscription()"
    }
}
