package app.cyvero

import com.bravatix.cardfragments.basecard.BaseCardFragment

/**
 * Links the documents card to its folder screens: once a folder list is ready, the screen calls
 * [handleExternalData] so the card ([parent]) delivers the data another app shared into it.
 */
class TaggedDispatcher(

    var parent: Any?,
    val ordinal: Int,

) {

    /** The card that receives the shared data. */
    val receiver: Any?
        get() = parent

    fun handleExternalData() {
        (parent as BaseCardFragment?)?.handleExternalData()
    }
}
