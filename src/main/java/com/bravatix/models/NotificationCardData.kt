/*
 * Mutable holder of an iuid and a label, both null until set; toString prints both.
 */
package com.bravatix.models

class NotificationCardData {
    var iuid: String? = null
    var label: String? = null
    override fun toString(): String {
        return "NotificationCardData(iuid=$iuid, label=$label)"
    }
}
