/*
 * Feeds a RecyclerView from a list of ContactSearchResults, choosing each row's layout from the
 * item's plank type string and header group, then handing binding to the view holders through
 * bind(position, id). The holders read shared adapter state: the results list, the last-name-first
 * preference, the theme's selectable background, the callbacks and a Lucene index reader that is
 * opened at construction and can be reopened later. Sticky headers group rows by header group, and
 * group 13 collapses to id -1 while groupThirteenDisabled is set. A plank click sends one
 * analytics event for the row's group and then opens the contact.
 */
package com.bravatix.adapters.homescreenv2.adapters;

import android.view.LayoutInflater;
import app.dialogs.MessageDialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.jalvirix.ContactNavigator;
import app.listeners.ListenerDispatcher;
import app.search.SearchIndex;
import app.tasks.RecentsAsyncTask;
import analytics.AnalyticsHelper;
import ui.DialogUtils;

import com.fenvarix.BaseViewHolder;
import com.fenvarix.PlankFactory;
import com.bravatix.fragments.ContactsResultCallback;
import com.bravatix.fragments.SearchCallbacks;
import com.bravatix.fragments.SearchTextListener;
import com.bravatix.models.ContactDb;
import com.bravatix.models.ContactSearchResults;
import com.bravatix.models.IContact;
import com.bravatix.models.Notification;
import com.bravatix.models.NotificationCardData;
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView;
import com.bravatix.utils.AppConstants;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.StickyHeaderSource;
import com.bravatix.views.BaseBravaTixAvatarImageView;
import com.bravatix.views.EmojiView;
import com.eltavik.helperclasses.AccountDataStore;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.lucene.index.DirectoryReader;

/**
 * Implements StickyHeaderSource so that rows sharing a header id from getHeaderId are drawn under
 * one sticky header.
 */
public class SearchResultsAdapter extends RecyclerView.Adapter implements StickyHeaderSource {

    /**
     * Holds ContactSearchResults items, and every position lookup casts to that type. The
     * constructor stores the caller's list itself rather than a copy, so changes made through
     * either reference are seen by the adapter.
     */
    public             ArrayList            results                             = new ArrayList();
    public final AnalyticsHelper            analyticsTracker;
    public final Activity                   activity;
    /**
     * Opened in the constructor and replaced by reopenIndexReader, which may briefly set it to
     * null while it recovers from an error.
     */
    public DirectoryReader                  indexReader                         = null;
    /**
     * Read once in the constructor, so a later change to the preference only takes effect when a
     * new adapter is built.
     */
    public final boolean                    lastNameFirst;
    public final SearchCallbacks            listener;
    public final SearchTextListener navigator;

    public final ActionCallback callback;
    public final ContactsResultCallback fragmentCallback;
    public final ListenerDispatcher     retryListener;

    /**
     * Drawable resource id of the theme's selectableItemBackground. It is applied as the
     * background of clickable result rows and status rows.
     */
    public final int selectableBackgroundRes;
    /**
     * The query text passed at construction. The bind helpers below take their highlight text as a
     * separate argument.
     */
    public String searchText;
    /** The kind of search the results are for ("my_space" while searching the user's own space). */
    public String searchType;
    /** The contact picker these results pick for, when the adapter is one (else null). */
    public com.bravatix.adapters.ContactPickerAdapter pickerAdapter;
    /**
     * These section sizes are static, so one value is shared by every adapter instance and
     * outlives any single adapter.
     */
    public static int localSectionSize;

    public static int sharedSectionSize;

    public static int userSectionSize;

    public static int intouchSectionSize;

    public static int feedSectionSize;
    public final AccountDataStore themeHelper;
    /**
     * When true, getHeaderGroupId reports -1 for group-13 rows instead of 13.
     */
    public boolean                          groupThirteenDisabled               = false;

    /**
     * Maps the arguments as follows: callbacks goes to callback, s to searchText, f to listener,
     * f1 to navigator and f2 to fragmentCallback. The caller's list becomes results by reference.
     */
    public SearchResultsAdapter(ArrayList arraylist, Activity activity, SearchCallbacks callbacks, String s, SearchCallbacks f, SearchTextListener f1, ContactsResultCallback f2) {
        TypedValue typedvalue = new TypedValue();
        new HashMap();
        new HashMap();

        results = arraylist;
        this.activity = activity;
        // The name-order preference is read from a private preferences file of the activity.
        SharedPreferences sharedpreferences = activity.getSharedPreferences(
                "intouchid_shared_preferences", Context.MODE_PRIVATE);
        sharedpreferences.edit();
        lastNameFirst = sharedpreferences.getBoolean(
                "com.bravatix.preferences.last_name_first", false);
        // Passing true resolves references, so resourceId holds the final drawable id of
        // selectableItemBackground.
        activity.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedvalue, true);
        selectableBackgroundRes = typedvalue.resourceId;
        callback = callbacks;
        themeHelper = AccountDataStore.instance;
        searchText = s;
        listener = f;
        // Opens the search index reader with the activity as context. reopenIndexReader relies on
        // this field being set here.
        indexReader = SearchIndex.openReader(activity);
        analyticsTracker = new AnalyticsHelper();
        navigator = f1;
        groupThirteenDisabled = false;
        // The dispatcher is built with this adapter and code 27, and it is handed to the
        // permission dialog as its callback.
        retryListener = new ListenerDispatcher(SearchResultsAdapter.this, 27);
        fragmentCallback = f2;
    }
    @Override
    public void onItemClick(HeaderViewHolder headerviewholder, int position, long id) {
        dispatchItemClick(headerviewholder, position, id);
    }
    @Override
    public long getHeaderId(int i) {
        return getHeaderGroupId(i);
    }

    /**
     * Builds view type 2 rows through PlankFactory using the activity rather than viewgroup. The
     * factory's holder is kept as filler so the returned holder can delegate filling to it.
     */
    public SearchResultViewHolder createContactViewHolder(ViewGroup viewgroup)
    {
        SearchResultViewHolder searchresultviewholder = null;
        PlankFactory viewfactory = PlankFactory.getInstance();
        Activity activity1 = activity;
        BaseViewHolder baseviewholder = viewfactory.createPlankFull(22, null, -2, activity1, null, "contact_search_plank", null, null);
        // Wraps the plank's view in a holder tied to this adapter, so binding can reach the
        // adapter's state.
        FillableViewHolder fillableviewholder = new FillableViewHolder(SearchResultsAdapter.this, baseviewholder.getView());
        fillableviewholder.filler = baseviewholder;
        searchresultviewholder = fillableviewholder;
        return searchresultviewholder;
    }

    /**
     * Builds view type 1 rows. attachToRoot is false because the RecyclerView attaches the row
     * itself.
     */
    public SearchResultViewHolder createClickableViewHolder(ViewGroup viewgroup)
    {
        View view = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.search_result_row, viewgroup, false);
        view.setBackgroundResource(selectableBackgroundRes);
        SearchResultViewHolder searchresultviewholder = new SearchResultViewHolder(SearchResultsAdapter.this, view);
        return searchresultviewholder;
    }

    public int getItemCount()
    {
        return results.size();
    }

    /**
     * Traced examples: "localcontact" in group 1 gives 1, "onlinecontact" in group 3 gives 2,
     * "localcontact" in group 2 gives 2 (group 2 sets the flag), "feed" in group 4 gives 1, and
     * "other" in group 0 gives 1. A null item, or one with an empty plank type, also gives 1.
     */
    public int getItemViewType(int position)
    {
        // Throws ClassCastException if the list holds anything other than ContactSearchResults.
        ContactSearchResults contactsearchresults = (ContactSearchResults)results.get(position);

        if (contactsearchresults != null) {

            String s = contactsearchresults.getPlanktype();
            int headerGroup = contactsearchresults.getmHeaderGroup();

            boolean flag1 = "onlinecontact".equalsIgnoreCase(s);

            // true for online contacts and for shared or InTouch groups
            boolean flag = flag1 || 2 == headerGroup || 3 == headerGroup;

            if (!AppUtils.isNullOrEmpty(s))
            {

                if("header_for_online".equalsIgnoreCase(s))
                {
                    return 0;
                }

                if("shared_footer".equalsIgnoreCase(s)) {
                    String s2 = AppLogger.TAG;
                    return 3;
                }
                else if ("read_contacts_permission_warning".equalsIgnoreCase(s))
                {
                   return 5;
                }
                else if ("contact_sync_warning".equalsIgnoreCase(s))
                {
                    return 6;
                }
                else if ("loadmore".equalsIgnoreCase(s))
                {
                    return 4;
                }
                else if((!"localcontact".equalsIgnoreCase(s) || 1 != headerGroup) && (!"feed".equalsIgnoreCase(s) || 4 != headerGroup))
                {
                    // When the flag is false, control leaves the if-chain and reaches the final
                    // return 1.
                    if(flag)
                    {
                        return 2;
                    }
                }
                else {
                    return 1;
                }

            }
        }
        // Default row type for null items, empty plank types and anything not matched above.
        return 1;
    }

    /**
     * Binds a row from a database contact. When flag is true the divider always uses the db color.
     * When flag is false, developer accounts get the developer color. The name is built in
     * last-name-first or given-first order and highlighted against s only when s is not empty.
     */
    public final void bindContactDb(SearchResultViewHolder searchresultviewholder, ContactDb contactdb, String s, boolean flag) {
        View view = searchresultviewholder.itemView;
        if (view != null) {
            View view1 = view.findViewById(R.id.divider_bottom_line);
            if (view1 != null) {
                if (!flag) {
                    if (themeHelper.isDeveloper())
                        view1.setBackgroundResource(R.color.search_result_divider_developer);
                    else
                        view1.setBackgroundResource(R.color.search_result_divider_db);
                } else {
                    view1.setBackgroundResource(R.color.search_result_divider_db);
                }
            }
        }
        // The row is converted to an IContact so the avatar and its click listener work with the
        // same type that bindContact uses.
        IContact icontact = contactdb.toIContact();
        BaseBravaTixAvatarImageView baseintouchappavatarimageview = searchresultviewholder.profile;

        baseintouchappavatarimageview.setCaller("global_search");
        baseintouchappavatarimageview.setOnClickListener(new SearchResultClickListener(6, baseintouchappavatarimageview, icontact));
        baseintouchappavatarimageview.setIContact(icontact);
        String name = "";
        // With lastNameFirst the parts are ordered prefix, family, given, middle, suffix,
        // nickname. Otherwise they are ordered prefix, given, middle, family, suffix, nickname.
        if (lastNameFirst) {
            name = AppUtils.joinNameParts(contactdb.getName_prefix(), contactdb.getName_family(), null, contactdb.getName_given(), contactdb.getName_middle(),
                    contactdb.getName_suffix(), contactdb.getName_nickname());
        }
        else {
            name = AppUtils.joinNameParts(contactdb.getName_prefix(), contactdb.getName_given(), null, contactdb.getName_middle(), contactdb.getName_family(),
                    contactdb.getName_suffix(), contactdb.getName_nickname());
        }
        AppLogger.debug((new StringBuilder()).append("Name Displayed..").append(name).append("searchtext.").append(s).toString());
        if(!AppUtils.isNullOrEmpty(s)) {
            searchresultviewholder.header.setText(DialogUtils.highlightMatch(name, s));
        }
        else
            searchresultviewholder.header.setText(name);
        String s1 = contactdb.getContext_emoji();

        EmojiView emojiview = searchresultviewholder.emojiView;
        if (emojiview != null) {
            // The emoji is hidden first, so a recycled row whose new contact has no emoji does not
            // keep showing the previous contact's one.
            emojiview.setVisibility(View.GONE);
            if (!AppUtils.isNullOrEmpty(s1)) {
                emojiview.showEmoji(activity, s1);
            }
        }
        AppLogger.logDebug("photoUri. nullfor name." + name);
    }

    /**
     * Same as bindContactDb but for an IContact, using the search_result_divider color. The avatar
     * receives the contact and a listener before the null check, so it is set even when icontact
     * is null.
     */
    public final void bindContact(SearchResultViewHolder searchresultviewholder, IContact icontact, String s, boolean flag) {
        View view = searchresultviewholder.itemView;
        if (view != null) {
            View view1 = view.findViewById(R.id.divider_bottom_line);
            if (view1 != null) {
                if (!flag) {
                    if (themeHelper.isDeveloper())
                        view1.setBackgroundResource(R.color.search_result_divider_developer);
                    else
                        view1.setBackgroundResource(R.color.search_result_divider);
                } else {
                    view1.setBackgroundResource(R.color.search_result_divider);
                }
            }
        }
        BaseBravaTixAvatarImageView baseintouchappavatarimageview = searchresultviewholder.profile;

        baseintouchappavatarimageview.setCaller("global_search");
        baseintouchappavatarimageview.setOnClickListener(new SearchResultClickListener(6, baseintouchappavatarimageview, icontact));
        baseintouchappavatarimageview.setIContact(icontact);


        if (icontact != null) {

            if(!AppUtils.isNullOrEmpty(s)) {
                searchresultviewholder.header.setText(DialogUtils.highlightMatch(icontact.getNameForDisplay(), s));
            }
            else
            {
                searchresultviewholder.header.setText(icontact.getNameForDisplay());
            }
            // The header is made visible on every bind of a non-null contact.
            searchresultviewholder.header.setVisibility(View.VISIBLE);



            String s1 = icontact.getContext_emoji();

            EmojiView emojiview = searchresultviewholder.emojiView;
            if (emojiview != null) {
                emojiview.setVisibility(View.GONE);
                if (!AppUtils.isNullOrEmpty(s1)) {
                    String s2 = AppLogger.TAG;
                    emojiview.showEmoji(activity, s1);
                }
            }
        } else {
            // For a missing contact, the header text is cleared and the emoji hidden, so the
            // recycled row shows nothing stale.
            AppLogger.debug("IContact null found");
            searchresultviewholder.header.setText(null);
            if (searchresultviewholder.emojiView != null) {
                searchresultviewholder.emojiView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int i)
    {
        // Every holder this adapter creates is expected to be an AdapterViewHolder. Plain binding
        // passes -1 as the id.
        bindViewHolder((AdapterViewHolder)viewholder, i);
    }

    /**
     * Lets a recycled row's avatar update its recycled state. Any exception is swallowed so that
     * recycling continues.
     */
    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder viewholder)
    {
        AdapterViewHolder adapterviewholder = (AdapterViewHolder)viewholder;
        super.onViewRecycled(adapterviewholder);
        try
        {
            if(adapterviewholder instanceof SearchResultViewHolder)
            {
                SearchResultViewHolder searchresultviewholder = (SearchResultViewHolder)adapterviewholder;
                if(searchresultviewholder.profile != null)
                {
                    searchresultviewholder.profile.updateRecycledState();
                }
            }
        }
        catch(Exception exception) {
            exception.getMessage();
            String s = AppLogger.TAG;
        }
    }

    /**
     * Shows the common-contacts line of the contact at position i, built with argument 2. If the
     * contact is null, the info view keeps whatever visibility it had before.
     */
    public final void bindCommonContacts(SearchResultViewHolder searchresultviewholder, int i)
    {
        IContact icontact = ((ContactSearchResults)results.get(i)).getIContact();
        if(icontact != null)
        {
            String s = icontact.getCommonContactsString(null, 2);
            if(!AppUtils.isNullOrEmpty(s))
            {
                searchresultviewholder.info.setText(s);
                searchresultviewholder.info.setVisibility(View.VISIBLE);
            } else
            {
                searchresultviewholder.info.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the subheader from the row's IContact, falling back to converting its ContactDb, and
     * highlights the matched text s. An empty subheader leaves the view's visibility unchanged.
     */
    public final void bindSubHeader(SearchResultViewHolder searchresultviewholder, int i, String s)
    {
        ContactSearchResults contactsearchresults = null;
        if(results != null)
        {
            contactsearchresults = (ContactSearchResults)results.get(i);
            if(contactsearchresults != null)
            {
                String s1 = "";
                ContactDb contactdb = contactsearchresults.getContactDb();
                IContact icontact = contactsearchresults.getIContact();
                if(icontact == null && contactdb != null)
                {
                    icontact = contactdb.toIContact();
                }
                // Group 3 rows use the InTouch-specific subheader, and every other group uses the
                // general one.
                if(contactsearchresults.getmHeaderGroup() == 3)
                    s1 = AppUtils.getIntouchSubHeader(icontact);
                else {
                    s1 = AppUtils.getSubHeader(icontact);
                }
                if(!AppUtils.isNullOrEmpty(s1))
                {
                    searchresultviewholder.subHeader.setText(DialogUtils.highlightMatch(s1, s));
                    searchresultviewholder.subHeader.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Hides the divider under the item at the given position when it is the last item of its header group.
     * For group 2 it is hidden only when the next row is the shared footer. Example with groups
     * [1, 1, 3]: position 1 hides its divider, position 0 keeps it. The last position in the list
     * always keeps its divider. This method only ever hides the divider and never shows it again.
     */
    public final void hideDivider(ContactSearchResults contactsearchresults, int position, SearchResultViewHolder searchresultviewholder)
    {
        int headerGroup;

        try {
            headerGroup = contactsearchresults.getmHeaderGroup();
            ArrayList arraylist = results;

            if(2 == headerGroup) {
                // shared results hide the divider only right before the shared footer
                position += 1;
                try {
                    // Checking the bound first keeps the last row from reading past the list.
                    if(position >= arraylist.size())
                        return;
                    ContactSearchResults contactsearchresults1 = (ContactSearchResults)arraylist.get(position);
                    if(contactsearchresults1 == null)
                        return;
                    if(!"shared_footer".equalsIgnoreCase(contactsearchresults1.getPlanktype()))
                    {
                        return;
                    }
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                    AppLogger.error("Exception while trying to check if next result is footer. ignoring");
                    return;
                }
            } else {
                // other results hide the divider on the last item of their group
                int k = contactsearchresults.getmHeaderGroup();
                position += 1;
                try
                {
                    if(position >= arraylist.size())
                        return;
                    // The parameter is reused to hold the next row, which is compared against the
                    // current group k.
                    contactsearchresults = (ContactSearchResults)arraylist.get(position);
                    if(contactsearchresults == null)
                        return;
                    if(contactsearchresults.getmHeaderGroup() == k)
                        return;
                }
                catch(Exception exception1)
                {
                    exception1.printStackTrace();
                    AppLogger.error("Exception while trying to check if item is last item in group. ignoring");
                    return;
                }
            }
            // Reached only once the checks above find the row is the last of its group, or the
            // last before the shared footer.
            View view = searchresultviewholder.dividerView;

            if(view != null)
            {
                view.setVisibility(View.GONE);
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
            AppLogger.error("Exception while triying to hide divider. ignoring.");
        }
    }


    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup viewgroup, int i)
    {
        // Turns getItemViewType codes into holders: 0 is a status row, 1 a clickable row, 2 a
        // plank row, 3 an icon row, 4 load more, and 5 and 6 HTML rows. The HTML rows differ only
        // in the boolean flag, which is false for the permission warning and true for the sync
        // warning.
        switch(i)
        {
        default:
            return null;

        case 0: // '\0'
        {
            View view = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.search_status_row, viewgroup, false);
            view.setBackgroundResource(selectableBackgroundRes);
            return new StatusViewHolder(this, view);
        }

        case 1: // '\001'
            return createClickableViewHolder(viewgroup);

        case 3: // '\003'
            return new IconViewHolder(this, LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.search_icon_row, viewgroup, false));

        case 4: // '\004'
            // Uses the package-qualified SearchResultViewHolder from com.bravatix.adapters for the
            // load-more row.
            return new com.bravatix.adapters.SearchResultViewHolder(SearchResultsAdapter.this, LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.search_load_more_row, viewgroup, false));

        case 5: // '\005'
            return new HtmlViewHolder(SearchResultsAdapter.this, LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.search_html_row, viewgroup, false), false);

        case 6: // '\006'
            return new HtmlViewHolder(SearchResultsAdapter.this, LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.search_html_row, viewgroup, false), true);

        case 2: // '\002'
            return createContactViewHolder(viewgroup);
        }
    }

    /**
     * Formats a count: 0 clears the text, 1 to 50 shows the number, and anything above 50 shows
     * "50+". For example, 50 shows "50" and 51 shows "50+". The view is made visible in every
     * case, even when its text is cleared.
     */
    public void setCountText(TextView textview, int i)
    {
        if(i != 0)
        {
            String s;
            if(i > 50)
            {
                s = "50+";
            } else
            {
                s = String.valueOf(i);
            }
            textview.setText(s);
        } else
        {
            textview.setText(null);
        }
        textview.setVisibility(View.VISIBLE);
    }

    /**
     * Only local results (group 1) that have a number get the call icon, plus an action listener
     * with code 1. Other rows hide both views, and no new listener is set on them.
     */
    public void bindActionIcon(ContactSearchResults contactsearchresults, SearchResultViewHolder searchresultviewholder)
    {
        if(contactsearchresults.getmHeaderGroup() == 1 && contactsearchresults.hasNumber())
        {
            if(searchresultviewholder.actionIcon != null)
                searchresultviewholder.actionIcon.setVisibility(View.VISIBLE);
            if(searchresultviewholder.icon != null)
            {
                searchresultviewholder.icon.setImageResource(R.drawable.ic_call);
                searchresultviewholder.icon.setVisibility(View.VISIBLE);
            }
            if(searchresultviewholder.actionIcon != null)
            {searchresultviewholder.actionIcon.setOnClickListener(new ContactActionClickListener(SearchResultsAdapter.this, contactsearchresults, searchresultviewholder, 1));}
        } else
        {
            if(searchresultviewholder.actionIcon != null)
                searchresultviewholder.actionIcon.setVisibility(View.GONE);
            if(searchresultviewholder.icon != null)
            {
                searchresultviewholder.icon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Mirrors bindActionIcon for the SMS icon, using a SearchResultClickListener with code 5. Any
     * exception is printed and the row is left as it was.
     */
    public void bindAction2Icon(ContactSearchResults contactsearchresults, SearchResultViewHolder searchresultviewholder) {
        ImageView imageview;
        try {
            if (contactsearchresults.getmHeaderGroup() == 1 && contactsearchresults.hasNumber()) {
                if (searchresultviewholder.action2Icon != null) {
                    searchresultviewholder.action2Icon.setVisibility(View.VISIBLE);
                }
                if (searchresultviewholder.icon2 != null) {
                    imageview = searchresultviewholder.icon2;
                    imageview.setImageResource(R.drawable.ic_sms);
                    searchresultviewholder.icon2.setVisibility(View.VISIBLE);
                }
                if (searchresultviewholder.action2Icon != null)
                    searchresultviewholder.action2Icon.setOnClickListener(new SearchResultClickListener(5, SearchResultsAdapter.this, contactsearchresults));
            } else {
                if (searchresultviewholder.action2Icon != null) {
                    searchresultviewholder.action2Icon.setVisibility(View.GONE);
                }
                if (searchresultviewholder.icon2 != null) {
                    imageview = searchresultviewholder.icon2;
                    imageview.setVisibility(View.GONE);
                }
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Attaches a SearchClickListener with code 1 to the whole row. Without an itemView it only
     * logs an error.
     */
    public void setClickListener(SearchResultViewHolder searchresultviewholder) {
        View view = searchresultviewholder.itemView;
        if (view != null) {
            view.setOnClickListener(new SearchClickListener(SearchResultsAdapter.this, 1));
        } else {
            AppLogger.error("Rootview is null. Can't set onclick listener yet");
        }
    }

    /**
     * Closes the current reader and opens a fresh one. If the close or the open throws, including
     * close on a null reader, the field is nulled and opened once more. An exception from that
     * second open is not caught here.
     */
    public final void reopenIndexReader()
    {
        Activity activity1 = activity;
        try {
            indexReader.close();
            indexReader = SearchIndex.openReader(activity1);
        }
        catch (Exception exception)
        {
            String s = AppLogger.TAG;
            indexReader = null;
            indexReader = SearchIndex.openReader(activity1);
            exception.printStackTrace();
        }
    }

    /**
     * For a sender with a card label, the result is the display name, a space, NAME_LABEL_JOINER,
     * a space, and then the label. Without a label it is just the display name. Without a sender
     * it is the empty string.
     */
    public static String buildNotificationText(Notification notification)
    {
        NotificationCardData notificationcarddata = notification.getCard();
        IContact icontact = notification.getSender();
        String s;
        if(icontact != null)
        {
            if(notificationcarddata != null && !AppUtils.isNullOrEmpty(notificationcarddata.getLabel()))
            {
                StringBuilder stringbuilder = new StringBuilder();
                stringbuilder.append(icontact.getNameForDisplay())
                        .append(" ")
                        .append(AppConstants.NAME_LABEL_JOINER)
                        .append(" ")
                        .append(notificationcarddata.getLabel());
                s = stringbuilder.toString();
            } else
            {
                s = icontact.getNameForDisplay();
            }
        } else
        {
            s = "";
        }
        return s;
    }

    /**
     * At least one of the contact or the id s must be given. If both are null,
     * IllegalStateException is thrown; otherwise a RecentsAsyncTask runs with the callback.
     */
    public static void loadContactAsync(IContact icontact, String s, ActionCallback actioncallback)
    {
        if(icontact != null || s != null)
        {
            (new RecentsAsyncTask(icontact, s, actioncallback)).execute(new Void[0]);
        } else
        {
            throw new IllegalStateException("Both iContact and iContactId ");
        }
    }

    /**
     * Header clicks reach the holder's bind with the clicked row id.
     */
    public void dispatchItemClick(HeaderViewHolder headerviewholder, int position, long id)
    {
        headerviewholder.bind(position, id);
    }

    /**
     * Normal binding passes -1 as the id, which sets it apart from header-click binding.
     */
    public void bindViewHolder(AdapterViewHolder adapterviewholder, int position)
    {
        adapterviewholder.bind(position, -1L);
    }

    /**
     * Returns the row's header group as the id. For example, group 13 gives -1 while
     * groupThirteenDisabled is set and 13 otherwise. An out-of-range position, a null item or a
     * wrong type also gives -1.
     */
    public final long getHeaderGroupId(int position) {
        try {
            boolean flag;
            ContactSearchResults contactsearchresults = (ContactSearchResults)results.get(position);
            flag = contactsearchresults.getmHeaderGroup() == 13;
            if(flag && groupThirteenDisabled)
                return -1L;
            return contactsearchresults.getmHeaderGroup();
        }
        catch(Exception exception) {
            exception.printStackTrace();
            return -1L;
        }
    }

    /**
     * Does nothing when button is null.
     */
    public void showButton(Button button)
    {
        if(button != null)
        {
            button.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Reads the SearchResultViewHolder stored as the view's tag. It sends one analytics event for
     * groups 0 to 4 and none for other groups, then opens the contact. It returns true whenever
     * the tag holds a result, including a group-1 row whose contact is null and was only logged.
     */
    public boolean onPlankClick(View view)
    {
        boolean flag;
        if(view != null)
        {
            Object obj = view.getTag();
            if(obj instanceof SearchResultViewHolder)
            {
                SearchResultViewHolder searchresultviewholder = (SearchResultViewHolder)obj;
                ContactSearchResults contactsearchresults = searchresultviewholder.contactSearchResult;
                if(contactsearchresults != null)
                {
                    if(contactsearchresults.getmHeaderGroup() == 0)
                    {
                        AnalyticsHelper.sendEvent("search_recent", "contact_plank_click", null, null);
                    } else
                    if(1 == contactsearchresults.getmHeaderGroup())
                    {
                        AnalyticsHelper.sendEvent("search_local", "contact_plank_click", null, null);
                    } else
                    if(2 == contactsearchresults.getmHeaderGroup())
                    {
                        AnalyticsHelper.sendEvent("search_shared", "contact_plank_click", null, null);
                    } else
                    if(3 == contactsearchresults.getmHeaderGroup())
                    {
                        AnalyticsHelper.sendEvent("search_intouch", "contact_plank_click", null, null);
                    } else
                    if(4 == contactsearchresults.getmHeaderGroup())
                    {
                        AnalyticsHelper.sendEvent("search_feed", "feed_plank_click", null, null);
                    }
                }
                Activity activity2 = activity;
                ContactSearchResults csr = contactsearchresults;
                // Groups 1 and 2 and all other groups each call openContactSimple in the same way.
                // Only group 1 checks the contact for null before opening.
                if(contactsearchresults != null)
                {
                    IContact icontact = contactsearchresults.getIContact();
                    if(csr.getmHeaderGroup() == 1)
                    {
                        String s = AppLogger.TAG;
                        if(icontact != null)
                        {
                            int tab = NextGenContactDetailsView.DEFAULT_TAB;
                            ContactNavigator.openContactSimple(activity2, icontact, false);
                        } else
                        {
                            AppLogger.error("handlePlankClick local contact: iContact is null");
                        }
                    } else
                    if (csr.getmHeaderGroup() == 2)
                    {
                        String s = AppLogger.TAG;
                        int tab = NextGenContactDetailsView.DEFAULT_TAB;
                        ContactNavigator.openContactSimple(activity2, icontact, false);
                    }
                    else
                    {
                        String s = AppLogger.TAG;
                        int tab = NextGenContactDetailsView.DEFAULT_TAB;
                        ContactNavigator.openContactSimple(activity2, icontact, false);
                    }
                    return true;
                } else
                {
                    // Developer accounts also see a message dialog when the tag holds no result.
                    if(themeHelper.isDeveloper())
                    {
                        DialogUtils.showMessage(activity2, 1, "Data null found. Something went wrong");
                    }
                    AppLogger.error("Tag Found but it is not a searchResult");
                }
            } else
            {
                AppLogger.error("Plank tag is not type of Search. Aborting");
            }
        } else
        {
            AppLogger.error("Null view is clicked by user!!");
        }
        flag = false;
        return flag;
    }

    /**
     * Shows the contacts-permission dialog with its image, texts and button label passed as
     * arguments, and retryListener as its callback. The activity must be a FragmentActivity, or
     * the cast throws.
     */
    public final void showPermissionDialog()
    {
        MessageDialog messagedialog = new MessageDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("image_id", R.drawable.contacts_permission_image);
        Context context = activity;
        bundle.putString("header_msg", context.getString(R.string.search_contacts_permission_header));
        bundle.putString("subheader_msg", context.getString(R.string.search_contacts_permission_subheader));
        bundle.putString("button_msg", context.getString(R.string.OK));
        messagedialog.callback = retryListener;
        messagedialog.setArguments(bundle);
        messagedialog.show(((FragmentActivity) context).getSupportFragmentManager(), null);
    }

}
