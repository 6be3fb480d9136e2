// Stand-in for the emoji image loader of the chat-bubbles emoji library (in.co.madhur.chatbubblesdemo),
// which is not served by Maven Central. Only what EmojiPickerV2 calls: the shared instance, its
// cache of loaded emoji images and release of what a view holds.
package in.co.madhur.chatbubblesdemo;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public final class EmojiLoader {

    private static final EmojiLoader INSTANCE = new EmojiLoader();

    /** Loaded emoji images, keyed by the view that asked for them. */
    public final Map<Object, Object> cache = new HashMap<>();

    public static EmojiLoader getInstance() {
        return INSTANCE;
    }

    /** Drops what the view holds; the request code is kept for the callers' signature. */
    public void release(View view, int requestCode) {
        synchronized (cache) {
            cache.remove(view);
        }
    }
}
