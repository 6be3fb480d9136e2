/*
 * Holds a reaction's color, emoji and text; toString prints them as labelled pairs.
 */
package com.bravatix.cardfragments.notice.models

import androidx.annotation.Keep

@Keep
class ReactionsModel {
    var color:String? = null
    var emoji:String? = null
    var text:String? = null

    override fun toString(): String {
        return "color=" + color + ", "+"text="+text+", "+"emoji="+emoji
    }

}
