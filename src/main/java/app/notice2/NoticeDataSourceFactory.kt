package app.notice2

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.bravatix.models.IGroupContact

/**
 * An implementation of [DataSource.Factory] that creates an instance of
 * [NoticeKeyedDataSource] and exposes it through [sourceLiveData].
 */
class NoticeDataSourceFactory(
        val viewModel: StatsViewModel
) : DataSource.Factory<Int, IGroupContact>() {
    /**
     * Each new source is emitted here, so observers can reach the current one and its
     * stateLiveData.
     */
    val sourceLiveData = MutableLiveData<NoticeKeyedDataSource?>()
    var source: NoticeKeyedDataSource? = null
    var sourceIuid: String = ""

    /**
     * Makes a new [NoticeKeyedDataSource] for [sourceIuid] and posts it to [sourceLiveData].
     */
    override fun create(): DataSource<Int, IGroupContact> {
        // Paging calls create() again after invalidation. Each call copies the current sourceIuid,
        // so change it before invalidating.
        source = NoticeKeyedDataSource(viewModel).apply {
            this.sourceIuid = this@NoticeDataSourceFactory.sourceIuid
        }
        // postValue delivers later on the main thread, so observers may see the source after
        // create() returns.
        sourceLiveData.postValue(source)
        return source!!
    }
}
