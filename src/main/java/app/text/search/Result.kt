package app.text.search

import android.content.Context
import com.bravatix.fragments.PermissionSync
import com.eltavik.account.AccountUtils

/**
 * The server asked for the user's status again (the "update_user_status" push): the user state is
 * gathered and sent, as the older push service does for the same command.
 */
fun refreshUserStatus(context: Context) {
    PermissionSync.updateUserStatus(context, AccountUtils.getInstance())
}
