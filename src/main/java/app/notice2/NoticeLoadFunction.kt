/*
 * Serves as the subscribe and error hooks of NoticeKeyedDataSource, chosen by index. Index 1 or 2
 * casts its argument to Throwable and posts ErrorState. Index 0 and every other index cast it to
 * Disposable, add it to the view model's disposables and post LoadingState(true). An argument of
 * the wrong type throws ClassCastException.
 */
package app.notice2

import io.reactivex.disposables.Disposable

class NoticeLoadFunction : Function1<Any?, Any?> {
    constructor(dataSource: NoticeKeyedDataSource, index: Int) {
        this.index = index
        this.dataSource = dataSource
    }

    val dataSource: NoticeKeyedDataSource
    val index: Int
    override fun invoke(p1: Any?): Any? {
        when (this.index) {
            0 -> {
                dataSource.mViewModel.disposables.add(p1 as Disposable)
                dataSource.getStateLiveData().postValue(LoadingState(true))
            }
            1 -> {
                p1 as Throwable
                dataSource.getStateLiveData().postValue(ErrorState(p1))
            }
            2 -> {
                p1 as Throwable
                dataSource.getStateLiveData().postValue(ErrorState(p1))
            }
            else -> {
                dataSource.mViewModel.disposables.add(p1 as Disposable)
                dataSource.getStateLiveData().postValue(LoadingState(true))
            }
        }

        return Unit
    }
}
