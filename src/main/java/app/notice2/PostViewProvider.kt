/*
 * Supplies one object per kind code. Kind 0 creates a new RecyclerView in the fragment's context,
 * kind 1 returns the app database's pinDao, and any other kind returns its folderDao.
 */
package app.notice2

import androidx.recyclerview.widget.RecyclerView
import app.feed.query.DatabaseProvider

class PostViewProvider(
    private val kind: Int,
    private val fragment: PostSenderFragment,
) : Function0<Any?> {
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                return RecyclerView(fragment.requireContext())
            }
            1 -> {
                val appDatabase = DatabaseProvider.getAppDatabase()
                return appDatabase.pinDao
            }
            else -> {
                val appDatabase = DatabaseProvider.getAppDatabase()
                return appDatabase.folderDao
            }
        }
    }
}
