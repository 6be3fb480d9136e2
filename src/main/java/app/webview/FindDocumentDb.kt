/*
 * Looks up a single stored document row by its iuid, returning null when the DAO finds none.
 */
package app.webview

import app.feed.query.DatabaseProvider
import com.bravatix.models.DocumentDb

internal class FindDocumentDb(
    private val iuid: String,
) {
    suspend fun run(): DocumentDb? {
        val documentDao = DatabaseProvider.getAppDatabase().documentDao
        return documentDao.getDocument(iuid)
    }
}
