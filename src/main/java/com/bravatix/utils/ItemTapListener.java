/*
 * Callback receiving the adapter position of a tapped row.
 */
package com.bravatix.utils;

public interface ItemTapListener {
    void onItemTapped(int position);
}
