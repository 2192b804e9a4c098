/*
 * Marker event with no fields; the type alone is the signal.
 */
package com.ixvonia.simbox.business.subscription.event

class EventUserServicesUpdated
