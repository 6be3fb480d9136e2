package app.media

import java.lang.ref.PhantomReference
import java.lang.ref.ReferenceQueue

/**
 * Tracks [holder] until it is collected; the cleaner thread then takes it off [queue], removes it
 * from [references] and runs [cleanup]. Registering in [references] keeps this reference alive.
 */
class CleanerReference(
    holder: Any,
    queue: ReferenceQueue<Any>,
    @JvmField val references: MutableSet<CleanerReference>,
    @JvmField val cleanup: Runnable
) : PhantomReference<Any>(holder, queue) {
    init {
        references.add(this)
    }
}
