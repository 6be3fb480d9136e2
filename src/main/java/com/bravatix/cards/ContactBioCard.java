package com.bravatix.cards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravatix.fragments.BaseFragment;
import com.bravatix.interfaces.CardInterface;
import com.bravatix.models.IContact;
import com.bravatix.models.IRawContact;
import com.bravatix.models.Note;

/**
 * The personal note card of the older contact screens: the notes stored on the contact, one a
 * paragraph. The screen sets {@link #contact} before adding the card.
 */
public class ContactBioCard extends BaseFragment implements CardInterface {

    public IContact contact;

    private String tabTitle;
    private String title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        TextView noteView = new TextView(inflater.getContext());
        int padding = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        noteView.setPadding(padding, padding, padding, padding);
        noteView.setText(notesText());
        scrollView.addView(noteView);
        return scrollView;
    }

    private String notesText() {
        StringBuilder text = new StringBuilder();
        IRawContact rawContact = contact == null ? null : contact.getPrimaryIRawContact();
        if (rawContact != null && rawContact.getNotes() != null) {
            for (Note note : rawContact.getNotes()) {
                if (note != null && note.getNote() != null && !note.getNote().isEmpty()) {
                    if (text.length() > 0) text.append("\n\n");
                    text.append(note.getNote());
                }
            }
        }
        return text.toString();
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
}
