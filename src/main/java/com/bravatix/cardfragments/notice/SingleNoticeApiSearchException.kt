/*
 * Plain Exception subclass that only carries the given message.
 */
package com.bravatix.cardfragments.notice

import androidx.annotation.Keep

@Keep
class SingleNoticeApiSearchException(errorMsg: String) : Exception(errorMsg)
