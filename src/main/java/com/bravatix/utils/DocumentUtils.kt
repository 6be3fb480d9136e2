package com.bravatix.utils

import com.bravatix.models.Document
import com.bumptech.glide.load.Key

/** Image helpers of a document, as the full-screen viewer calls them. */
object DocumentUtils {

    /** The Glide cache signature of the document's hd (or thumbnail) image. */
    @JvmStatic
    fun imageKeyFor(document: Document, hd: Boolean): Key? = ContactUtils.getCacheKey(document, hd)
}
