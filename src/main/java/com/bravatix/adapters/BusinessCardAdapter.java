package com.bravatix.adapters;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The scanned business cards' list. Holds the image options its card images are shown with
 * (cached in memory and on disk), which the card details screen uses too.
 */
public final class BusinessCardAdapter {
    public static final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    private BusinessCardAdapter() {
    }
}
