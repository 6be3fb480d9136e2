package app.location

/**
 * A piece of work that a location screen launches in a coroutine.
 */
interface LaunchJob<T> {
    suspend fun run(): T
}
