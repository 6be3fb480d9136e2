package screens

import android.content.Context

/**
 * A screen that shows one document and reloads it after the server answers an update.
 */
interface DocumentDetailsView {
    fun reloadDocument()

    companion object {
        @JvmStatic
        fun contextOf(view: DocumentDetailsView): Context = view as Context
    }
}
