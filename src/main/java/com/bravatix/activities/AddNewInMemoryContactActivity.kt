/*
 * Reuses AddContactV2's editor on a copy of a contact taken from IContactsCache. For the
 * IN_MEMORY_ICONTACT action with a non-blank id extra, onCreate passes the cached contact through
 * deepCopy and takes rawContact from the copy. If the copy is null but the cached contact exists,
 * it uses a clone of the original's primary raw contact instead. The content is hidden and the
 * loading view shown at start, and both the close button and back simply finish.
 */
package com.bravatix.activities

import android.os.Bundle
import android.view.View
import com.bravatix.models.IContact
import com.bravatix.models.IContactsCache
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * A variant of AddContactV2 that edits a copy of a contact held in IContactsCache.
 */
class AddNewInMemoryContactActivity : AddContactV2() {
    companion object {
        const val DEFAULT_FLAG = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contentContainer?.visibility = View.GONE
        loadingView?.visibility = View.VISIBLE
        useLocalPhotoUpload = false
        action = intent?.action

        if ("bravatix.intent.action.IN_MEMORY_ICONTACT" == action) {
            val oldContactId: String? = intent?.getStringExtra("addContactV2.iContact.to.edit")
            if (!oldContactId.isNullOrBlank()) {
                val c = IContactsCache.getInstance().get(oldContactId)
                val cc: IContact? = deepCopy(c) as IContact?
                iContact = cc
                if (cc != null) {
                    rawContact = iContact!!.primaryIRawContact
                } else if (c != null) {
                    rawContact = c.primaryIRawContact
                    if (rawContact != null) {
                        rawContact = rawContact!!.clone()
                    }
                }
            }
        }

        closeButton?.setOnClickListener { finish() }

        avatarView?.imageView?.setImageResource(R.drawable.tintimage_default_icon_avatar_default)
    }

    override fun onBackPressed() {
        finish()
    }
}
