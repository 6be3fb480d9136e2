/*
 * Displays notices in a RecyclerView through ListAdapter, which diffs submitted lists with the
 * given ItemCallback. Each holder wraps a NoticeCardView made by PlankFactory. Binding resets that
 * card's views, then fills it with the notice plus the adapter's shared public fields: fragment,
 * data model, option and document listeners, header state, viewer and contact id. Those fields are
 * read at bind time, so they must be set before the list is shown.
 */
package com.bravatix.adapters;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import app.notice2.PostHeaderData;

import com.fenvarix.NoticeCardView;
import com.fenvarix.PlankFactory;
import com.bravatix.cardfragments.notice.models.Notice;
import com.bravatix.cardfragments.notice.models.NoticesDataModel;
import com.bravatix.nextgencontactdetailsview.models.IViewer;

import java.util.List;

import kotlin.Pair;

public final class NoticesListAdapter extends ListAdapter<Notice, NoticeCardViewHolder> {

    public NoticesDataModel noticesDataModel;
    public Fragment fragment;
    public String contactId;

    public PostHeaderData noticeState;
    public Activity activity;
    public NoticeOptionListener optionListener;
    public DocumentContextMenuListener documentActionListener;
    public IViewer viewer;

    public void bindNotice(NoticeCardViewHolder holder, Notice notice) {
        // The contact id travels as a key/value pair under iContactMCI, built anew for each bind.
        Pair<String, String> extraInfo = new Pair<String, String>("iContactMCI", contactId);

        DocumentContextMenuListener actionListener = documentActionListener;
        IViewer authUser = viewer;

        // bindViews runs before fillData on every bind, so a recycled card is set up again before
        // new data goes in.
        holder.cardView.bindViews();
        holder.cardView.fillData(fragment, notice, noticesDataModel, optionListener, noticeState, extraInfo, actionListener, authUser);
    }

    @Override
    public void onBindViewHolder(NoticeCardViewHolder holder, int position) {
        Notice notice = getItem(position);

        // A null item skips binding and leaves the row as it was last bound.
        if (notice == null) {
            return;
        }

        bindNotice(holder, notice);
    }

    @Override
    public NoticeCardViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // The factory makes plank type 49 with activity passed in two argument slots, so activity
        // must be set before the first holder is created.
        NoticeCardView cardView = (NoticeCardView) PlankFactory.getInstance().createPlankInGroup(49, activity, parent, activity);
        NoticeCardViewHolder cardHolder = new NoticeCardViewHolder(cardView.getView());

        cardHolder.cardView = cardView;
        return cardHolder;
    }

    @Override
    public void onViewRecycled(NoticeCardViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(NoticeCardViewHolder holder, int i, List payloads) {
        // An empty payload list means a full rebind, which ListAdapter routes to the two-argument
        // overload. A non-empty one rebinds the whole card here rather than applying the payloads.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, i, payloads);
        } else {
            Notice notice = getItem(i);

            bindNotice(holder, notice);
        }
    }

    public NoticesListAdapter(DiffUtil.ItemCallback<Notice> itemCallback) {
        super(itemCallback);
    }
}
