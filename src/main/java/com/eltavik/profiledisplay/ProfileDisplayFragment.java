package com.eltavik.profiledisplay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravatix.fragments.BaseFragment;
import com.bravatix.interfaces.CardInterface;
import com.bravatix.interfaces.ContactHolder;
import com.bravatix.models.IContact;
import com.bravatix.models.Phone;
import com.bravatix.models.Photo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import net.BravaTix.R;

/**
 * The "Info" card of the contact details screens: the photo, name, phone numbers and email of the
 * contact its host (a ContactHolder) shows.
 */
public class ProfileDisplayFragment extends BaseFragment implements CardInterface {

    private String tabTitle;
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        setHasOptionsMenu(args != null && args.getBoolean("has_options_menu", false));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_display, container, false);
        IContact contact = getActivity() instanceof ContactHolder ? ((ContactHolder) getActivity()).getIContact() : null;
        if (contact != null) {
            ((TextView) view.findViewById(R.id.profile_display_name)).setText(contact.getNameForDisplay());
            StringBuilder details = new StringBuilder();
            if (contact.getPhoneNumbers() != null) {
                for (Phone phone : contact.getPhoneNumbers()) {
                    append(details, phone.getPresentableDialNumber());
                }
            }
            append(details, contact.getEmailAddress());
            ((TextView) view.findViewById(R.id.profile_display_details)).setText(details);
            loadPhoto(getActivity(), contact.getPhoto(), (ImageView) view.findViewById(R.id.profile_display_photo), true);
        }
        return view;
    }

    private static void append(StringBuilder text, String line) {
        if (!TextUtils.isEmpty(line)) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(line);
        }
    }

    /** Loads the photo's picture into the view, cropped round when asked; nothing without a url. */
    public static void loadPhoto(Activity activity, Photo photo, ImageView view, boolean round) {
        if (activity == null || view == null || photo == null || TextUtils.isEmpty(photo.getUrl())) {
            return;
        }
        RequestBuilder<android.graphics.drawable.Drawable> request = Glide.with(activity).load(photo.getUrl());
        if (round) {
            request = request.circleCrop();
        }
        request.into(view);
    }

    @Override
    public String getTabTitle() {
        return tabTitle;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitles(String tabTitle, String title) {
        this.tabTitle = tabTitle;
        this.title = title;
    }

    public void setCardTitle(String tabTitle, String title) {
        setTitles(tabTitle, title);
    }
}
