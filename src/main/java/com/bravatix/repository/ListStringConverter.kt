/*
 * Lets Room store a list of strings as one JSON text column and parse it back with Gson.
 */
package com.bravatix.repository

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ListStringConverter {

    @TypeConverter
    fun fromObject(list: List<String>?): String? {
        return if (list == null){
            null
        } else {
            // An empty list is written as "[]", which reads back as an empty list.
            Gson().toJson(list)
        }
    }

    @TypeConverter
    fun fromString(jsonString: String?): List<String>? {
        // Only null maps to null here. Any other text, including an empty string, is passed to
        // Gson.
        return if (jsonString == null) {
            null
        } else {
            val gson = Gson()
            val listType = object : TypeToken<List<String>>() {}.type
            gson.fromJson(jsonString, listType)
        }
    }
}
