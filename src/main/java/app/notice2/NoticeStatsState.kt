package app.notice2

/** Load state of the notice-stats pages, posted by NoticeKeyedDataSource to its state LiveData. */
sealed class NoticeStatsState

class LoadingState(val loading: Boolean) : NoticeStatsState()

class ErrorState(val throwable: Throwable) : NoticeStatsState()

/** The first page came back empty. */
object IdleState : NoticeStatsState()
