/*
 * Header row of the contact picker for the user's own space. The constructor reads the space key
 * from preferences, loads the header text, finds the views and hides the top divider. It then asks
 * the user contact cache for that key, passing a ProxyHandler over this holder for both callbacks.
 * bind paints a fixed layout: light gray background, my-space avatar without a contact, bold
 * header through applyBoldHeader, and a from-me-to-me subtitle, with the name, status and action
 * views hidden.
 */
package com.bravatix.adapters;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import actions.ViewClickHandler;
import app.support2.ObfuscationHelpers;
import app.attachment.ProxyHandler;
import app.videocompression.ErrorLogger;

import com.bravatix.R;
import com.bravatix.adapters.homescreenv2.adapters.AdapterViewHolder;
import com.bravatix.utils.AppPreferences;
import com.bravatix.views.BaseBravaTixAvatarImageView;

public final class SpaceHeaderViewHolder extends AdapterViewHolder {
    public final BaseBravaTixAvatarImageView avatarView;
    public final ContactPickerAdapter adapter;
    public final View divider;
    /**
     * Not final, so it can change after construction; applyBoldHeader reads its value each time it
     * runs.
     */
    public String headerText;
    public final TextView headerTextView;
    public final String mySpaceKey;
    public final TextView nameView;
    public final TextView actionView;
    public final TextView statusView;
    public final TextView subtitleView;

    public SpaceHeaderViewHolder(ContactPickerAdapter contactPickerAdapter, View view) {
        super(view);
        this.adapter = contactPickerAdapter;
        Context context = contactPickerAdapter.activity;
        // The key comes from the "my_space_mci" preference, falling back to "my_space" when none
        // is stored.
        this.mySpaceKey = AppPreferences.getInstance(context).preferences.getString("my_space_mci", "my_space");
        this.headerText = context.getString(R.string.my_space_info);
        this.nameView = (TextView) view.findViewById(R.id.tv_picker_user_name);
        this.headerTextView = (TextView) view.findViewById(R.id.picker_title);
        this.subtitleView = (TextView) view.findViewById(R.id.tv_picker_sharing_config);
        this.statusView = (TextView) view.findViewById(R.id.tv_group_label_0);
        this.actionView = (TextView) view.findViewById(R.id.tv_timestamp);
        View findViewById = view.findViewById(R.id.view_top_divider_0);
        this.divider = findViewById;
        findViewById.setVisibility(View.GONE);
        this.avatarView = (BaseBravaTixAvatarImageView) view.findViewById(R.id.iv_picker_user_avatar);
        ProxyHandler proxyHandler = new ProxyHandler(this, 2);
        // The lookup's results come back through the ProxyHandler with code 2, which holds this
        // holder.
        ObfuscationHelpers.getUserContactDataCache().getUserContact(mySpaceKey, proxyHandler, proxyHandler, false);
        // Row clicks go to ViewClickHandler with this holder and code 16.
        view.setOnClickListener(new ViewClickHandler(this, 16));
    }

    public final void applyBoldHeader() {
        TextView textView = this.headerTextView;
        try {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            SpannableString spannableString = new SpannableString(this.headerText);
            // Style 1 is Typeface.BOLD and flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so the
            // whole header text, from index 0 to its length, is bold.
            spannableString.setSpan(new StyleSpan(1), 0, this.headerText.length(), 33);
            spannableStringBuilder.append(spannableString);
            textView.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
            textView.setTextColor(this.adapter.activity.getResources().getColor(R.color.black, null));
        } catch (Exception e) {
            // Any failure while styling is logged and not rethrown, so bind carries on.
            ErrorLogger.logException(e, "Exception while setting private dome's header text: ");
        }
    }

    @Override // com.bravatix.adapters.homescreenv2.adapters.AdapterViewHolder
    public final void bind(int position, long headerId) {
        TextView textView = this.subtitleView;
        ContactPickerAdapter contactPickerAdapter = this.adapter;
        BaseBravaTixAvatarImageView baseBravaTixAvatarImageView = this.avatarView;
        try {
            View view = this.itemView;
            if (view != null) {
                // All setup runs only when itemView is non-null. The layout is the same for every
                // position, so position and headerId are not used.
                view.setBackgroundColor(contactPickerAdapter.activity.getResources().getColor(R.color.bravaTixColorLightGray, null));
                this.nameView.setVisibility(View.GONE);
                baseBravaTixAvatarImageView.setPlaceholder(R.drawable.ic_avatar_my_space2);
                baseBravaTixAvatarImageView.setIContact(null);
                baseBravaTixAvatarImageView.showIntouchBadge = true;
                baseBravaTixAvatarImageView.resetBadges(true);
                applyBoldHeader();
                textView.setVisibility(View.VISIBLE);
                textView.setText(contactPickerAdapter.activity.getString(R.string.from_me_to_me));
                this.statusView.setVisibility(View.GONE);
                this.actionView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Exceptions during binding are printed and swallowed, so a failure leaves the row
            // partly set up instead of crashing the list.
            e.printStackTrace();
        }
    }
}
