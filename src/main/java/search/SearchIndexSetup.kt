package search

import android.content.Context
import android.content.Intent
import com.bravatix.search.IndexerService

/**
 * Builds the contact search index in the background (IndexerService rebuilds it on every start).
 */
fun setupSearchIndex(context: Context) {
    context.startService(Intent(context, IndexerService::class.java))
}
