package com.eltavik.calllogscanner

import com.bravatix.models.IContact

/**
 * The contact found for the current call and where it came from: [source] 0 is the user's own
 * contacts, 1 the server lookup.
 */
class CallerLookup {
    var contact: IContact? = null
    var source = 0

    /** True when the contact came from the user's own contacts. */
    fun fromViewOnly() = source == 0
}
