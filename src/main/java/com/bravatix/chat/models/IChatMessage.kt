package com.bravatix.chat.models

import com.bravatix.utils.AppUtils2

/**
 * Generates a new iuid for a chat message.
 */
private fun generateIuid(): String {
    // Private to this file, so only code here creates message iuids.
    return AppUtils2.getIuid("icm")
}
