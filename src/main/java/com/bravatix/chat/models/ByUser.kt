/*
 * Builds a message sender from an IContact; its toString prints only user_iuid, iid and mci.
 */
package com.bravatix.chat.models

import androidx.annotation.Keep
import com.bravatix.models.IContact

@Keep
class ByUser(iContact: IContact) : IContact(iContact, "just because I HAVE TO DO IT!") {

    override fun toString(): String {
        return "~~~~~\n ByUser :\n  user_iuid=$user_iuid,\n  iid=$iid,\n  mci=$mci\n~~~~~"
    }
}
