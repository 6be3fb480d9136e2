/*
 * Turns a JSON text column back into a list of ReactionSummaryModel with Gson. The TypeToken
 * supplies the element type.
 */
package com.bravatix.repository

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bravatix.cardfragments.notice.models.ReactionSummaryModel

/**
 * Custom type converter for [List<ReactionSummaryModel>] for Room.
 */
class ReactionSummaryModelListConverter {

    @TypeConverter
    fun fromString(value: String?): List<ReactionSummaryModel>? {
        // Null or empty column text gives a null list, not an empty one.
        if (value.isNullOrEmpty()) return null
        val listType = object : TypeToken<List<ReactionSummaryModel>>() {}.type
        return Gson().fromJson(value, listType)
    }
}
