/*
 * Resolves a sampling rate from two remote config sources, trying the primary before the fallback
 * and defaulting when neither gives a usable value. The init block builds both from the Firebase
 * app's application context. The fallback is a ConfigRepository built from the settings holder,
 * the logger, the sessions settings, a MultiHolder data source and a preferences DataStore.
 */
package app.config

import android.content.Context
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStore
import app.bridge.ValueWrapper
import app.context.ContextHolder
import app.feed.query.MultiHolder
import app.misc.ConfigLogger
import com.google.firebase.FirebaseApp
import firebase.sessions.AppHelper
import firebase.sessions.FlashCallProduct

class TelemetryConfig(
    firebaseApp: FirebaseApp,
    contextHolder: ContextHolder,
    settingsHolder: ContextHolder,
    logger: ConfigLogger,
) {
    private val primarySource: RemoteConfigSource
    private val fallbackSource: RemoteConfigSource

    init {
        val context = firebaseApp.applicationContext

        val sessionsSettings = AppHelper.forApp(firebaseApp)

        primarySource = ValueWrapper(context)

        val dataSource = MultiHolder(sessionsSettings, contextHolder)
        val store = context.storeDelegate
        val stateStore = ConfigRepository(settingsHolder, logger, sessionsSettings, dataSource, store)

        fallbackSource = stateStore
    }

    fun getSamplingRate(): Double {
        // A null value or one outside 0.0..1.0 is skipped, so a primary value of 1.5 falls through
        // to the fallback.
        primarySource.getDouble()?.toDouble()?.takeIf { it in 0.0..1.0 }?.let { return it }
        fallbackSource.getDouble()?.toDouble()?.takeIf { it in 0.0..1.0 }?.let { return it }
        // Default when neither source yields an in-range value.
        return 1.0
    }

    suspend fun syncSamplingRates() {
        // The fetches run in order: the fallback fetch starts only after the primary's fetch
        // returns.
        primarySource.fetch()
        fallbackSource.fetch()
    }

    companion object {
        /**
         * Declared in the companion, so every TelemetryConfig uses the same DataStore delegate for
         * this file name.
         */
        private val Context.storeDelegate by preferencesDataStore(
            name = FlashCallProduct.dataStoreName,
            corruptionHandler = ReplaceFileCorruptionHandler {
                // A corrupted preferences file is replaced with empty preferences instead of
                // making reads fail.
                emptyPreferences()
            }
        )
    }
}
