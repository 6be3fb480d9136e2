package app.login

import android.content.Context
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.work.impl.WorkDatabase
import app.common.Supplier
import app.feed.query.DelegatingAdapter
import app.media.extractor.ExtractorDefaults
import app.media.selection.TrackPicker
import app.media.source.SourceProvider
import app.media.upstream.UpstreamManager
import app.media.upstream.UpstreamManagerBuilder
import app.media.util.TimeSource
import com.bravatix.utils.AppUtils2
import java.util.HashMap
import java.util.HashSet

/**
 * What get() builds depends on kind, and openLink uses kind to pick the flag it passes. create()
 * ignores kind.
 */
class ComponentFactory(@JvmField val context: Context, @JvmField val kind: Int) : Supplier<Any?>, SupportSQLiteOpenHelper.Factory {
    override fun get(): Any? {
        return when (kind) {
            0 -> BaseDialogFragment(context)
            1 -> {
                ExtractorDefaults.defaults
                val adapter = DelegatingAdapter(context, 1)
                val dialogFragment = SourceProvider()
                val map = HashMap<Any, Any>()
                val set = HashSet<Any>()
                val map2 = HashMap<Any, Any>()
                map.clear()
                map2.clear()
                dialogFragment
            }
            2 -> {
                TrackPicker.defaults
                TrackPicker(context)
            }
            else -> {
                UpstreamManager.defaults
                // Lazily created shared instance
                val manager = synchronized(UpstreamManager::class.java) {
                    // The check and the assignment share the class lock, so racing callers build
                    // at most one UpstreamManager. Later calls return the stored instance and
                    // never use this factory's context.
                    if (UpstreamManager.instance == null) {
                        val builder = UpstreamManagerBuilder(context)
                        UpstreamManager.instance = UpstreamManager(
                                builder.context as Context,
                                builder.values as HashMap<*, *>,
                                builder.size,
                                builder.timeSource as TimeSource,
                                builder.enabled)
                    }
                    UpstreamManager.instance
                }
                manager
            }
        }
    }

    /**
     * Every kind returns the same WorkDatabase helper for the given configuration.
     */
    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        return WorkDatabase.Companion.a(context, configuration)
    }

    /**
     * Kinds 5 and 7 pass true. Every other kind, including 6, passes false.
     */
    fun openLink(link: String) {
        when (kind) {
            5 -> AppUtils2.openLink(context, link, true)
            6 -> AppUtils2.openLink(context, link, false)
            7 -> AppUtils2.openLink(context, link, true)
            else -> AppUtils2.openLink(context, link, false)
        }
    }
}
