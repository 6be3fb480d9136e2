/*
 * Holds List<out Document> as a runtime type that Gson can use.
 */
package com.bravatix.cardfragments.webviewcard

import com.google.gson.reflect.TypeToken
import com.bravatix.models.Document

class DocumentListTypeToken : TypeToken<List<out Document>>()
