package app.documents

/**
 * Compares through the stored comparison function (kind 0, the only kind the app builds).
 */
class ComparatorAdapter<T>(val target: Any?, val kind: Int) : Comparator<T> {

    @Suppress("UNCHECKED_CAST")
    override fun compare(obj: T, obj2: T): Int {
        return ((target as Function2<Any?, Any?, *>).invoke(obj, obj2) as Number).toInt()
    }
}
