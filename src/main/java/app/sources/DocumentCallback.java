package app.sources;

import app.cardlist.CardListItem;

import com.bravatix.models.EmptyViewModel;

import java.util.ArrayList;

/**
 * Receives what a source fetched for a section: its rows, an empty state, or no rows.
 */
public interface DocumentCallback {
    void showEmptyView(EmptyViewModel model);

    void updateSection(int section, ArrayList<CardListItem> items, boolean complete, boolean replace);

    void resetSection(int section);
}
