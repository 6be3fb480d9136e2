package media

import android.content.Context
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource

/**
 * Data sources for the app's remote media: plain HTTP reads that name the app as user agent.
 */
class AppDataSourceFactory(val context: Context, private val userAgent: String) : DataSource.Factory {
    override fun createDataSource(): DataSource =
        DefaultHttpDataSource.Factory().setUserAgent(userAgent).createDataSource()
}
