/*
 * Handles clicks on a list-picking screen: action 0 closes it, and any other action returns the
 * TagDb stored as the clicked view's tag. The caller receives only the cache key in the result
 * intent and reads the TagDb back from CacheManager.
 */
package com.bravatix.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bravatix.models.TagDb;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.CacheManager;

public final class ContactListClickListener implements View.OnClickListener {
    /**
     * 0 closes the screen; any other value returns the clicked list.
     */
    public final int action;

    public final Activity list;

    public ContactListClickListener(Activity list, int action) {
        this.action = action;
        this.list = list;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                // No result is set here, so the caller gets RESULT_CANCELED unless a result was
                // set earlier.
                list.finish();
                break;
            }
            default: {
                String logTag = AppLogger.TAG;
                Object tag = v.getTag();

                // The list is cached under its own uid, and only that key goes back under
                // "com.bravatix.intent.extras.listid". Without a TagDb tag it only logs and the
                // screen stays open.
                if (tag instanceof TagDb) {
                    TagDb i = (TagDb) tag;
                    String key = i.getUid();
                    CacheManager.getInstance().put(i, key);
                    Intent output = new Intent();
                    output.putExtra("com.bravatix.intent.extras.listid", key);
                    list.setResult(Activity.RESULT_OK, output);
                    list.finish();
                } else {
                    AppLogger.logWarning("expected tag, found: " + tag);
                }
                break;
            }
        }
    }
}
