package lazyinit

/**
 * Builds the lazily computed values of a screen (a view looked up or an extra read on first use).
 */
object LazyFactory {
    @JvmStatic
    fun <T> create(initializer: () -> T): Lazy<T> = lazy(initializer)
}
