package com.fenvarix

/**
 * The action of a menu entry that a chat row adds to its context menu.
 */
abstract class Callback2 {
    abstract fun callback()
}
