/*
 * Lets Room store a list of Document as JSON text and rebuild it with Gson. The TypeToken carries
 * the full generic type, so Gson deserializes the elements as Document.
 */
package com.bravatix.repository

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bravatix.models.Document

/**
 * Custom type converter for [List<Document>] for Room.
 */
class DocumentListConverter {

    @TypeConverter
    fun fromObject(list: List<Document>?): String? {
        // A null list is stored as a null column. An empty list becomes "[]".
        if (list == null) return null
        val type = object : TypeToken<List<Document>>() {}.type
        return Gson().toJson(list, type)
    }

    @TypeConverter
    fun fromString(jsonString: String?): List<Document>? {
        // Both null and empty text yield null, not an empty list.
        if (jsonString.isNullOrEmpty()) return null
        val type = object : TypeToken<List<Document>>() {}.type
        return Gson().fromJson(jsonString, type)
    }
}
