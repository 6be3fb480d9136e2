package app.explore;

import android.view.View;

import app.attachments.EmojiPickerBottomSheet;

import com.bravatix.R;
import com.bravatix.searchandexplore.SearchAndExploreActivity;
import com.bravatix.utils.AppUtils;

/**
 * Clicks on the search bar of SearchAndExploreActivity. Kind 0 starts voice input (the result
 * comes back to the activity as request 123), 1 clears the search, 2 goes back and 3 opens the
 * emoji picker, whose "emoji" fragment result the activity handles.
 */
public final class SearchClickListener implements View.OnClickListener {
    public final SearchAndExploreActivity activity;
    public final int kind;

    public SearchClickListener(SearchAndExploreActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                activity.startActivityForResult(AppUtils.buildIntent(activity.getString(R.string.search_voice_prompt)), 123);
                break;
            case 1:
                activity.clearSearch();
                break;
            case 2:
                activity.onBackPressed();
                break;
            default:
                new EmojiPickerBottomSheet().show(activity.getSupportFragmentManager(), "emoji_picker");
                break;
        }
    }
}
