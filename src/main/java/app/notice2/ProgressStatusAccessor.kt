package app.notice2

/**
 * Holds a function reference to [NoticeKeyedDataSource.getProgressStatus].
 */
class ProgressStatusAccessor {
    companion object {
        /**
         * Holds the reference itself; getProgressStatus runs only when the reference is invoked.
         */
        val progressStatusReference = NoticeKeyedDataSource::getProgressStatus
    }
}
