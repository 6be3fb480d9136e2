package app.notice2

/**
 * The screen a NoticeCardImplementation loads notices for (NoticeCardFragment); the loader hands
 * its results back to it.
 */
interface NoticeCallbacks
