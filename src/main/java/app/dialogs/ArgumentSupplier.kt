package app.dialogs

import com.bravatix.models.IContactsCache
import com.bravatix.utils.CacheManager

/**
 * Type 0 returns the contact cached under the "icontact" argument. Any other type returns the
 * FragmentActionHandler cached under "callback". Null arguments yield a null key.
 */
class ArgumentSupplier(
    val fragment: DeleteProgressFragment,
    val type: Int
) : () -> Any? {

    override fun invoke(): Any? {
        val instance = fragment

        return when (type) {
            0 -> IContactsCache.getInstance().get(instance.arguments?.getString("icontact"))
            else -> CacheManager.get(
                instance.arguments?.getString("callback"),
                false
            ) as FragmentActionHandler
        }
    }

}
