package app.util.fn;

/**
 * Narrows RxJava's Consumer so accept declares no checked exception.
 */
public interface ValueConsumer<T> extends io.reactivex.functions.Consumer<T> {
    void accept(T value);
}
