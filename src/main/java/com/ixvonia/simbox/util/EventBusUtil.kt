package com.ixvonia.simbox.util

import org.greenrobot.eventbus.EventBus
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The app's one entry to the default EventBus: subscribers register here and events are posted here.
 */
object EventBusUtil {
    private val asyncPoster: ExecutorService by lazy { Executors.newSingleThreadExecutor() }

    @JvmStatic
    fun register(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber)
        }
    }

    @JvmStatic
    fun unregister(subscriber: Any) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber)
        }
    }

    @JvmStatic
    fun isRegistered(subscriber: Any): Boolean = EventBus.getDefault().isRegistered(subscriber)

    @JvmStatic
    fun post(event: Any) {
        EventBus.getDefault().post(event)
    }

    @JvmStatic
    fun postSticky(event: Any) {
        EventBus.getDefault().postSticky(event)
    }

    /** Posts from a background thread, so the caller does not wait for posting-thread subscribers. */
    @JvmStatic
    fun postAsync(event: Any) {
        asyncPoster.execute { EventBus.getDefault().post(event) }
    }
}
