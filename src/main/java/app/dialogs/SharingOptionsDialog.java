/*
 * Shows a sharing-mode picker for one sharing target. It reads the selection type, target id,
 * current mode and display name from the arguments and fetches an adapter from CacheManager. Each
 * option row and the apply button get a SharingOptionClickListener with their own kind, and the
 * view and edit rows appear only when their feature flag is on and the selection is not all. The
 * current mode preselects its radio button. disableAction and updateSharingMode turn the action
 * button off and back on around a change, and the latter also writes the new mode into the list
 * adapter at position.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.attachment.ProxyHandler;
import features.FeatureFlags;
import app.libraries.ElementDispatcher;
import com.bravatix.R;
import com.bravatix.adapters.PresenterHolder;
import com.bravatix.adapters.ShareWithAdapter;
import com.bravatix.adapters.SharingOptionsClickListener;
import com.bravatix.models.IContact;
import com.bravatix.models.ShareWith;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.CacheManager;

public class SharingOptionsDialog extends BaseDialogFragment {
    public String sharingSelection;
    public String sharingWithId;
    public String sharingMode;
    public String sharingName;
    public IContact contact;
    /**
     * Supplies the list row listener whose ShareWithAdapter receives the new mode; when it is
     * null, updateSharingMode leaves the list unchanged.
     */
    public ProxyHandler adapterHolder;
    public PresenterHolder adapter;
    public AlertDialog alertDialog;
    /**
     * Index into the adapter's shareModes that updateSharingMode overwrites; it must be valid for
     * that list, or set throws.
     */
    public int position;
    /**
     * Listener that updateSharingMode puts back on actionButton after disableAction removed it.
     */
    public View.OnClickListener actionClickListener;
    public TextView actionButton;

    public RadioGroup sharingOptions;

    /**
     * Created in the constructor with kind 13 and passed to each ChatCallDao the click listener
     * builds.
     */
    public final ElementDispatcher deleteCallback;

    public SharingOptionsDialog() {
        deleteCallback = new ElementDispatcher(this, 13);
    }

    // Makes the action button inactive while a sharing change is in progress
    public static void disableAction(SharingOptionsDialog dialog) {
        TextView actionButton = dialog.actionButton;
        if (actionButton != null) {
            actionButton.setEnabled(false);
            // The click listener is removed as well, so actionClickListener must be kept in order
            // to restore it later.
            dialog.actionButton.setClickable(false);
            dialog.actionButton.setOnClickListener(null);
        }
    }

    // Reactivates the action button and stores the new mode in the list adapter
    public static void updateSharingMode(SharingOptionsDialog dialog, String mode) {
        TextView actionButton = dialog.actionButton;
        if (actionButton != null) {
            actionButton.setEnabled(true);
            dialog.actionButton.setClickable(true);
            dialog.actionButton.setOnClickListener(dialog.actionClickListener);
            // A blank mode still re-enables the button but keeps its current label.
            if (!AppUtils.isBlank(mode)) {
                dialog.actionButton.setText(ShareWith.getUserReadableMode(dialog.activity, mode));
            }
        }
        ProxyHandler adapterHolder = dialog.adapterHolder;
        if (adapterHolder != null) {
            int position = dialog.position;
            // Both casts require the holder's target to be a SharingOptionsClickListener wrapping
            // a ShareWithAdapter; anything else throws ClassCastException. The row at position
            // takes the new mode, and the whole list is redrawn.
            SharingOptionsClickListener rowListener = (SharingOptionsClickListener) adapterHolder.getTarget();
            ((ShareWithAdapter) rowListener.target).shareModes.set(position, mode);
            ((ShareWithAdapter) rowListener.target).notifyDataSetChanged();
        }
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_sharing_options_alt, null);
        final Bundle bundle = getArguments();
        // getArguments must return a bundle here; without one this throws before any view is
        // bound.
        sharingSelection = bundle.getString("SharingOptionsDialog:sharingSelection");
        sharingWithId = bundle.getString("SharingOptionsDialog:sharingWithId");
        sharingMode = bundle.getString("SharingOptionsDialog:sharingMode");
        sharingName = bundle.getString("SharingOptionsDialog:sharingName");

        try {
            // The string under this key looks up a cached PresenterHolder; a failed lookup or cast
            // is printed and leaves adapter null.
            String deleteCallbackKey = bundle.getString("SharingOptionsDialog:deleteSharinCallback");
            adapter = (PresenterHolder) CacheManager.getInstance().get(deleteCallbackKey, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Intouch_Dialog);

        sharingOptions = view.findViewById(R.id.sharing_options);

        /*
        Shareable Basic
         */
        try {
            // Each binding sits in its own try block, so a view missing from the layout skips only
            // that row.
            view.findViewById(R.id.button_sharing_option_basic).setOnClickListener(new SharingOptionClickListener(this, 0));
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        /*
        Shareable Search
         */
        try {
            view.findViewById(R.id.button_sharing_option_search).setOnClickListener(new SharingOptionClickListener(this, 1));
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        /*
        Shareable View
         */
        try {
            View readOnlyButton = view.findViewById(R.id.button_sharing_option_readonly);

            FeatureFlags featureFlags = FeatureFlags.getInstance();
            // Read-only sharing needs the feature flag and a selection other than all; otherwise
            // both its radio button and its row are hidden.
            if (featureFlags.isEnabled("feature_share_readonly") && !"all".equals(sharingSelection)) {
                readOnlyButton.setOnClickListener(new SharingOptionClickListener(this, 2));
            } else {
                AppLogger.log("do not have permission to share contact in view mode");
                sharingOptions.findViewById(R.id.rb_view).setVisibility(View.GONE);
                readOnlyButton.setVisibility(View.GONE);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        /*
        Shareable Edit
         */
        try {
            View readWriteButton = view.findViewById(R.id.button_sharing_option_readwrite);

            FeatureFlags featureFlags = FeatureFlags.getInstance();
            if (featureFlags.isEnabled("feature_share_readwrite") && !"all".equals(sharingSelection)) {
                // Edit's radio button and row are made visible explicitly, so their visibility
                // does not depend on the layout's default.
                sharingOptions.findViewById(R.id.rb_edit).setVisibility(View.VISIBLE);
                readWriteButton.setVisibility(View.VISIBLE);
                readWriteButton.setOnClickListener(new SharingOptionClickListener(this, 3));
            } else {
                AppLogger.log("do not have permission to share contact in read-write mode");
                sharingOptions.findViewById(R.id.rb_edit).setVisibility(View.GONE);
                readWriteButton.setVisibility(View.GONE);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        /*
        Remove share
         */
        try {
            view.findViewById(R.id.button_sharing_option_none).setOnClickListener(new SharingOptionClickListener(this, 4));
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        /*
        Apply the selected option
         */
        try {
            // Kind 5 falls to the listener's default branch, which dismisses the dialog and sends
            // the checked mode.
            view.findViewById(R.id.button_cancel).setOnClickListener(new SharingOptionClickListener(this, 5));
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        builder.setView(view);


        // sharingMode must not be null, because a switch on a null String throws; any value other
        // than the four cases leaves nothing checked.
        switch (sharingMode) {
            case "s_basic":
                sharingOptions.check(R.id.rb_s_basic);
                break;
            case "search":
                sharingOptions.check(R.id.rb_search);
                break;
            case "view":
                sharingOptions.check(R.id.rb_view);
                break;
            case "edit":
                sharingOptions.check(R.id.rb_edit);
                break;
        }

        // Create the AlertDialog object and return it
        alertDialog = builder.create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelable lets a back press close the dialog without applying anything.
        alertDialog.setCancelable(true);
        return alertDialog;
    }
}
