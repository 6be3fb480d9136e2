/*
 * Describes one share target: launch intent, app name, icon, package name and an attached contact
 * id.
 */
package com.bravatix.location.models

import android.content.Intent
import android.graphics.drawable.Drawable

import androidx.annotation.Keep

@Keep
data class ShareIntent(
    var intent: Intent?,
    var appName: String?,
    var appIconImageDrawable: Drawable?,
    var appPackageName: String?,
    var iContactId: String?
)
