/*
 * Recovers from a corrupted sessions DataStore by logging a warning that names the current process
 * and returning empty preferences, so the store starts over blank.
 */
package firebase.sessions

import android.os.Build
import android.os.Process
import android.util.Log
import androidx.datastore.core.CorruptionException
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import app.process.ProcessNames

internal object SessionsCorruptionHandler : (CorruptionException) -> Preferences {
    override fun invoke(ex: CorruptionException): Preferences {
        // The name comes from Process.myProcessName on API 33 and up, or from
        // Application.getProcessName on 28 and up. Otherwise, or when that gives null, it comes
        // from ProcessNames, and it becomes an empty string as a last resort.
        val processName: String = Build.VERSION.SDK_INT.let {
            when {
                it >= Build.VERSION_CODES.TIRAMISU -> Process.myProcessName() // API 33
                it >= Build.VERSION_CODES.P -> android.app.Application.getProcessName() // API 28
                else -> null
            }
        } ?: ProcessNames.currentProcessName() ?: ""
        Log.w("FirebaseSessionsRepo", "CorruptionException in sessions DataStore in $processName.", ex)
        return emptyPreferences()
    }
}
