package app.util.fn;

public interface ValueConsumer<T> {
    void accept(T value);
}
