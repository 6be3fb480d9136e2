/*
 * Pages notice stats for one sourceIuid into the Paging library, fetching each page through the
 * view model's apiClient.getNoticeStats with the current pageKey and a fixed size of 20. Requests
 * run on RxSchedulers.background and report on the main thread. On subscribe, a NoticeLoadFunction
 * adds the Disposable to the view model's disposables and posts LoadingState(true); failures post
 * ErrorState, so the UI follows progress through stateLiveData rather than through the Paging
 * callbacks. sourceIuid has to be set before Paging calls loadInitial, which
 * NoticeDataSourceFactory.create does.
 */
package app.notice2

import androidx.lifecycle.MutableLiveData
import androidx.paging.ItemKeyedDataSource
import app.vellevan.CallbackAction
import ui.DialogUtils
import mainthread.MainThreadScheduler
import app.notice.CallbackAdapter
import schedulers.RxSchedulers
import com.bravatix.models.IGroupContact
import com.bravatix.utils.AppUtils
import net.BravaTix.BravaTix
import net.BravaTix.R

class NoticeKeyedDataSource(
        val mViewModel: StatsViewModel
) : ItemKeyedDataSource<Int, IGroupContact>() {
    /**
     * Typed as Any so it can carry both LoadingState and ErrorState values.
     */
    private val stateLiveData: MutableLiveData<Any> = MutableLiveData<Any>()


    /**
     * Sent as the page argument of every request and returned by getKey for every item.
     */
    var pageKey: Int = -1

    var lastPageReached = false

    var sourceIuid: String = ""
    private var isLoading = false
    /**
     * Used in place of the load size requested in the Paging params.
     */
    private val pageSize = 20
    private var initialParams: LoadInitialParams<Int>? = null
    private var initialCallback: LoadInitialCallback<IGroupContact>? = null
    private var loadParams: LoadParams<Int>? = null
    private var loadCallback: LoadCallback<IGroupContact>? = null

    fun getStateLiveData(): MutableLiveData<Any> {
        return stateLiveData
    }

    /**
     * Returns the current page key for any item.
     */
    override fun getKey(item: IGroupContact): Int {
        return pageKey
    }

    /**
     * Does nothing; only appending pages is supported.
     */
    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<IGroupContact>) {
    }

    /**
     * Loads the next page of notice stats for [sourceIuid].
     *
     * @param params Parameters for the load.
     * @param callback Callback that receives loaded data.
     */
    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<IGroupContact>) {
        loadParams = params
        loadCallback = callback
        // Without a network the load stops after posting an ErrorState with the no-internet text,
        // and the Paging callback is never called for this request.
        if (!DialogUtils.isNetworkAvailable(BravaTix.instance)) {
            stateLiveData.postValue(ErrorState(Throwable(BravaTix.instance?.getString(R.string.no_internet_connectivity))))
            return
        }
        if (AppUtils.isValid(this.sourceIuid) && !isLoading) {
            val apiCall = mViewModel.repository.apiClient?.getNoticeStats(sourceIuid, pageKey, pageSize)
            // Index 3 falls to NoticeLoadFunction's else branch, which does the same as index 0.
            apiCall?.doOnSubscribe(ConsumerAdapter(3, NoticeLoadFunction(this, 3)))
                    ?.run {
                        subscribeOn(RxSchedulers.background)?.run {
                            observeOn(MainThreadScheduler.get())?.run {
                                subscribe(
                                        CallbackAction(11, this@NoticeKeyedDataSource, callback).let {
                                            ConsumerAdapter(4, it)
                                        },
                                        NoticeLoadFunction(this@NoticeKeyedDataSource, 1).let {
                                            CallbackAdapter(29, it)
                                        }
                                )
                            }
                        }
                    }
        }
    }

    /**
     * Loads the first page of notice stats for [sourceIuid].
     *
     * @param params Parameters for initial load, including requested item count.
     * @param callback Callback that receives initial load data.
     */
    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<IGroupContact>) {
        initialParams = params
        initialCallback = callback
        if (!DialogUtils.isNetworkAvailable(BravaTix.instance)) {
            stateLiveData.postValue(ErrorState(Throwable(BravaTix.instance?.getString(R.string.no_internet_connectivity))))
            return
        }
        if (AppUtils.isValid(this.sourceIuid) && !isLoading) {
            val apiCall = mViewModel.repository.apiClient?.getNoticeStats(sourceIuid, pageKey, pageSize)
            // Index 0 adds the subscription's Disposable to the view model's disposables and posts
            // LoadingState(true) as the request is subscribed.
            apiCall?.doOnSubscribe(ConsumerAdapter(0, NoticeLoadFunction(this, 0)))
                    ?.let { apiAction ->
                        apiAction.subscribeOn(RxSchedulers.background)
                                ?.let { subscribeOn ->
                                    subscribeOn.observeOn(MainThreadScheduler.get())
                                            ?.let { observeOn ->
                                                observeOn.subscribe(
                                                        CallbackAction(10, this, callback).let {
                                                            ConsumerAdapter(1, it)
                                                        },
                                                        NoticeLoadFunction(this, 2).let {
                                                            ConsumerAdapter(2, it)
                                                        })
                                            }
                                }
                    }
        }
    }
}
