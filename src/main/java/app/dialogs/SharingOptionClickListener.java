/*
 * Drives the sharing-options dialog: kinds 0 to 4 only check the matching radio button, and any
 * other kind applies the checked choice. Applying dismisses the dialog, checks the network, builds
 * a ChatCallDao from the dialog's contact, selection and target id, and then acts on the checked
 * mode, skipping the request when it equals the current mode. View and edit post a share JSON to
 * the endpoint chosen by the selection, basic and search go through ChatCallDao, and none asks for
 * confirmation first. Each acting path disables the dialog's action button beforehand.
 */
package app.dialogs;

import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentActivity;

import app.chatdata.ChatCallDao;
import ui.DialogUtils;
import app.sharing.SharingCallback;
import app.ui.listeners.DialogActionListener;
import com.google.gson.JsonObject;
import com.bravatix.R;
import com.bravatix.fragments.SharingFragment;
import com.bravatix.models.IContact;
import com.bravatix.restapi.BravaTixApiClient;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import java.util.HashSet;

public final class SharingOptionClickListener implements View.OnClickListener {
    public final int kind;
    public final SharingOptionsDialog dialog;

    public SharingOptionClickListener(SharingOptionsDialog bottomSheetDialog, int kind) {
        this.kind = kind;
        this.dialog = bottomSheetDialog;
    }

    @Override
    public final void onClick(View view) {
        SharingOptionsDialog sharingOptionsDialog = this.dialog;
        switch (this.kind) {
            // Row clicks only move the radio selection; nothing is sent until the apply kind runs.
            case 0:
                ((RadioButton) sharingOptionsDialog.sharingOptions.findViewById(R.id.rb_s_basic)).setChecked(true);
                return;
            case 1:
                ((RadioButton) sharingOptionsDialog.sharingOptions.findViewById(R.id.rb_search)).setChecked(true);
                return;
            case 2:
                ((RadioButton) sharingOptionsDialog.sharingOptions.findViewById(R.id.rb_view)).setChecked(true);
                return;
            case 3:
                ((RadioButton) sharingOptionsDialog.sharingOptions.findViewById(R.id.rb_edit)).setChecked(true);
                return;
            case 4:
                ((RadioButton) sharingOptionsDialog.sharingOptions.findViewById(R.id.rb_none)).setChecked(true);
                return;
            default:
                String currentShareMode = sharingOptionsDialog.sharingMode;
                int newSelectedSharingMode = sharingOptionsDialog.sharingOptions.getCheckedRadioButtonId();
                // The dialog closes before the network check, so going offline shows the message
                // with the options already gone.
                sharingOptionsDialog.alertDialog.dismiss();
                if (!DialogUtils.isNetworkAvailable(sharingOptionsDialog.activity)) {
                    DialogUtils.showMessage(sharingOptionsDialog.activity, 1, sharingOptionsDialog.getString(R.string.dlg_msg_check_network_connection));
                    return;
                }
                FragmentActivity activity = sharingOptionsDialog.activity;
                IContact contact = sharingOptionsDialog.contact;
                String sharingSelection = sharingOptionsDialog.sharingSelection;
                String sharingWithId = sharingOptionsDialog.sharingWithId;
                // One DAO is built here and shared by every branch below, including the
                // confirmation listener used for removal.
                ChatCallDao chatCallDao = new ChatCallDao(activity, contact, sharingSelection, sharingWithId, sharingOptionsDialog.deleteCallback, sharingOptionsDialog.adapter);
                switch (newSelectedSharingMode) {
                    case R.id.rb_edit:
                        // Choosing the mode already in effect returns without any request.
                        if (!"edit".equals(sharingOptionsDialog.sharingMode)) {
                            SharingOptionsDialog.disableAction(sharingOptionsDialog);
                            if (!DialogUtils.isNetworkAvailable(activity)) {
                                DialogUtils.showMessage(activity, 1, activity.getString(R.string.msg_no_internet));
                                return;
                            }
                            // SharingCallback kind 3 pairs with the edit request, while the view
                            // branch uses kind 2.
                            SharingCallback sharingCallback = new SharingCallback(chatCallDao, 3);
                            // The share JSON is built for a one-contact set with mode edit; the
                            // first argument is passed as null.
                            HashSet hashSet = new HashSet();
                            hashSet.add(contact);
                            JsonObject sharingJson = SharingFragment.buildShareJson(null, hashSet, "edit");
                            BravaTixApiClient bravaTixApiClient = (BravaTixApiClient) chatCallDao.client;
                            // The selection is compared ignoring case. "all" uses the share-all
                            // endpoint with no id, "tag" and "icontact" pass sharingWithId, and
                            // any other value is only logged, so for example "Tag" with id 42
                            // calls createSharingList with 42.
                            if (sharingSelection.equalsIgnoreCase("all")) {
                                bravaTixApiClient.createSharingAll(sharingJson, sharingCallback);
                                return;
                            } else if (sharingSelection.equalsIgnoreCase("tag")) {
                                bravaTixApiClient.createSharingList(sharingWithId, sharingJson, sharingCallback);
                                return;
                            } else if (sharingSelection.equalsIgnoreCase("icontact")) {
                                bravaTixApiClient.createSharingIContact(sharingWithId, sharingJson, sharingCallback);
                                return;
                            } else {
                                AppLogger.log("Invalid selection");
                                return;
                            }
                        }
                        // Reached when edit was already the current mode.
                        return;
                    case R.id.rb_s_basic:
                        if ("s_basic".equals(sharingOptionsDialog.sharingMode)) {
                            return;
                        }
                        // Basic and search have no network check here; the DAO call is made
                        // directly.
                        SharingOptionsDialog.disableAction(sharingOptionsDialog);
                        chatCallDao.shareBasicInfo();
                        return;
                    case R.id.rb_search:
                        if ("search".equals(sharingOptionsDialog.sharingMode)) {
                            return;
                        }
                        SharingOptionsDialog.disableAction(sharingOptionsDialog);
                        chatCallDao.shareSearchInfo();
                        return;
                    case R.id.rb_view:
                        if ("view".equals(sharingOptionsDialog.sharingMode)) {
                            return;
                        }
                        SharingOptionsDialog.disableAction(sharingOptionsDialog);
                        // The view path repeats the edit path's network check and request, using
                        // mode view and SharingCallback kind 2.
                        if (!DialogUtils.isNetworkAvailable(activity)) {
                            DialogUtils.showMessage(activity, 1, activity.getString(R.string.msg_no_internet));
                            return;
                        }
                        SharingCallback sharingCallback2 = new SharingCallback(chatCallDao, 2);
                        HashSet hashSet2 = new HashSet();
                        hashSet2.add(contact);
                        JsonObject sharingJson2 = SharingFragment.buildShareJson(null, hashSet2, "view");
                        BravaTixApiClient bravaTixApiClient2 = (BravaTixApiClient) chatCallDao.client;
                        if (sharingSelection.equalsIgnoreCase("all")) {
                            bravaTixApiClient2.createSharingAll(sharingJson2, sharingCallback2);
                            return;
                        } else if (sharingSelection.equalsIgnoreCase("tag")) {
                            bravaTixApiClient2.createSharingList(sharingWithId, sharingJson2, sharingCallback2);
                            return;
                        } else if (sharingSelection.equalsIgnoreCase("icontact")) {
                            bravaTixApiClient2.createSharingIContact(sharingWithId, sharingJson2, sharingCallback2);
                            return;
                        } else {
                            AppLogger.log("Invalid selection");
                            return;
                        }
                    case R.id.rb_none:
                        SharingOptionsDialog.disableAction(sharingOptionsDialog);
                        // Unlike the other modes, none has no same-mode check, so it prompts every
                        // time. The positive listener holds the DAO with kind 2, and the negative
                        // one holds this listener with kind 3.
                        AppUtils.showConfirmation(sharingOptionsDialog.activity, sharingOptionsDialog.activity.getString(R.string.dlg_rmv_sharing_with, sharingOptionsDialog.sharingName), new app.debug.listeners.DialogActionListener(2, this, chatCallDao), new DialogActionListener(this, 3));
                        return;
                    // Any other id, including -1 from getCheckedRadioButtonId when nothing is
                    // checked, leaves everything unchanged.
                    default:
                        return;
                }
        }
    }
}
