/*
 * Gson-mapped notice data holding an API endpoint, options and a list of card reactions. The two
 * lookup methods scan the reactions for the first entry whose emoji equals the given one and
 * return its color or its text. getJson serializes the whole object through the shared Gson
 * instance.
 */
package com.bravatix.cardfragments.notice.models

import com.bravatix.utils.AppUtils

import android.os.Build

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.bravatix.utils.GsonProvider

@Keep
class NoticesDataModel {

    var card_reactions: ArrayList<ReactionsModel>? = null

    @Expose
    @SerializedName("api_endpoint")
    var apiEndPoint: String? = null

    @Expose
    @SerializedName("options")
    var options: OptionsModel? = null


    fun getEmojiColorFromEmoji(emoji: String?): String? {
        try {
            // Below Android O this one emoji maps to a fixed color before the reaction list is
            // consulted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && "\u2764\ufe0f" == emoji) {
                return "#D65B8C"
            }

            if (!AppUtils.isEmpty(this.card_reactions)) {
                for (model in card_reactions!!) {
                    // The first matching reaction wins. A reaction whose emoji is null is
                    // skipped.
                    if (model.emoji?.equals(emoji) == true) {
                        return model.color
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached when the list is null or empty, no reaction matches, or the scan throws. Null
        // comes back only when a matching reaction's color is itself null.
        return "#E19A0B" // default color
    }

    fun getEmojiNameFromEmoji(emoji: String?): String? {
        try {

            if (!AppUtils.isEmpty(this.card_reactions)) {
                for (model in card_reactions!!) {
                    if (model.emoji?.equals(emoji) == true) {
                        return model.text
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Null means no match, an empty list, or a caught exception.
        return null
    }

    /**
     * To get Json String
     *
     * @return Json String
     */
    fun getJson(): String? {
        return try {
            GsonProvider.getGson().toJson(this)
        } catch (e: Exception) {
            // A serialization failure yields null instead of propagating.
            null
        }
    }
}
