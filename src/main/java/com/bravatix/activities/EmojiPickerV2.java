/*
 * Shows an emoji picker and returns the user's choice to the calling activity as an activity
 * result. start launches it and passes the current emoji, and onCreate adds a picker view to the
 * layout's container. Picking an emoji, or tapping the remove view, sets RESULT_OK with an
 * "emojipicker.emojikey" extra and finishes; remove sends null. onDestroy hands the picker to a
 * shared EmojiLoader and clears that loader's cache.
 */
package com.bravatix.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import net.BravaTix.R;

import androidx.emoji2.emojipicker.EmojiPickerView;
import androidx.emoji2.emojipicker.EmojiViewItem;

public class EmojiPickerV2 extends BaseActivity {

    public LinearLayout emojiViewContainer;
    public EmojiPickerView emojiPicker;
    public View removeEmojiView;

    public static final int DEFAULT_CODE = 0;
    public String selectedEmoji = null;

    /**
     * args is passed on as the current emoji and decides whether the remove option shows; the
     * caller gets the reply in onActivityResult under the given code.
     */
    public static void start(Activity activity, String args, int code) {
        Intent i = new Intent(activity, EmojiPickerV2.class);
        i.putExtra("emojipicker.selectedEmoji", args);
        activity.startActivityForResult(i, code);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emoji_picker_v2);

        emojiViewContainer = findViewById(R.id.emoji_view_container);

        // The picker is built in code, not inflated, so it has to be added to the container by
        // hand, as done just below.
        emojiPicker = new EmojiPickerView(mActivity);
        emojiPicker.setOnEmojiPickedListener(new androidx.core.util.Consumer<EmojiViewItem>() {
            @Override
            public void accept(EmojiViewItem item) {
                String emojiKey = item.getEmoji();
                Intent returnIntent = new Intent();
                returnIntent.putExtra("emojipicker.emojikey", emojiKey);
                // Finishing right after setResult returns the picked emoji string to the caller at
                // once.
                mActivity.setResult(Activity.RESULT_OK, returnIntent);
                mActivity.finish();
            }
        });
        emojiViewContainer.addView(emojiPicker);
        removeEmojiView = findViewById(R.id.remove_emoji_textview);

        // If reading the extra throws, the error is logged and selectedEmoji stays null, so the
        // remove option is hidden.
        try {
            if(getIntent().hasExtra("emojipicker.selectedEmoji")) {
                selectedEmoji = getIntent().getStringExtra("emojipicker.selectedEmoji");
            } else {
                selectedEmoji = null;
            }
        } catch (Exception e) {
            AppLogger.error("error in reading emoji from intent");
            e.printStackTrace();
        }

        if (AppUtils.isEmpty(selectedEmoji)) {
            removeEmojiView.setVisibility(View.GONE);
        } else {
            removeEmojiView.setVisibility(View.VISIBLE);
        }

        removeEmojiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();
                // The String cast picks the String overload of putExtra, so the caller gets
                // RESULT_OK with a null key, unlike the RESULT_CANCELED it gets on back press.
                returnIntent.putExtra("emojipicker.emojikey", (String) null);
                mActivity.setResult(Activity.RESULT_OK, returnIntent);
                mActivity.finish();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (emojiPicker != null) {
            // Release the emoji resources held for the picker view
            try {
                in.co.madhur.chatbubblesdemo.EmojiLoader loader = in.co.madhur.chatbubblesdemo.EmojiLoader.getInstance();
                loader.release(emojiPicker, 999);
                // The cache is cleared while holding its own lock, so other code that locks on it
                // never sees it half cleared.
                synchronized (loader.cache) {
                    loader.cache.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
