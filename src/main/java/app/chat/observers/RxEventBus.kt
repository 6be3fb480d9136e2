package app.chat.observers

import events.EventBusHolder
import io.reactivex.o_2

/**
 * Process-wide bus: posted events reach subscribers filtered by class through ofType.
 */
object RxEventBus {
    @JvmField
    val eventBus: EventBusHolder = EventBusHolder()

    @JvmStatic
    fun <T> eventsOfType(type: Class<T>): o_2<T> {
        return eventBus.ofType(type)
    }

    @JvmStatic
    fun postEvent(event: Any) {
        eventBus.onNext(event)
    }
}
