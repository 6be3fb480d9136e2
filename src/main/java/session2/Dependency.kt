package session2

import app.concurrency.semaphore.SemaphoreLock
import app.verification.support.SupportSubscriber

/**
 * Represents a session dependency.
 * @property mutex the [SemaphoreLock] of this dependency
 * @property subscriber the [SupportSubscriber], or null if none is set
 */
internal data class Dependency(
    val mutex: SemaphoreLock,
    var subscriber: SupportSubscriber? = null
)
