package app.util.fn;

/**
 * Single-argument test that returns true or false for a value.
 */
public interface ValuePredicate<T> {
    boolean test(T value);
}
