package router

/**
 * A table of deep link routes.
 */
interface Router {
    /**
     * The first route whose template matches the uri, or null.
     */
    fun match(uri: String): Route?
}
