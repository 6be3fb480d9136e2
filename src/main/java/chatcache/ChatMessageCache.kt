package chatcache

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.bravatix.activities.EditChatActivity
import com.bravatix.chat.models.IChatMessage
import com.bravatix.utils.CacheManager

/**
 * Hands a chat message to the editor through CacheManager (the editor reads the key from
 * "intent_extra_ichat_edit") and keeps the cached copy in step with the server's copy.
 */
object ChatMessageCache {

    private fun keyOf(message: IChatMessage): String = "ichat_edit_" + message.iuid

    @JvmStatic
    fun openEditor(fragment: Fragment?, activity: Activity?, message: IChatMessage?, source: String) {
        if (fragment == null || activity == null || message == null) return
        CacheManager.put(message, keyOf(message))
        val intent = Intent(activity, EditChatActivity::class.java)
        intent.putExtra("intent_extra_ichat_edit", keyOf(message))
        intent.putExtra("intent_extra_source", source)
        fragment.startActivity(intent)
    }

    /** Replaces the cached copy of the message, if one is cached. */
    @JvmStatic
    fun update(message: IChatMessage) {
        if (CacheManager.get(keyOf(message), false) != null) {
            CacheManager.put(message, keyOf(message))
        }
    }
}
