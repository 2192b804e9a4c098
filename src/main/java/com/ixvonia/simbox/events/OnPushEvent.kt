/*
 * Wraps a SimBoxPushService.PushType in a data class whose type property can be reassigned.
 */
package com.ixvonia.simbox.events

import com.ixvonia.simbox.services.SimBoxPushService

data class OnPushEvent(var type: SimBoxPushService.PushType)
