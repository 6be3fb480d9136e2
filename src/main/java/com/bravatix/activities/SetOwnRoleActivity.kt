/*
 * A role screen for the user's own contact. When it completes, it either opens the details of a
 * shared identity or checks the contact's connection before sectioning it. readExtras resolves the
 * identity and an optional list callback from cache keys in the intent, and completeAndClose
 * branches on whether an identity was found. onCreate shows the secondary button and wires it to
 * an ActivityClickListener.
 */
package com.bravatix.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.contactlist.ContactListToggleCallback
import app.contacts.connection.ContactConnectionManager

import com.bravatix.R
import com.bravatix.activities.identity.IdentityDetailsActivity
import com.bravatix.models.IContactsCache
import com.bravatix.models.Identity
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.CacheManager

open class SetOwnRoleActivity : SetRoleActivity() {

    /**
     * Set only in readExtras from the contacts cache; while it is null, completion goes to the
     * section picker.
     */
    var sharedIdentity: Identity? = null
    var dataChangeListener: ContactListToggleCallback? = null

    companion object {
        const val DEFAULT_ROLE = 0
    }

    final override fun completeAndClose() {
        if (sharedIdentity != null) {
            // Open identity details activity
            try {
                val identity: Identity = sharedIdentity as Identity
                val activity: Activity = this@SetOwnRoleActivity.mActivity
                val intent = Intent(activity, IdentityDetailsActivity::class.java)
                // The identity is handed over through a cache key, and finish runs only after
                // startActivity succeeds, so a failure leaves this screen open.
                val cacheKey: String = AppUtils.newCacheKey()
                CacheManager.put(identity, cacheKey)
                intent.putExtra("IdentityDetailsActivity:iCacheKeyIdentity", cacheKey)
                activity.startActivity(intent)
                finish()
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        } else {
            showSectionPicker()
        }
    }

    final override fun readExtras() {
        super.readExtras()
        val extras: Intent = intent
        if (extras.hasExtra("SetRoleActivity:sharedIdentity")) {
            val identityKey: String? = intent.getStringExtra("SetRoleActivity:sharedIdentity")
            // A missing or empty key leaves the field null; the same rule applies to the callback
            // key below.
            if (!AppUtils.isEmpty(identityKey)) {
                sharedIdentity = IContactsCache.getInstance().get(identityKey!!) as Identity?
            }
        }

        if (extras.hasExtra("SetRoleActivity:dataChangeListenerCacheKey")) {
            val cacheKey: String? = intent.getStringExtra("SetRoleActivity:dataChangeListenerCacheKey")
            if (!AppUtils.isEmpty(cacheKey)) {
                dataChangeListener = CacheManager.get(cacheKey, false) as ContactListToggleCallback?
            }
        }
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        val tag: String = AppLogger.TAG
        super.onCreate(savedInstanceState)

        // The null check lets a layout without this button skip the wiring.
        val secondaryButton: View? = findViewById<View>(R.id.btn_secondary)
        if (secondaryButton != null) {
            with(secondaryButton) {
                visibility = View.VISIBLE
                setOnClickListener(ActivityClickListener(this@SetOwnRoleActivity, 6))
            }
        }
    }

    fun showSectionPicker() {
        // The connection manager needs a support fragment manager, so nothing happens when
        // mActivity is not an AppCompatActivity.
        if (mActivity is AppCompatActivity) {
            val activityFinishListener = ActivityFinishListener(this@SetOwnRoleActivity, 5)
            // checkConnectionStatus receives the "connected, cannot section" text, a finish
            // listener for this activity, and a callback that shows any returned message as a long
            // toast.
            ContactConnectionManager(
                (mActivity as AppCompatActivity).getSupportFragmentManager(), 
                mActivity, 
                contact, 
                "you_section"
            ).checkConnectionStatus(
                mActivity.getString(R.string.connected_cannot_section_you_toast), 
                activityFinishListener, 
                connection.api.MessageCallback { message -> ui.DialogUtils.showToast(mActivity, Toast.LENGTH_LONG, message) }
            )
        }
    }
}
