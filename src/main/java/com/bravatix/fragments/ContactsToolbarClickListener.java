/*
 * Click handler for the contact list, with mode picking the action. Mode 0 logs a sort click to
 * analytics, then builds and shows a single-choice sort dialog whose custom title is a toolbar
 * carrying one icon item that reflects the current sort order. The builder and the shown dialog
 * are both kept on the fragment. Any other mode forwards the clicked view's id to the fragment's
 * section listener.
 */
package com.bravatix.fragments;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import analytics.AnalyticsHelper;

import com.bravatix.utils.AppLogger;
import android.view.MenuItem;

public final class ContactsToolbarClickListener implements View.OnClickListener {
    public final int mode;
    public final ContactListFragment2 fragment;

    public ContactsToolbarClickListener(ContactListFragment2 fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        ContactListFragment2 _this = this.fragment;
        switch (mode) {
            case 0:
                String TAG = AppLogger.TAG;
                AnalyticsHelper.sendEvent("base_contacts_list", "sort_click", null, null);

                _this.alertDialogBuilder = new AlertDialog.Builder(_this.mActivity, R.style.AlertDialogTheme);
                // The checked row is the fragment's sortBy index, and picking a row is handled by
                // searchPanelListener, not here.
                _this.alertDialogBuilder.setSingleChoiceItems(R.array.contact_sort_options, _this.sortBy, _this.searchPanelListener);

                int layoutId = R.layout.dialog_sort_title;
                View inflate = _this.mActivity.getLayoutInflater().inflate(layoutId, null);
                if (inflate != null) {
                    Toolbar toolbar = (Toolbar) inflate.findViewById(R.id.toolbar);
                    if (toolbar != null) {
                        toolbar.setTitle(R.string.sort_by_title);
                        toolbar.setTitleTextColor(ContextCompat.getColor(_this.mActivity, R.color.sort_dialog_title));
                        // The item has id 99 and no title; it is kept on the fragment as menuItem,
                        // and taps on it reach fastScrollerListener.
                        _this.menuItem = toolbar.getMenu().add(0, 99, 0, null);
                        // SHOW_AS_ACTION_ALWAYS keeps the icon on the title bar.
                        _this.menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        // A sortOrder of 0 picks the ascending icon and 1 picks the descending
                        // one; any other value falls back to ascending.
                        _this.menuItem.setIcon(_this.sortOrder == 0 ? _this.getResources().getDrawable(R.drawable.ic_sort_order_asc) :
                                _this.sortOrder == 1 ? _this.getResources().getDrawable(R.drawable.ic_sort_order_desc) :
                                        _this.getResources().getDrawable(R.drawable.ic_sort_order_asc));

                        toolbar.setOnMenuItemClickListener(_this.fastScrollerListener);
                        toolbar.setBackgroundColor(_this.getResources().getColor(R.color.doc_refresh_color));
                    }
                }
                _this.alertDialogBuilder.setCustomTitle(inflate);

                _this.alertDialog = _this.alertDialogBuilder.show();
                break;
            default:
                OnIndexChangedListener onIndexChangedListener = _this.sectionListener;
                // Nothing happens when no section listener is set or the view is null.
                if (onIndexChangedListener != null && view != null) {
                    onIndexChangedListener.onIndexChanged(view.getId());
                    break;
                }
                break;
        }

    }
}
