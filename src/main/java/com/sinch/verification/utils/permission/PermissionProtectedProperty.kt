/*
 * Each read of the delegated property calls runIfPermissionGranted with the stored context,
 * permission and factory f; nothing is cached, so every access repeats that call.
 */
package com.sinch.verification.utils.permission

import android.content.Context
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class PermissionProtectedProperty<T : Any>(private val context: Context, private val permission: Permission, private val f: () -> T) : ReadOnlyProperty<Any?, T> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return runIfPermissionGranted(context, permission, f)
    }
}
