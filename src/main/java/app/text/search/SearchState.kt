package app.text.search

import android.content.Context
import app.search.ContactIndex

/**
 * Empties the contact search index, so that a newly signed-in user finds none of the previous
 * user's contacts; it is built again from the contacts of the new account.
 */
fun resetSearchState(context: Context) {
    ContactIndex.getInstance(context).deleteAll()
}
