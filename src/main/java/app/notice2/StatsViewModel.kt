package app.notice2

import androidx.lifecycle.ViewModel
import app.network.ApiClientManager
import io.reactivex.disposables.CompositeDisposable

/**
 * State of one notice's stats list: the API the viewers are paged from and the subscriptions of
 * the page loads.
 */
class StatsViewModel(val repository: ApiClientManager) : ViewModel() {
    val disposables = CompositeDisposable()

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
