/*
 * Search screen for contact or feed search that connects the search box, mic, clear, back and
 * emoji buttons and the text watcher to small listener objects, each made with this activity and
 * an index. Typed or spoken text reaches the results fragment through onSearchQueryChanged and
 * setSearchText. The mode and picker flags are read in onCreate and written in
 * onSaveInstanceState, so both must use the same keys. Voice results come back through
 * onActivityResult under request 123. Picked emojis are kept in emojiCache under getEmojiKey and
 * shown by refreshEmoji.
 */
package com.bravatix.searchandexplore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.transition.Transition;
import android.transition.Transition.TransitionListener;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import app.location.CallbackHandler;

import com.bravatix.activities.BaseActivity2;
import com.bravatix.fragments.ContactSearchFragment2;
import com.bravatix.fragments.SearchResultsFragment;
import com.bravatix.models.IContact;
import com.bravatix.models.IContactsCache;
import com.bravatix.utils.AppUtils;
import com.bravatix.views.EmojiView;

import ui.DialogUtils;

import app.tabs.FeatureFlag;

import java.util.ArrayList;

import net.BravaTix.BravaTix;
import net.BravaTix.R;

import app.explore.SearchHost;
import app.explore.GlobalLayoutListener;
import app.explore.SearchClickListener;
import app.explore.SearchRunnable;
import app.explore.SearchTransitionListener;

import app.dialogs.SwitchingTextWatcher;

import app.login2.BackgroundTask;

import searchcontrol.SearchController;

public class SearchAndExploreActivity extends BaseActivity2 implements
        SearchHost {
    public static final int DEFAULT_VALUE = 0;
    /**
     * onCreate reads these flags from saved state first and otherwise from the launch extras with
     * the same keys, and onSaveInstanceState writes them back.
     */
    public boolean contactSearch = true;
    public boolean feedSearch = false;
    /**
     * onBackPressed sets this, and from then on restoreSearchState does nothing, so the keyboard
     * and button clicks are not replayed while the screen exits.
     */
    public boolean closing = false;
    /**
     * When set, restoreSearchState replays a click on the emoji button, and voiceInputRequested
     * does the same for the mic button.
     */
    public boolean emojiPickerVisible = false;
    public boolean voiceInputRequested = false;
    public EditText searchEditText;
    public SearchResultsFragment resultsFragment;
    public SearchController searchController;
    /**
     * The no-argument constructor binds this handler to the looper of the thread that creates the
     * activity. It runs the delayed SearchRunnable posts.
     */
    public final Handler handler = new Handler();
    public View micButton;
    public View clearButton;
    public View backgroundView;
    public View emojiButton;
    /** Emojis picked for the search, under getEmojiKey. */
    public final java.util.HashMap<String, String> emojiCache = new java.util.HashMap<>();
    public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    public View rootLayout;
    public EmojiView emojiView;
    /**
     * Looked up in IContactsCache from the i_contact extra. It stays null when the extra is
     * missing or empty, or when the lookup throws.
     */
    public IContact contact;

    public SearchAndExploreActivity() {
    }

    public static void hideKeyboard(SearchAndExploreActivity activity) {
        DialogUtils.hideKeyboard(activity.mActivity);
    }

    public static Activity getHostActivity(SearchAndExploreActivity activity) {
        return activity.mActivity;
    }

    /**
     * Launches in feed search mode. If a view is given, it becomes the shared element named
     * toolbar_animation_name for the enter transition; otherwise the screen starts without that
     * animation.
     */
    public static void startFeedSearch(Activity activity, View view) {
        Intent intent = new Intent(activity, SearchAndExploreActivity.class);
        intent.putExtra("feed_search", true);
        FeatureFlag flag = FeatureFlag.CONTACTS_SYNC_REQUIRED;
        if (view != null) {
            activity.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, "toolbar_animation_name").toBundle());
        } else {
            activity.startActivity(intent);
        }

    }

    /**
     * Sets the voiceInput extra, which onCreate turns into voiceInputRequested. Unlike
     * startFeedSearch, it always builds a shared-element transition from view.
     */
    public static void startVoiceSearch(Activity activity, View view) {
        Intent intent = new Intent(activity, SearchAndExploreActivity.class);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, "toolbar_animation_name");
        intent.putExtra("SearchAndExploreActivity:voiceInput", true);
        activity.startActivity(intent, options.toBundle());
    }

    /**
     * Runs BackgroundTask 5 on the shared AsyncTask thread pool rather than the serial default
     * executor, so it does not wait behind other queued tasks.
     */
    @SuppressLint({"StaticFieldLeak"})
    public final void startBackgroundSearch() {
        (new BackgroundTask(this, 5)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Shows the keyboard and posts SearchRunnable 0 to run after 100 ms. It then replays emoji and
     * mic clicks for whichever of their flags is set.
     */
    public final void restoreSearchState() {
        if (!this.closing) {
            AppUtils.showKeyboard(this.mActivity, this.searchEditText);
            int delayMillis = 100;
            this.handler.postDelayed(new SearchRunnable(this, 0), delayMillis);
            if (this.emojiPickerVisible) {
                this.emojiButton.performClick();
            }

            if (this.voiceInputRequested) {
                this.micButton.performClick();
            }

        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 123 with RESULT_OK is handled here. A cancelled 123 result and every
        // other request go to the superclass.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // These are the recognizer's candidates, and only the first one is used. A
                // RESULT_OK with null data does nothing.
                ArrayList matches = data.getStringArrayListExtra("android.speech.extra.RESULTS");
                if (matches != null && matches.size() > 0) {
                    this.setSearchText((String) matches.get(0));
                } else {
                    // A missing or empty candidate list shows a long toast through the application
                    // instance.
                    DialogUtils.showToast(BravaTix.instance, Toast.LENGTH_LONG, this.getString(R.string.unable_to_recognise_voice));
                }

            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onBackPressed() {
        // The text is cleared before closing is set. The backdrop and box colors change before the
        // superclass handles back.
        if (this.searchEditText != null) {
            this.searchEditText.setText((CharSequence) null);
        }

        DialogUtils.hideKeyboard(this.mActivity);
        this.closing = true;
        this.backgroundView.setBackgroundResource(R.drawable.transparent);
        this.searchEditText.setBackgroundColor(ContextCompat.getColor(this.mActivity, R.color.default_web_browser_color));
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // requestFeature must come before super.onCreate and setContentView, because the window
        // rejects feature requests once content has been added.
        this.getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);
        // Set the content view of this activity.
        setContentView(R.layout.search_and_explore_activity);
        // Saved state wins over the launch intent, so a recreated screen keeps the flags it had
        // rather than the ones it was launched with.
        if (savedInstanceState != null) {
            this.contactSearch = savedInstanceState.getBoolean("contact_search", true);
            this.feedSearch = savedInstanceState.getBoolean("feed_search", false);
            this.emojiPickerVisible = savedInstanceState.getBoolean("SearchAndExploreActivity:emojiPickerVisibility", false);
            this.voiceInputRequested = savedInstanceState.getBoolean("SearchAndExploreActivity:voiceInput", false);
        } else if (this.getIntent() != null) {
            this.contactSearch = this.getIntent().getBooleanExtra("contact_search", true);
            this.feedSearch = this.getIntent().getBooleanExtra("feed_search", false);
            this.emojiPickerVisible = this.getIntent().getBooleanExtra("SearchAndExploreActivity:emojiPickerVisibility", false);
            this.voiceInputRequested = this.getIntent().getBooleanExtra("SearchAndExploreActivity:voiceInput", false);
        }
        // A failure while looking up the contact is printed and leaves contact null; onCreate
        // carries on.
        try {
            if (this.getIntent().hasExtra("i_contact")) {
                String contactId = this.getIntent().getStringExtra("i_contact");
                if (AppUtils.isNotEmpty(contactId)) {
                    this.contact = IContactsCache.getInstance().get(contactId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.searchEditText = (EditText) findViewById(R.id.search_box);
        Context applicationContext = this.mActivity.getApplicationContext();
        String hint = this.getString(Integer.valueOf(R.string.search_shoe));
        // The hint is sized from the box's text size, truncated to whole pixels, so 42.7 px
        // becomes 42.
        int size = (int) this.searchEditText.getTextSize();
        SpannableStringBuilder builder = AppUtils.buildSearchHint(size, hint, applicationContext);
        try {
            // A feed search launched with a contact starts the background search at once.
            if (this.feedSearch && this.getIntent().hasExtra("i_contact")) {
                this.startBackgroundSearch();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.searchController = new SearchController();
        this.micButton = this.findViewById(R.id.search_mic);
        this.micButton.setOnClickListener(new SearchClickListener(this, 0));
        this.clearButton = findViewById(R.id.search_clear);
        this.clearButton.setOnClickListener(new SearchClickListener(this, 1));
        // Clear starts hidden, and setSearchText or onSearchQueryChanged shows it once there is
        // text or an emoji.
        this.clearButton.setVisibility(View.GONE);
        this.searchEditText.setHint(builder);
        this.searchEditText.addTextChangedListener(new SwitchingTextWatcher(this, 15));
        View backButton = this.findViewById(R.id.back_button);
        View.OnClickListener backListener = new SearchClickListener(this, 2);
        backButton.setOnClickListener(backListener);
        this.emojiButton = this.findViewById(R.id.search_emoji);
        this.backgroundView = this.findViewById(R.id.clear_search_out);
        this.rootLayout = this.findViewById(R.id.search_explore_layout_root);
        this.emojiView = (EmojiView) this.findViewById(R.id.search_emoji_view);
        this.emojiButton.setOnClickListener(new SearchClickListener(this, 3));
        ViewTreeObserver observer = this.rootLayout.getViewTreeObserver();
        GlobalLayoutListener layoutListener = new GlobalLayoutListener();
        observer.addOnGlobalLayoutListener(layoutListener);
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // Results posted under the key emoji go to CallbackHandler 24, and they are delivered only
        // while this activity is at least started.
        CallbackHandler emojiResultListener = new CallbackHandler(this, 24);
        fragmentManager.setFragmentResultListener("emoji", this, emojiResultListener);
        // onSaveInstanceState always writes bundle_process_death as true, so any recreation from
        // saved state starts the background search directly. A fresh launch instead attaches
        // SearchTransitionListener to the shared-element enter transition.
        if (savedInstanceState != null && savedInstanceState.getBoolean("bundle_process_death", false)) {
            this.startBackgroundSearch();
        } else {
            Window window = this.mActivity.getWindow();
            Transition enterTransition = window.getSharedElementEnterTransition();
            TransitionListener transitionListener = new SearchTransitionListener(this);
            enterTransition.addListener(transitionListener);
        }

        if (this.getIntent().getBooleanExtra("search_only", false)) {
            AppUtils.showKeyboard(this.mActivity, this.searchEditText);
        }

        // A deep link posts SearchRunnable 0 after 50 ms and starts voice input when the
        // deep_link_uri string contains by_voice.
        if (this.getIntent().getBooleanExtra("is_deep_link_flag", false)) {
            int delayMillis = 50;
            this.handler.postDelayed(new SearchRunnable(this, 0), delayMillis);
            Bundle extras = this.getIntent().getExtras();
            if (extras != null && extras.containsKey("deep_link_uri")) {
                String argsString = extras.getString("deep_link_uri");
                if (!AppUtils.isEmpty(argsString) && argsString.contains("by_voice")) {
                    AppUtils.startVoiceInput(this.mActivity);
                }
            }
        }
    }

    @Override
    public final void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Always true, which lets onCreate tell a recreation apart from a fresh launch. The keys
        // below must match the ones onCreate reads.
        outState.putBoolean("bundle_process_death", true);
        outState.putBoolean("SearchAndExploreActivity:voiceInput", voiceInputRequested);
        outState.putBoolean("SearchAndExploreActivity:emojiPickerVisibility", this.emojiPickerVisible);
        outState.putBoolean("contact_search", this.contactSearch);
        outState.putBoolean("feed_search", this.feedSearch);
        super.onSaveInstanceState(outState);
    }

    public final void clearSearch() {
        // All steps share one try block, so the first exception is printed and the remaining
        // resets are skipped.
        try {
            if (!AppUtils.isEmpty(this.emojiView.getEmoji())) {
                this.emojiView.showEmoji(this.mActivity, (String) null);
            }

            // An empty box is left as it is: its text watcher would clear the search again.
            if (this.searchEditText.length() > 0) {
                this.searchEditText.setText((CharSequence) null);
            }
            this.clearButton.setVisibility(View.GONE);
            this.micButton.setVisibility(View.VISIBLE);
            this.resetSearchText();
            this.searchController.clear();
            ContactSearchFragment2 fragment = this.resultsFragment;
            fragment.displayedResults.clear();
            fragment.refreshResults(-1, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /** The typed text changed: the results follow it, and the clear or mic button shows for it. */
    public final void onSearchQueryChanged() {
        String text = this.searchEditText.getText().toString();
        // For example, "ab" shows clear and hides mic, while "" does the reverse.
        this.clearButton.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
        this.micButton.setVisibility(text.isEmpty() ? View.VISIBLE : View.GONE);
        // Until resultsFragment is set, only the buttons are updated.
        if (this.resultsFragment != null) {
            this.resultsFragment.performSearch(text, false);
        }
    }

    public final void resetSearchText() {
        // Runs an empty (null) search in the fragment if one exists, then calls
        // setSearchText(null). That call leaves the text as it is and only updates the buttons.
        if (this.searchEditText.getText().toString() != null) {
            ContactSearchFragment2 fragment = this.resultsFragment;
            if (fragment != null) {
                String query = null;
                fragment.performSearch(query, false);
            }

            this.setSearchText((String) null);
        }

    }

    public final void setSearchText(String text) {
        // Null or empty text leaves the box unchanged. Non-empty text is put in the box with the
        // keyboard shown, and SearchRunnable 1 is posted to the box so it runs after this call
        // returns.
        if (AppUtils.isNotEmpty(text)) {
            AppUtils.showKeyboard(this.mActivity, this.searchEditText);
            this.searchEditText.setText(text);
            EditText editText = this.searchEditText;
            SearchRunnable runnable = new SearchRunnable(this, 1);
            editText.post(runnable);
        }

        // Buttons follow the box and the emoji. An empty box with no emoji shows only mic, an
        // empty box with an emoji shows both, and any text shows only clear.
        if (AppUtils.isEmpty(this.searchEditText.getText().toString()) && AppUtils.isEmpty(this.emojiView.getEmoji())) {
            this.clearButton.setVisibility(View.GONE);
            this.micButton.setVisibility(View.VISIBLE);
        } else if (AppUtils.isEmpty(this.searchEditText.getText().toString()) && !AppUtils.isEmpty(this.emojiView.getEmoji())) {
            this.micButton.setVisibility(View.VISIBLE);
            this.clearButton.setVisibility(View.VISIBLE);
        } else {
            this.micButton.setVisibility(View.GONE);
            this.clearButton.setVisibility(View.VISIBLE);
        }

    }

    /** The key of this screen's picked emoji: one for contact search, one for explore. */
    public static String getEmojiKey(SearchAndExploreActivity activity) {
        return activity.contactSearch ? "contact_search" : "explore";
    }

    /** Shows the emoji picked for this search in the emoji view. */
    public void refreshEmoji() {
        String emoji = emojiCache.get(getEmojiKey(this));
        // The view shows only when an emoji is cached and showEmoji returns true for it. With
        // nothing cached, showEmoji is not called and the view is hidden.
        emojiView.setVisibility(emoji != null && emojiView.showEmoji(this, emoji) ? View.VISIBLE : View.GONE);
    }
}
