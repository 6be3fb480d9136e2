package app.notice2

import com.bravatix.cardfragments.notice.models.NoticeBoardsResponse

/**
 * Hears one notice-board request of a notices card: the page that came back, a failure, or that
 * the request has finished.
 */
interface NoticeBoardCallback {
    fun onNoticesLoaded(noticeBoardsResponse: NoticeBoardsResponse)

    fun onError2(throwable: Throwable)

    fun onFinished()
}
