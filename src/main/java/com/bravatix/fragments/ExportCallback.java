/*
 * Serves as a Retrofit callback for two kinds of request and as a dialog callback for SMS text,
 * all tied to one contact list fragment. The type fixed at construction selects the branch: 0
 * handles an export request, and any other value handles the list of export formats, which is
 * offered as a pick list. showPopupMenu builds the side-pane options menu for a row and records
 * the chosen list's id in fragment.tagId; onText later reads that id when it starts the SMS
 * service.
 */
package com.bravatix.fragments;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import app.dialogs.DialogCallbacks;

import com.bravatix.adapters.SidePaneViewHolder;
import com.bravatix.models.ApiError;
import com.bravatix.models.ExportContact;
import com.bravatix.models.SidePaneItem;
import com.bravatix.services.SmsSenderService;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import ui.DialogUtils;

import java.util.List;

import net.BravaTix.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for export requests and for the list of export formats, which is shown for selection.
 * Also shows the side pane options menu and sends the SMS text entered in a dialog.
 */
public final class ExportCallback implements Callback, DialogCallbacks {
    /**
     * 0 means an export request; every other value is treated as the export-format list request.
     */
    public final int type;
    public final ContactListFragment fragment;

    public ExportCallback(ContactListFragment fragment, int type){
        this.type = type;
        this.fragment = fragment;
    }

    /**
     * Acts only on the panel_options view whose tag is a SidePaneViewHolder. Row type 0 gets the
     * default menu, row type 4 gets the list menu, and any other row type returns without showing
     * anything. Feature flags then decide which items are visible.
     */
    public void showPopupMenu(View view){

        if(view.getId() != R.id.panel_options){
            return;
        }

        final int tag = ContactListFragment.toggleCount;
        final ContactListFragment fragment = this.fragment;

        final Object t = view.getTag();
        final SidePaneViewHolder holder = (t instanceof SidePaneViewHolder) ? (SidePaneViewHolder) t : null;
        if ( holder == null ) {
            AppLogger.logError("navPanelViewHolder is null");
            return;
        }

        PopupMenu popup = new PopupMenu(fragment.mActivity, view);

        //Creating the instance of PopupMenu
        Menu popupMenu = popup.getMenu();

        //inflating menu from xml resource
        MenuInflater inflater = popup.getMenuInflater();

        switch (holder.rowType) {

            case 0: {
                String logTag = AppLogger.TAG;
                inflater.inflate(R.menu.nav_panel_default_option, popup.getMenu());
                popup.setOnMenuItemClickListener(new ContactListMenuListener(fragment));

                MenuItem itemShareAll2= popupMenu.findItem(R.id.menu_share_all_contacts);
                // Share-all on the default row is gated by its own flag, separate from the one
                // used for list rows.
                boolean isEnabledShareAllContacts = fragment.featureFlags.isEnabled("contacts_share_all");

                itemShareAll2.setVisible(isEnabledShareAllContacts);
                break;
            }


            case 4: {

                String logTag = AppLogger.TAG;
                inflater.inflate(R.menu.nav_panel_list_options, popup.getMenu());

                Object tag2 = view.getTag();
                final SidePaneViewHolder selectedViewHolder = (tag2 instanceof SidePaneViewHolder) ? (SidePaneViewHolder) tag2 : null;
                if ( selectedViewHolder == null ) {
                    AppLogger.logError("navPanelViewHolder is null");
                } else {
                    final SidePaneItem item = selectedViewHolder.item;
                    final String listUid = item.getId();
                    final int position = selectedViewHolder.position;
                    String name = item.getTitle();

                    // With an empty list id, the popup still shows but has no click listener, and
                    // tagId keeps its previous value.
                    if ( TextUtils.isEmpty(listUid)) {
                        AppLogger.logError("Selected listUid is null.");
                    } else {
                        // Stored on the fragment so a later onText call sends the SMS for this
                        // list.
                        fragment.tagId = listUid;
                        popup.setOnMenuItemClickListener(new SidePaneTagMenuListener(fragment,listUid,name,item,position));
                    }
                }

                MenuItem itemShareAll= popupMenu.findItem(R.id.menu_share_all_contacts);
                boolean isEnabledShareAllContacts2 = fragment.featureFlags.isEnabled("contacts_share_tags_and_individuals");

                itemShareAll.setVisible(isEnabledShareAllContacts2);

                MenuItem itemSmsForTag= popupMenu.findItem(R.id.menu_smsoption);
                boolean isEnabledSmsForTag = fragment.featureFlags.isEnabled("contacts_share_tags_and_individuals");

                itemSmsForTag.setVisible(isEnabledSmsForTag);

                break;
            }

            default: {
                String logTag = AppLogger.TAG;
                return;
            }

        }

        // Reached only for row types 0 and 4, so both menus must contain this item for findItem to
        // return it.
        MenuItem itemExport= popupMenu.findItem(R.id.menu_export_contacts);
        boolean isEnabledExportContacts = fragment.featureFlags.isEnabled("contacts_export");
        itemExport.setVisible(isEnabledExportContacts);

        //displaying the popup
        popup.show();

    }

    /**
     * UI work runs only while the fragment is added, because both branches need its activity or
     * view. Type 0 reports the failure in a dialog; the format list reports it in a snackbar.
     */
    @Override
    public void onFailure(Call invoked, Throwable failure) {
        switch (type){
            case 0: {
                ContactListFragment fragment = this.fragment;
                if(fragment.isAdded()){
                    DialogUtils.dismissProgress();
                    ApiError apiError = new ApiError(failure);
                    DialogUtils.showMessage(fragment.mActivity, null, apiError.getMessage(), null);
                    AppLogger.logError("RequestExport: Resp(2): " + apiError.getMessage());
                }
                break;
            }
            default: {
                Fragment fragment = this.fragment;
                if (fragment.isAdded()) {
                    DialogUtils.dismissProgress();
                    ApiError apiError = new ApiError(failure);
                    AppUtils.showSnackbar(fragment.getView(), apiError.getMessage());
                    AppLogger.logError("AvailableFormats: Resp(2): " + apiError.getMessage());
                }
                break;
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(Call invoked, Response response) {
        ContactListFragment fragment = this.fragment;
        switch (type) {
            case 0: {
                if (fragment.isAdded()) {
                    DialogUtils.dismissProgress();
                    if (!response.isSuccessful()) {
                        ApiError apiError = new ApiError(response);
                        DialogUtils.showMessage(fragment.mActivity, null, apiError.getMessage(), null);
                        AppLogger.logError("RequestExport: Resp(1): " + apiError.getMessage());
                    } else {
                        DialogUtils.showMessage(fragment.mActivity, null, fragment.mActivity.getString(R.string.export_req_msg), null);
                    }
                }
                break;
            }
            default: {
                if (fragment.isAdded()) {
                    DialogUtils.dismissProgress();
                    if (!response.isSuccessful()) {
                        DialogUtils.dismissProgress();
                        ApiError apiError = new ApiError(response);
                        AppUtils.showSnackbar(fragment.getView(), apiError.getMessage());
                        AppLogger.logError("AvailableFormats: Resp(1): " + apiError.getMessage());
                    } else if (response.body() != null) {
                        List<ExportContact> exportContacts = (List<ExportContact>) response.body();
                        exportContacts.size();
                        int filterType = fragment.filterType;
                        String logTag = AppLogger.TAG;

                        // An empty format list ends here with no dialog, and the progress dialog
                        // has already been dismissed.
                        if (exportContacts == null || exportContacts.size() == 0) {
                            return;
                        }
                        // Row i of the dialog shows the description of exportContacts.get(i), so
                        // the handler can map a tapped index back to its format. Example: two
                        // formats give a two-row list, and tapping the second row selects index 1.
                        CharSequence[] items = new CharSequence[exportContacts.size()];
                        for (int i = 0; i < exportContacts.size(); i++) {
                            items[i] = exportContacts.get(i).getDesc();
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.mActivity, R.style.AlertDialogTheme);
                        builder.setItems(items, new DialogClickHandler(fragment, exportContacts, 0));
                        builder.show();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onCancelled() {}

    @Override
    public void onDone(){}



    /**
     * Blank or whitespace-only text is ignored: "   " trims to empty and returns. Otherwise the
     * SMS service gets the message and the tagId last stored by showPopupMenu.
     */
    @Override
    public void onText(String msg) {

        if(TextUtils.isEmpty(msg) || TextUtils.isEmpty(msg.trim())) return;
        ContactListFragment contactsFragment = this.fragment;
        String tagId = contactsFragment.tagId;

        Intent msgIntent = new Intent(contactsFragment.mActivity, SmsSenderService.class);
        msgIntent.putExtra("com.bravatix.intent.extras.sms_message", msg);
        msgIntent.putExtra("com.bravatix.intent.extras.tag_id", tagId);
        contactsFragment.mActivity.startService(msgIntent);
    }

}
