/*
 * Abstract o_2 subclass whose subclasses implement subscribeActual with a ValueConsumer.
 */
package app.observable;

import io.reactivex.o_2;

import app.util.fn.ValueConsumer;

public abstract class BaseObservable extends o_2 {

  public abstract void subscribeActual(ValueConsumer observer);
}
