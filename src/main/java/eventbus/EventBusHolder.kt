package eventbus

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject

/**
 * Holds the subject behind RxEventBus: events posted with onNext reach the subscribers of
 * ofType whose class they match.
 */
class EventBusHolder {
    private val subject: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    fun <T : Any> ofType(type: Class<T>): Observable<T> = subject.ofType(type)

    fun onNext(event: Any) {
        subject.onNext(event)
    }
}
