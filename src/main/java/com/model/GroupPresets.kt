/*
 * Gson maps the JSON "categories" array into nested Category and Preset objects, matching keys
 * through @SerializedName. @Keep stops code shrinking from renaming or removing these classes,
 * whose fields are filled by reflection.
 */
package com.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Data class that contains the presets data for the group, arranged in categories.
 */
@Keep
data class GroupPresets(
    @SerializedName("categories")
    val categories: List<Category>
) {
    /**
     * label may be null, while presets keeps the category's entries in their JSON array order.
     */
    @Keep
    data class Category(
        @SerializedName("label")
        val label: String?,
        @SerializedName("presets")
        val presets: List<Preset>
    ) {
        /**
         * The JSON key image_url maps to imageUrl, and the other keys match the property names.
         */
        @Keep
        data class Preset(
            @SerializedName("desc")
            val desc: String,
            @SerializedName("id")
            val id: String,
            @SerializedName("image_url")
            val imageUrl: String,
            @SerializedName("label")
            val label: String
        )
    }
}
