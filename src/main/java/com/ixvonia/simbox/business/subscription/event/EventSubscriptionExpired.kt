/*
 * Expiry event that may carry a SubscriptionReminder, which is null when none is given.
 */
package com.ixvonia.simbox.business.subscription.event

import com.ixvonia.simbox.pojo.SubscriptionReminder

data class EventSubscriptionExpired(val subscriptionReminder: SubscriptionReminder? = null)
