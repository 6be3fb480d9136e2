/*
 * Keys a class by its type and derives its class-file path. Equality and hashing use only type, so
 * two keys that differ only in location are equal.
 */
package app.meta

import Ka.t_2

class ClassFileKey(
    val type: Class<*>,
    val location: t_2
) {
    /**
     * For example, "a.b.C" gives "a/b/C.class", and nested names keep their "$".
     */
    val classFileName: String
        get() = type.name.replace('.', '/') + ".class"

    override fun equals(obj: Any?): Boolean {
        if (obj is ClassFileKey) {
            val that = obj as ClassFileKey?
            if (this.type == that!!.type) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        return type.hashCode()
    }

    override fun toString(): String {
        return ClassFileKey::class.java.name + ": " + type
    }
}
