/*
 * Gives each position a header group id, -1 for none, and binds header holders.
 */
package com.bravatix.utils;

import com.bravatix.adapters.homescreenv2.adapters.HeaderViewHolder;

public interface StickyHeaderSource {

    long getHeaderId(int position);

    void onItemClick(HeaderViewHolder holder, int position, long headerId);
}
