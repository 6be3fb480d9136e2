/*
 * Binds one contact or feed search result into a list row. bind first hides or clears every
 * optional view. It then reads the result at the position from the adapter's results list. When
 * that entry is null, the row shrinks to zero size; otherwise any saved size is restored and the
 * row is filled by plank type. Local contacts come from an attached IContact, a lazily loaded
 * index document, or a ContactDb record; online contacts come from their IContact; feed rows come
 * from a notification. Most filling is handed back to SearchResultsAdapter's bind helpers.
 * Exceptions during binding are logged rather than thrown.
 */
package com.bravatix.adapters.homescreenv2.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.debug.listeners.ClickHandler;
import app.ui.listeners.ClickDispatcher;
import app.search.ContactDocument;

import com.bravatix.R;
import com.bravatix.models.ContactDb;
import com.bravatix.models.ContactSearchResults;
import com.bravatix.models.IContact;
import com.bravatix.models.Notification;
import com.bravatix.models.Topic;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.views.BaseBravaTixAvatarImageView;
import com.bravatix.views.EmojiView;

public class SearchResultViewHolder extends AdapterViewHolder {

    public final SearchResultsAdapter adapter;

    public BaseBravaTixAvatarImageView profile;

    public ImageView icon;

    public ImageView icon2;

    public View actionIcon;

    public View action2Icon;

    public TextView header;

    public TextView subHeader;

    public TextView info;

    public final TextView timeView;

    public final EmojiView emojiView;

    public TextView metaText;

    public View dividerView;

    /**
     * The result last bound. SearchClickListener reads it through the view's tag to load the
     * contact on click.
     */
    public ContactSearchResults contactSearchResult;

    /**
     * True while the row is shrunk to zero size for a null result. The two fields below then hold
     * the layout size to restore.
     */
    private boolean collapsed;

    private int expandedWidth;

    private int expandedHeight;

    /**
     * Looks up each child view once. An id absent from the inflated layout leaves its field null,
     * and bind checks several of these fields before use.
     */
    public SearchResultViewHolder(SearchResultsAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // The holder is its own view's tag; SearchClickListener's default branch relies on this to
        // find contactSearchResult.
        itemView.setTag(this);

            header = (TextView) itemView.findViewById(R.id.plank_search_result_header);
            subHeader = (TextView) itemView.findViewById(R.id.plank_search_result_subheader);
            info = (TextView) itemView.findViewById(R.id.plank_search_result_info);
            metaText = (TextView) itemView.findViewById(R.id.plank_meta_text_view);
            profile = (BaseBravaTixAvatarImageView) itemView.findViewById(R.id.plank_search_result_profile_image);
            emojiView = (EmojiView) itemView.findViewById(R.id.presence_emoji_view);
            dividerView = itemView.findViewById(R.id.divider_bottom_line);

            icon = (ImageView) itemView.findViewById(R.id.plank_search_result_icon);
            icon2 = (ImageView) itemView.findViewById(R.id.plank_search_result_icon_2);

            actionIcon = itemView.findViewById(R.id.plank_search_result_action_button);
            action2Icon = itemView.findViewById(R.id.plank_search_second_action_button);
            timeView = itemView.findViewById(R.id.time);
    }

    @Override
    public void bind(int position, long pid) {
        profile.setBackground(null);

        if(header != null){
            header.setVisibility(View.GONE);
        }

        if(subHeader != null){
            subHeader.setVisibility(View.GONE);
        }

        if(actionIcon != null){
            actionIcon.setVisibility(View.GONE);
        }

        // Clears the contact and click listener left over from a recycled binding.
        if(profile != null){
            profile.setIContact(null);
            profile.setOnClickListener(null);
        }

        if(action2Icon != null){
            action2Icon.setVisibility(View.GONE);
        }

        if(metaText != null){
            metaText.setVisibility(View.GONE);
        }

        if(timeView != null){
            timeView.setVisibility(View.GONE);
        }

        if(info != null){
            // info is reset to the short search hint on each bind, before any result is read.
            info.setText(adapter.activity.getString(R.string.search_text_hint_mini));
        }

        try {
            // Get contactSearchResult for the current position
            this.contactSearchResult = (ContactSearchResults) this.adapter.results.get(position);

            if( itemView != null){
                dividerView.setVisibility(View.VISIBLE);
            }

            // Check if the searchResult is null
            if(contactSearchResult == null){
                AppLogger.logError("SearchResult is null found. " +
                        "Nothing to show!!!. Hiding this plank");
                // Get the root view of the item.
                View testView = itemView;
                if(testView == null){
                    AppLogger.logError("Rootview is null. returning.");
                } else {
                    ViewGroup.MarginLayoutParams params
                            = (RecyclerView.LayoutParams) testView.getLayoutParams();
                    // Only the first collapse saves the size. A second collapse would otherwise
                    // save 0 by 0, and the row could never be restored.
                    if(!collapsed){
                        expandedWidth = params.width;
                        expandedHeight = params.height;
                        collapsed = true;
                    }
                    // Hiding alone still leaves the row's space in the list, so width and height
                    // are also set to 0.
                    testView.setVisibility(View.GONE);
                    params.height = 0;
                    params.width = 0;
                    testView.setLayoutParams(params);
                }
            } else {
                // A holder recycled from a collapsed row gets its saved size and visibility back
                // before filling; without this, the new result would stay invisible.
                if(collapsed){
                    ViewGroup.LayoutParams restored = itemView.getLayoutParams();
                    restored.width = expandedWidth;
                    restored.height = expandedHeight;
                    itemView.setLayoutParams(restored);
                    itemView.setVisibility(View.VISIBLE);
                    collapsed = false;
                }
                // Plank type is matched ignoring case. An empty or unknown type binds nothing more
                // but still reaches hideDivider and the click setup below.
                String plankType = contactSearchResult.getPlanktype();
                if(AppUtils.isEmpty(plankType)){
                    AppLogger.logError("PlankType is null. Fatal. Cannot decide type of view.");
                } else {

                    if("localcontact".equalsIgnoreCase(plankType)){

                        // Indexed search result, its fields are loaded on demand.
                        ContactDocument contactDoc = contactSearchResult.getIndexedSearchResult();
                        IContact iContact = contactSearchResult.getIContact();
                        if(iContact != null){
                            this.adapter.bindContact(this, iContact, this.adapter.searchText,
                                    contactSearchResult.isIndexedSearchResult());
                        } else if(contactDoc != null){
                            // Fields are read from adapter.indexReader only on the first bind. The
                            // IContact built here is stored on the result, so later binds take the
                            // first branch instead.
                            if(!contactDoc.loaded){
                                contactDoc.loadFields(this.adapter.indexReader);
                            }
                            iContact = contactDoc.toIContact();
                            contactSearchResult.setIContact(iContact);

                            this.adapter.bindContact(this, iContact, this.adapter.searchText,
                                    contactSearchResult.isIndexedSearchResult());
                        } else {
                            // With neither a contact nor a document, the ContactDb record is used.
                            // If that is null too, only the four common steps below run.
                            ContactDb contactDb = contactSearchResult.getContactDb();
                            if(contactDb != null){
                                this.adapter.bindContactDb(this, contactDb, this.adapter.searchText,
                                        contactSearchResult.isIndexedSearchResult());
                            }
                        }

                        // These four helpers run for every local contact, whichever source filled
                        // the row.
                        this.adapter.bindSubHeader(this, position, this.adapter.searchText);
                        this.adapter.bindCommonContacts(this, position);
                        this.adapter.bindActionIcon(contactSearchResult, this);
                        this.adapter.bindAction2Icon(contactSearchResult, this);


                    } else if("onlinecontact".equalsIgnoreCase(plankType)){

                        // Passes true as the last argument, where local rows pass
                        // isIndexedSearchResult(). It also calls the subheader step after common
                        // contacts, in the reverse order of local rows.
                        this.adapter.bindContact(this, contactSearchResult.getIContact(), this.adapter.searchText, true);
                        this.adapter.bindCommonContacts(this, position);
                        this.adapter.bindSubHeader(this, position, this.adapter.searchText);

                    } else if("header_for_online".equalsIgnoreCase(plankType)){
                        // Nothing to bind for the online header.
                    } else if ("feed".equalsIgnoreCase(plankType)){
                        // A feed row without a notification keeps every view hidden from the
                        // resets above.
                        Notification notification = contactSearchResult.getFeedByTopic();
                        if(notification != null){
                            IContact sender = notification.getSender();
                            if(sender != null){
                                // The subheader and avatar appear only with a sender. Without one
                                // they stay hidden, and the row's ClickHandler receives a null
                                // sender.
                                subHeader.setText(AppUtils.highlightSearchText(SearchResultsAdapter.buildNotificationText(notification),
                                    contactSearchResult.getSearchText()));
                                subHeader.setVisibility(View.VISIBLE);
                                profile.setIContact(sender);
                                profile.setVisibility(View.VISIBLE);
                                profile.setOnClickListener(new ClickDispatcher(sender, this, false, 6));
                            }

                            // The header shows the topic text when it is non-empty, else the
                            // message. The message goes into metaText only when it is not already
                            // the header, so it never shows twice.
                            boolean useMessageAsHeader = false;

                            Topic topic = notification.getTopic();
                            if(topic != null && AppUtils.isNotEmpty(topic.getText())){
                                header.setText(AppUtils.highlightSearchText(topic.getText(), contactSearchResult.getSearchText()));


                            } else {
                                useMessageAsHeader = true;
                                header.setText(AppUtils.highlightSearchText(notification.getMessage(), contactSearchResult.getSearchText()));

                            }
                            header.setVisibility(View.VISIBLE);

                            if(!useMessageAsHeader){
                                metaText.setText(AppUtils.highlightSearchText(notification.getMessage(), contactSearchResult.getSearchText()));
                                metaText.setVisibility(View.VISIBLE);
                            } else {
                                metaText.setText("");
                                metaText.setVisibility(View.GONE);
                            }

                            timeView.setText(AppUtils.formatTime(itemView.getContext(), notification.getTime()));
                            timeView.setVisibility(View.VISIBLE);

                            // The whole row opens the notification through this ClickHandler. Feed
                            // rows skip adapter.setClickListener below, so this listener is not
                            // replaced.
                            itemView.setOnClickListener(new ClickHandler(adapter, notification, sender, 7));

                        }

                    }
                }

                // Runs for every non-null result, whatever its plank type.
                this.adapter.hideDivider(contactSearchResult, position, this);
            }

            if(this.contactSearchResult != null && this.contactSearchResult.getFeedByTopic() == null){
                // Non-feed rows, and feed rows whose notification is null, get the adapter's
                // general click listener; a collapsed null row gets none.
                adapter.setClickListener(this);
            }
        }catch(Exception e){
            e.printStackTrace();
            AppLogger.logError("Exception while trying to set data to plank. " +
                    "reported in crashylytics.");
        }

        try {
            ContactSearchResults contactSearchResult = (ContactSearchResults) this.adapter.results.get(position);
            if(contactSearchResult != null) {
                IContact iContact = contactSearchResult.getIContact();
                if(AppUtils.isEmpty(iContact != null ? iContact.getMci() : null)
                        && contactSearchResult.getContactDb() != null) {
                    contactSearchResult.getContactDb().getUser_mci();
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            AppLogger.logError("Exception while trying to set image to imageview.");
        }
    }
}
