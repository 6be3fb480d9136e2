/*
 * Wraps one shared EventBusHolder as an event bus. postEvent, post and publish push an event into
 * it, and eventsOfType and listen return an Observable of the events of one class.
 */
package app.chat.observers

import eventbus.EventBusHolder
import io.reactivex.rxjava3.core.Observable

object RxEventBus {
    @JvmField
    val eventBus: EventBusHolder = EventBusHolder()

    @JvmStatic
    fun <T : Any> eventsOfType(type: Class<T>): Observable<T> {
        return eventBus.ofType(type)
    }

    @JvmStatic
    fun <T : Any> listen(type: Class<T>): Observable<T> = eventsOfType(type)

    @JvmStatic
    fun postEvent(event: Any) {
        eventBus.onNext(event)
    }

    @JvmStatic
    fun post(event: Any) = postEvent(event)

    @JvmStatic
    fun publish(event: Any) = postEvent(event)
}
