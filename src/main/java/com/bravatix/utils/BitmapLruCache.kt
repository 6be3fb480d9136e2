/*
 * Sizes each cached bitmap by its byte count, so the cache limit counts bytes.
 */
package com.bravatix.utils

import android.graphics.Bitmap
import android.util.LruCache

class BitmapLruCache(size: Int) : LruCache<String, Bitmap>(size) {
    override fun sizeOf(key: String, value: Bitmap): Int {
        return value.byteCount
    }
}
