package app.bridge

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle

import com.bravatix.utils.AppUtils2
import com.eltavik.login.Login

import java.util.Collections

/**
 * Each method casts value to the type it needs, so calling one on a wrapper of another type throws
 * ClassCastException.
 */
class ValueWrapper(val value: Any) {
    /**
     * Wraps the app's manifest meta-data; with none, an empty Bundle makes every lookup return
     * null.
     */
    constructor(context: Context) : this(
        context.getPackageManager().getApplicationInfo(
            context.getPackageName(), PackageManager.GET_META_DATA
        ).metaData ?: Bundle.EMPTY
    )

    /**
     * Wraps a read-only view of the list; changes to the source list still show through.
     */
    constructor(list: ArrayList<*>) : this(
        Collections.unmodifiableList(
            list
        )
    )

    fun execute() {
        val login: Login = value as Login
        // Check contacts permission first, return if permission has not been granted
        if (!AppUtils2.hasPermissions(
                login.activity,
                AppUtils2.contactPermissions
            )
        ) {
            // Without contacts permission, the permission is only requested and the login thread
            // does not start.
            AppUtils2.requestContactsPermissions(null, login.activity)
            return
        }
        login.startLoginThread()
    }
}
