/*
 * Packs several fold-style operations into one Function2. invoke casts both arguments to the types
 * its kind expects, so a mismatched pairing throws ClassCastException.
 */
package app.coroutines.flow

import I9.w_2
import I9.z_2
import c8.f_2
import c8.h_2
import com.bravatix.models.Document

// Two-argument function; kind selects which reduction is applied.
class ReducerFunction(
    val kind: Int
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                // Counts elements: the element is only type-checked, and the count grows by one.
                val p1 = p1 as Int
                p2 as f_2
                return p1 + 1
            }
            1 -> {
                val p3 = p2 as f_2
                var asPlus = p1
                // Elements that are not w_2 leave the accumulator unchanged. A non-Int accumulator
                // counts as 1, and a 0 is replaced by the element itself. For example, 2 becomes
                // 3, and 0 becomes p3.
                if (p3 is w_2) {
                    val valueAdapter = p1 as? Int
                    val i = valueAdapter ?: 1
                    if (i == 0) {
                        asPlus = p3
                    } else asPlus = i + 1
                }
                return asPlus
            }
            2 -> {
                p1 as w_2?
                val p2 = p2 as f_2
                var asPlus: f_2? = p1
                // Keeps the first w_2 element seen; once the accumulator is non-null, later
                // elements are ignored.
                if (asPlus == null) {
                    asPlus = p2 as? w_2
                }
                return asPlus
            }
            3 -> {
                val p1 = p1 as z_2
                val p2 = p2 as f_2
                if (p2 is w_2) {
                    // Stores p2.b(p1.a) and p2 at index p1.d of p1.b and p1.c, then advances p1.d.
                    // p1 is changed in place, and both arrays need room at d.
                    val id = p2.b(p1.a)
                    val i = p1.d
                    val bytes = p1.b
                    bytes[i] = id
                    p1.d = i + 1
                    p1.c[i] = p2
                }
                return p1
            }
            4 -> {
                p1 as Document
                p2 as Document
                // Null names compare as empty strings and so sort first. For example, "apple"
                // against "Banana" compares "apple" with "banana" and gives a negative result.
                return (p1.name?.lowercase() ?: "").compareTo((p2.name?.lowercase() ?: ""))
            }
            5 -> {
                return p1 as String == p2 as String
            }
            6 -> {
                p2 as f_2
                // Returns the accumulator unchanged and ignores the element.
                return p1 as Boolean
            }
            // Kinds 7 and 8 do the same thing: combine with h_2.plus.
            7 -> return (p1 as h_2).plus(p2 as f_2)
            8 -> return (p1 as h_2).plus(p2 as f_2)
            else -> return p1 == p2
        }
    }
}
