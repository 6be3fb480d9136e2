/*
 * Finds Throwable.addSuppressed(Throwable) by reflection once, on first use of the object, and
 * exposes it as addSuppressedMethod, which stays null when no such public method exists.
 */
package reflect

import java.lang.reflect.Method

object ThrowableMethods {
    @JvmField
    val addSuppressedMethod: Method?

    init {
        // getMethods returns public methods, inherited ones included, in no fixed order.
        val methods: Array<Method> = Throwable::class.java.getMethods()
        var addSuppressedMethod: Method? = null
        var i = 0
        while (true) {
            if (i >= methods.size) break
            val method = methods[i]
            if (method.name == "addSuppressed") {
                val parameterTypes = method.parameterTypes
                // Checking the single Throwable parameter picks the exact overload, not just the
                // name.
                if (parameterTypes.size == 1 && parameterTypes[0] == Throwable::class.java) {
                    addSuppressedMethod = method
                    break
                }
            }
            i++
        }
        this.addSuppressedMethod = addSuppressedMethod
        // Also scans for getSuppressed; the result is not kept
        var j = 0
        while (true) {
            if (j >= methods.size) break
            if (methods[j].name == "getSuppressed") {
                break
            }
            j++
        }
    }
}
