package cardmenu

/**
 * Receives the menu options of a card (BaseCardFragment.setOnMenuOptionsChanged).
 */
interface MenuOptionsListener
