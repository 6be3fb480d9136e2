package cardmenu

import android.view.MenuItem

/**
 * Told when an item of a card's options menu is picked.
 */
interface CardCallback {
    fun onMenuItemClicked(item: MenuItem)
}
