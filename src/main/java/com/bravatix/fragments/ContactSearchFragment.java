/*
 * Number search screen. Text in inputField is normalised by getInputText and sent to a SearchIndex
 * asynchronously with a SearchResultListener that holds this fragment as its delegate. showResults
 * fills a SectionedListAdapter, or shows an empty view that loads recent searches. appendDigits
 * and dialNumber work on the same field. onResume can prefill the field from the clipboard or from
 * a cached prefill_number and then searches again. onCreateView must run before onViewCreated,
 * which looks up views, gets the SearchIndex and wires listener objects keyed by action codes;
 * freeUpResources detaches the results adapter.
 */
package com.bravatix.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.R;
import com.bravatix.activities.HomeScreenV2;
import com.bravatix.adapters.RecentSearchCursorAdapter;
import com.bravatix.adapters.SectionedListAdapter;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.CacheManager;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;

import com.bravatix.fragments.SearchResultListener;
import app.search.SearchIndex;

public class ContactSearchFragment extends ResourceFreeingFragment{

    public EditText inputField;                                      // user input field
    public SearchIndex searchManager;
    public View headerView;                                            // main header view
    public View dialpadView;                                           // dialpad view
    public View actionsView;                                           // optional views
    public View emptyStateView;                                        // cached empty state view
    public SuperRecyclerView resultsList;                            // cached recycler view - results list
    public RecyclerView emptyRecyclerView;                           // cached recycler view - recent search cache
    public LinearLayoutManager layoutManager;                        // layout manager to be used with recycler views
    public RecentSearchCursorAdapter recentAdapter;                  // recycler view adapter for loading recent search  cache
    public SectionedListAdapter resultsAdapter;                      // recycler view adapter for showing search results to the user
    public Resources resources;                                      // cache resources object.
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by showResults: true after a non-empty list, false after a null or empty one.
     */
    public boolean hasResults;
    public boolean searchEnabled;
    /**
     * These two listeners are passed into every SectionedListAdapter that showResults builds; they
     * differ only by mode code, 0 and 1.
     */
    public final ActionClickListener contactClickListener = new ActionClickListener(this,0);
    public final ActionClickListener callClickListener = new ActionClickListener(this,1);
    public final ContactActionsListener inputWatcher = new ContactActionsListener(this);
    public final ContactActionsListener inputFocusWatcher = new ContactActionsListener(this);

    public final void updateSearch() {

        // getInputText returns null for blank input or for the placeholder text. In that case the
        // results list is emptied instead of searched.
        String number = this.getInputText();
        if (number == null) {
            this.showResults(new ArrayList());

        }else {
            SearchResultListener resultListener = new SearchResultListener();
            resultListener.delegate = this;
            // The listener records when this request started, in milliseconds.
            resultListener.offset = System.currentTimeMillis();

            String formattedNumber;

            // In this branch every '+' is removed, so "+44 20" is queried as "44 20".
            if(number.startsWith("")) {
                formattedNumber = number.replace("+","");
            }else{
                formattedNumber = number;
            }

            // searchAsync returns before the matches arrive, so for non-empty input this method
            // never calls showResults itself; results reach the fragment through resultListener.
            this.searchManager.searchAsync(formattedNumber,true, resultListener, null, null);
        }

        number = this.getInputText();
        if(number != null && !AppUtils.isBlank(number)) {
            float pixel = this.inputField.getTextSize();
            int size = number.length();
            float newPixel = this.resources.getDimension(R.dimen.dialer_text_size_fifteen);
            // modify as per text length
            if (size != 13 && size != 12) {
                if (size == 15) {
                    newPixel = this.resources.getDimension(R.dimen.dialer_text_size_nineteen);
                } else if (size == 16) {
                    newPixel = this.resources.getDimension(R.dimen.dialer_text_size_twenty);
                } else if (size == 17) {
                    newPixel = this.resources.getDimension(R.dimen.dialer_text_size_twenty_two);
                } else if (size == 18) {
                    newPixel = this.resources.getDimension(R.dimen.dialer_text_size_twenty_five);
                } else if (size >= 19) {
                    newPixel = this.resources.getDimension(R.dimen.dialer_text_size_twenty_eight);
                }
            }
            if (size >= 14) {
                number = number.replaceAll(" ", "");
            }

            if (size >= 19) {
                if(!number.contains("...")) {

                }
            }else{
                if(number.contains("...")) {
                    number = number.replace("...","");
                }
            }
        }
    }

    public final void showEmptyView(){
        // This is the SuperRecyclerView's own empty view. The recent-searches list inside it is
        // looked up once and then cached in emptyRecyclerView.
        View emptyView = this.resultsList.getEmptyView();
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        ViewTreeObserver observer = this.headerView.getViewTreeObserver();
        // Each call registers a KeyboardVisibilityListener on the header's layout observer,
        // handing it the display metrics, the observer itself and the empty view.
        observer.addOnGlobalLayoutListener( new KeyboardVisibilityListener(this, metrics,observer,emptyView) );

        if(this.emptyRecyclerView == null) {
            this.emptyRecyclerView = (RecyclerView) emptyView.findViewById(R.id.recent_searches);
        }

        // A new RecentSearchesLoadTask is executed on every call, given this fragment and the
        // empty view.
        new RecentSearchesLoadTask( this, emptyView ).execute();
    }

    public final void showResults(ArrayList results){


        ActionClickListener callClickListener = this.callClickListener;
        ActionClickListener clickListener = this.contactClickListener;
        try {
            // A null or empty list takes the else branch; any non-empty list sets hasResults to
            // true.
            if (results != null && !results.isEmpty()) {
                if(results.size() > 0) {
                    this.hasResults = true;
                }

                // The adapter is created and attached once. Later non-empty results replace its
                // items and notify it, so the same instance stays attached.
                if(this.resultsAdapter == null) {
                    this.resultsAdapter = new SectionedListAdapter(this.mActivity, results, clickListener, callClickListener);
                    this.resultsList.setAdapter(this.resultsAdapter);
                }else{
                    try {
                        this.resultsAdapter.items = results;
                        this.resultsAdapter.notifyDataSetChanged();
                    }catch(Exception e){
                        AppLogger.error("Error while notifying data set changed, error: "+e.getMessage());
                    }
                }

            }else{
                // No results: show the empty view and reset the adapter.
                this.hasResults = false;

                // Empty results get a fresh adapter, even for a null list. The next non-empty call
                // then takes the update path on that instance.
                this.showEmptyView();
                this.resultsAdapter = new SectionedListAdapter(this.mActivity, results, clickListener, callClickListener);
                this.resultsList.setAdapter(this.resultsAdapter);
            }
        }catch(Exception e){
            // Any exception is logged and swallowed, including one from a resultsList that
            // freeUpResources has set to null.
            AppLogger.error("Error while showing search results");
        }
    }

    /**
     * Uses the same normalised input as the search, so blank or placeholder text places no call.
     */
    public final void dialNumber(){
        String toCall = getInputText();

        if(!AppUtils.isBlank(toCall))
            AppUtils.callNumber(this.mActivity, toCall);
    }

    /**
     * Returns the trimmed text, or null when the field has no text, is blank after trimming, or
     * equals the placeholder_input string ignoring case. For example, "  123 " gives "123" and "
     * " gives null.
     */
    public final String getInputText(){
        if(this.inputField.getText() == null){
            return null;
        }else if(this.inputField.getText().toString() == null){
            return null;
        }else{
            String toCall = this.inputField.getText().toString().trim();
            if(toCall == null){
                return null;
            }else if(AppUtils.isBlank(toCall)){
                return null;
            }else if(this.getString(R.string.placeholder_input).equalsIgnoreCase(toCall)){
                return null;
            }
            return toCall;
        }
    }

    public final void appendDigits(String digits){
        // first fetch user input, if it is null assign an empty value
        String num = this.getInputText();
        if(num == null) num = "";

        // Check if digits is empty.
        if(TextUtils.isEmpty(digits)){
            // As digits in empty, meaning that all characters in enterd input should be deleted.
            // Thus set input field text to null.
            this.inputField.setText(null);
        } else {
            // Only the first character of digits is added.
            int pos = this.inputField.getSelectionEnd();
            // With focus, the character is inserted at the selection end and the selection moves
            // past it. For example, pos 2 in "1234" with "9" gives "12934" and selection 3. The
            // cursor is hidden only while the edit happens.
            if(this.inputField.hasFocus()){
                this.inputField.setCursorVisible(false);
                this.inputField.getText().insert(pos,String.valueOf(digits.charAt(0)));
                this.inputField.setSelection(pos+1);
                this.inputField.setCursorVisible(true);
            }else {
                // Without focus, the digit is appended to the normalised input, so a placeholder
                // is replaced rather than extended; for example, the placeholder plus "5" gives
                // "5".
                this.inputField.setText(num + String.valueOf(digits.charAt(0)));
            }

        }
    }

    @Override
    public void onResume(){
        super.onResume();
        try{
            // The whole clipboard step sits in one try, so any failure, such as a clip item with
            // no text, is ignored and the cached prefill below still runs.
            ClipboardManager  myClipboard = (ClipboardManager) this.mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = myClipboard.getPrimaryClip();
            if(clip != null && clip.getItemCount() > 0){
                ClipData.Item item = clip.getItemAt(0);
                String text = item.getText().toString();
                try{
                    String enteredInputString = this.inputField.getText().toString();
                }catch(Exception e){
                    AppLogger.error("Exception while getting dialer input box data. Ignoring.");
                }
                // The clipboard is used only when the field is blank or shows the placeholder, and
                // the first clip item passes PhoneNumberUtils.isGlobalPhoneNumber.
                if( AppUtils.isBlank(this.getInputText()) ) {
                    if(PhoneNumberUtils.isGlobalPhoneNumber(text)) {
                        try {
                            this.inputField.setText(text);
                        }catch(Exception e){
                            e.printStackTrace();
                            AppLogger.error("Exception while pre filling number from intent. Ignoring. ");
                        }
                        // update search query using input string
                        this.updateSearch();
                        // After use, the primary clip is replaced with a new plain-text clip, so
                        // the pasted number is no longer the primary clip on the next resume.
                        ClipData lastUsedClipData = ClipData.newPlainText("", "");
                        myClipboard.setPrimaryClip(lastUsedClipData);
                    }
                }
            }
        } catch (Exception e) {
            // clipboard failures are ignored
        }

        // A number cached under prefill_number overwrites any clipboard text and re-runs the
        // search.
        String number = (String) CacheManager.get("prefill_number", false);
        if( !AppUtils.isBlank( number )  ) {
            try {
                this.inputField.setText(number);
            } catch(Exception e) {
                e.printStackTrace();
                AppLogger.error("Exception while pre filling number from intent. Ignoring. ");
            }
            // update search query using input string
            this.updateSearch();
        }
        // The key is removed whether or not it held a number, so a prefill is used at most once.
        CacheManager.remove("prefill_number");
    }
    @Override
    public void freeUpResources() {
        // Detaches the adapter from the inner RecyclerView and drops the cached list. A second
        // call does nothing because resultsList is then null.
        SuperRecyclerView resultsList = this.resultsList;
        if(resultsList != null) {
            resultsList.getRecyclerView().setAdapter(null);
            this.resultsList = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Only the results list is set up here, with a vertical LinearLayoutManager; onViewCreated
        // finds the other views.
        View rootView = inflater.inflate(R.layout.contact_search_frag, container, false);

        this.resultsList = (SuperRecyclerView) rootView.findViewById(R.id.contact_list);
        this.layoutManager = new LinearLayoutManager(this.mActivity);
        this.layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.resultsList.setLayoutManager(this.layoutManager);
        return rootView;
    }
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);


        this.inputField = (EditText) rootView.findViewById(R.id.input_field);
        // updateSearch below uses searchManager and resources, so both must be assigned before
        // that call.
        this.searchManager = SearchIndex.getInstance(this.mActivity);

        this.headerView = rootView.findViewById(R.id.header);
        this.resources = this.getResources();
        this.dialpadView = rootView.findViewById(R.id.dialpad);
        this.actionsView = rootView.findViewById(R.id.actions);
        this.emptyStateView = rootView.findViewById(R.id.empty_state);

        // Only a HomeScreenV2 host has its support action bar hidden; other hosts keep theirs.
        if(this.mActivity instanceof HomeScreenV2) {
            ActionBar actionBar = ((HomeScreenV2)this.mActivity).getSupportActionBar();
            if( actionBar != null ){
                actionBar.hide();
            }
        }

        // Each optional view is wired only if the layout contains it. The numeric codes select the
        // behaviour inside the shared listener classes: 1 and 0 for long clicks, and 5, 3, 4 and 2
        // for clicks.
        if(this.getView() != null && this.getView().findViewById(R.id.search_home) != null) {
            this.getView().findViewById(R.id.search_home).setOnLongClickListener(new ToolbarLongClickListener(this, 1));
        }

        if(this.getView() != null && this.getView().findViewById(R.id.search_home) != null) {
            this.getView().findViewById(R.id.search_home).setOnClickListener(new ActionClickListener(this, 5));
        }

        if(this.getView() != null && this.getView().findViewById(R.id.dialer_back) != null) {
            this.getView().findViewById(R.id.dialer_back).setOnClickListener(new ActionClickListener(this, 3));
        }

        // With an empty field this empties the list, which shows the empty view and starts loading
        // recent searches.
        this.updateSearch();
        // Assign click listener for dialer_call_phone_icon.
        if(this.getView() != null && this.getView().findViewById(R.id.dialer_call_phone_icon) != null) {
            this.getView().findViewById(R.id.dialer_call_phone_icon).setOnClickListener(new ActionClickListener(this, 4));
        }
        // Assign click listener for dialer_floating_button.
        if(this.getView() != null && this.getView().findViewById(R.id.dialer_floating_button) != null) {
            this.getView().findViewById(R.id.dialer_floating_button).setOnClickListener(new ActionClickListener(this, 2));
        }
        // Assign long click listener for dialer_backspace_icon.
        if(this.getView() != null && this.getView().findViewById(R.id.dialer_backspace_icon) != null) {
            this.getView().findViewById(R.id.dialer_backspace_icon).setOnLongClickListener(new ToolbarLongClickListener(this, 0));
        }
        // Focusing the field does not open the system keyboard. Touches on the field, the results
        // and the empty state go to PanelTouchListener with codes 0, 1 and 2.
        this.inputField.setShowSoftInputOnFocus(false);
        this.inputField.setOnTouchListener(new PanelTouchListener(this, 0));
        if(this.resultsList != null) {
            this.resultsList.setOnTouchListener(new PanelTouchListener(this, 1));
        }
        if(this.emptyStateView != null){
            this.emptyStateView.setOnTouchListener(new PanelTouchListener(this, 2));
        }
    }
}
