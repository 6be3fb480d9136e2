/*
 * Extends Notification with extra_data, which must be assigned before it is read, or Kotlin throws
 * for an uninitialized lateinit. Setters on ExtraData and Button are visible only within the
 * module.
 */
package com.bravatix.models

class NotificationInfo : Notification() {
    lateinit var extra_data: ExtraData

    inner class ExtraData {
        var image_url: String? = null
            internal set
        var button: Button? = null
            internal set
    }


    inner class Button {
        var text: String? = null
            internal set
        var url: String? = null
            internal set
        var deeplink: String? = null
            internal set
    }
}
