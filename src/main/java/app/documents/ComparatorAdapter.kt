package app.documents

import androidx.camera.core.impl.SessionConfig
import androidx.camera.core.internal.compat.workaround.SurfaceSorter
import androidx.credentials.webauthn.Cbor
import kotlin.jvm.internal.v_2
import ranking.PriorityProvider

/**
 * Picks the comparison by kind. Values other than 0, 1 and 2 fall to the byte-array case.
 */
class ComparatorAdapter<T>(val target: Any?, val kind: Int) : Comparator<T> {

    @Suppress("UNCHECKED_CAST")
    override fun compare(obj: T, obj2: T): Int {
        return when (kind) {
            0 -> ((target as Function2<Any?, Any?, *>).invoke(obj, obj2) as Number).toInt()
            1 -> SurfaceSorter.a(
                target as SurfaceSorter,
                obj as SessionConfig.OutputConfig,
                obj2 as SessionConfig.OutputConfig
            )
            // Descending order: with priorities 5 and 2, 2 - 5 = -3, so the priority-5 item sorts
            // first.
            2 -> (target as PriorityProvider).priorityOf(obj2) - (target as PriorityProvider).priorityOf(obj)
            else -> Cbor.a(target as v_2, obj as ByteArray, obj2 as ByteArray)
        }
    }
}
