package app.notice2

/**
 * Holds a function reference to [NoticeKeyedDataSource.getStateLiveData].
 */
class ProgressStatusAccessor {
    companion object {
        /**
         * Holds the reference itself; getStateLiveData runs only when the reference is invoked.
         */
        val progressStatusReference = NoticeKeyedDataSource::getStateLiveData
    }
}
