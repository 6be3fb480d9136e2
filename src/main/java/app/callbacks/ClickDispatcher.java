/*
 * Turns one View.OnClickListener class into many separate click handlers. The constructor stores a
 * host object and an integer kind, and onClick switches on kind, casts the host to the type that
 * branch expects, and acts on it. Branches start or finish activities, show or dismiss dialogs,
 * send analytics events, update adapter or view state, or queue network calls. Some branches hand
 * this dispatcher to other callback objects (TaskRunnable, AppCallbackHandler, CallbackHandler)
 * along with their own codes. Both fields are final, so a dispatcher keeps the same host and
 * branch for its whole life.
 */
package app.callbacks;


import app.dialogs.MessageDialog;
import app.dialogs.TextInputDialog;
import app.dialogs.TagSelectionDialog;
import app.education.BaseEducationActivity;
import analytics.AnalyticsHelper;
import app.media.upstream.TaskRunnable;
import app.login2.AccountLoginFragment;
import app.login2.RegisterNewUserFragment;
import app.intouch.core.AppCallbackHandler;
import app.cards2.PaymentRequestCard;
import app.cards2.PnrStatusCard;
import app.cards2.MultiCallbackAdapter;
import app.cards2.CallbackAdapter;
import app.location.CallbackHandler;
import app.network.ApiClientManager;
import app.support2.ObfuscationHelpers;
import app.pager.PlankContainerLayout;
import app.debug.listeners.DialogActionListener;
import app.contactlist.ContactsPickerSection;
import ui.DialogUtils;

import com.melrivex.SyteniaGameActivity;
import com.bravatix.R;
import com.bravatix.activities.HomeScreenV2;
import com.bravatix.activities.UpgradePlans;
import com.bravatix.adapters.ButtonViewHolder;
import com.bravatix.adapters.SidePaneAdapter;
import com.bravatix.adapters.PnrStatusAdapter;
import com.bravatix.adapters.ContactInfoAdapter;
import com.bravatix.adapters.ItemViewHolder2;
import com.bravatix.adapters.ContactViewHolder4;
import com.bravatix.adapters.InputFieldViewHolder;
import com.bravatix.adapters.SpaceHeaderViewHolder;
import com.bravatix.adapters.homescreenv2.adapters.SearchResultsAdapter;
import com.bravatix.cardfragments.basecard.BaseCardFragment;
import com.bravatix.fragments.ExportContactsCallback;
import com.bravatix.fragments.ContactsListFragment2;
import com.bravatix.models.Phone;
import com.bravatix.notifications.RejectIntermediary;
import com.bravatix.restapi2.BravaTixApiClient2;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;
import com.bravatix.utils.AppLogger;
import com.lansanor.contextrogameeducation.SyteniaGameEducationActivity;


import net.eltavik.otheractivities.CommonWebViewActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.InputType;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

/**
 * Routes clicks for many unrelated screens through one listener. kind picks the branch and fixes
 * the type target must have. A mismatched pair fails with ClassCastException on the first click.
 * A kind without a branch does nothing.
 */
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Its runtime type must match what the branch for kind casts it to. For example, kind 20 needs
     * an InputFieldViewHolder, while kind 4 never reads it.
     */
    public final Object target;
    /**
     * Handled values are 1 to 7 and 16 to 28. Any other value, such as 8 to 15, matches no case,
     * so the click is ignored.
     */
    public final int kind;

    public ClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 1:
                BaseEducationActivity ed = (BaseEducationActivity) target;
                AnalyticsHelper.sendEvent("user_education", "education_quit_click", null, null);
                // The quit event is sent first. If the screen supplies its own nextClickListener,
                // the same view is forwarded to it. Otherwise the screen opens HomeScreenV2 and
                // closes itself.
                View.OnClickListener listener = ed.nextClickListener;
                if (listener != null) {
                    listener.onClick(view);
                } else {
                    Activity activity = BaseEducationActivity.getActivity(ed);
                    Intent intent = new Intent(activity, HomeScreenV2.class);
                    ed.startActivity(intent);
                    // The result is set before finish() so the caller receives RESULT_OK.
                    BaseEducationActivity.getActivity(ed).setResult(Activity.RESULT_OK);
                    ed.finish();
                }
                return;
            case 2:
                SyteniaGameEducationActivity act = (SyteniaGameEducationActivity) target;
                AnalyticsHelper.sendEvent("edu_remember_everyone", "click_cross", null, null);
                String startGameSource = act.startGameSource;
                // Calling equals on the literal avoids a NullPointerException when startGameSource
                // is null. Null, like any value other than "game", takes the home path.
                if ("game".equals(startGameSource)) {
                    Activity gameContext = SyteniaGameEducationActivity.getActivity(act);
                    Intent intent = new Intent(gameContext, SyteniaGameActivity.class);
                    // This path does not finish the education activity, so it stays on the back
                    // stack beneath the game.
                    gameContext.startActivity(intent);
                } else {
                    // AsyncTask.execute runs the TaskRunnable (code 2) off the UI thread. Nothing
                    // waits for it before the activity finishes.
                    AsyncTask.execute(new TaskRunnable(this, 2));
                    Intent intent = new Intent(SyteniaGameEducationActivity.getHostActivity(act), HomeScreenV2.class);
                    act.startActivity(intent);
                    act.finish();
                }
                return;
            case 3:
                TagSelectionDialog dialog = (TagSelectionDialog) target;
                String tag = "add_tag";
                // Looking the dialog up by the "add_tag" tag keeps repeated taps from stacking
                // input dialogs. A new one is shown only when none is registered in the child
                // fragment manager.
                TextInputDialog tagDialog = (TextInputDialog) dialog.getChildFragmentManager().findFragmentByTag(tag);
                if (tagDialog == null) {
                    TextInputDialog newDialog = new TextInputDialog();
                    newDialog.addInputFlag(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                    // The new dialog reports through the selection dialog's own actionListener, so
                    // entered text reaches the same listener as the rest of that dialog.
                    newDialog.callback = dialog.actionListener;
                    newDialog.message = dialog.getString(R.string.contacts_lists_new);
                    // Because it is not cancelable, a back press or an outside touch does not
                    // close it.
                    newDialog.setCancelable(false);
                    newDialog.show(dialog.getChildFragmentManager(), tag);
                }
                return;
            case 4:
                // Only an analytics event is sent. target is never cast here, so any object works.
                AnalyticsHelper.sendEvent("card_share_dialog", "qr_code_tap", null, null);
                return;
            case 5:
                MessageDialog self10 = (MessageDialog) target;
                // With no callback set, the click does nothing and the dialog stays open.
                if (self10.callback != null) {
                    // The dialog is dismissed before onComplete, so the callback runs with the
                    // dialog already closing.
                    self10.getDialog().dismiss();
                    self10.callback.onComplete();
                }
                return;
            case 6:
                ((AccountLoginFragment) target).onReady();
                return;
            case 7:
                RegisterNewUserFragment self12 = (RegisterNewUserFragment) target;
                // The submit button is disabled before any branch runs, and nothing in this method
                // re-enables it.
                AppUtils.disableButton(self12.submitButton);
                AnalyticsHelper.sendEvent("pbauth_register_and_login", "btn_get_in", null, null);
                // This handler (code 15) is passed on only in the branch where contact sync is not
                // allowed.
                AppCallbackHandler cb1 = new AppCallbackHandler(this, 15);
                if (self12.contactSyncAllowed) {
                    Context ctx = self12.getContext();
                    // A null context, as when the fragment is detached, counts as lacking the
                    // contact permissions.
                    boolean hasPermissions = ctx != null && AppUtils2.hasPermissions(ctx, AppUtils2.contactPermissions);
                    if (hasPermissions) {
                        self12.retryAfterPermissions();
                    } else {
                        self12.requestRequiredPermissions(self12.getContext(), self12.getActivity());
                    }
                } else {
                    self12.showAlert(cb1);
                }
                return;
            case 16:
                // One CallbackHandler, built with this dispatcher and code 1, fills both callback
                // positions of getUserContact for the holder's mySpaceKey.
                CallbackHandler self18 = new CallbackHandler(this, 1);
                ObfuscationHelpers.getUserContactDataCache().getUserContact(
                        ((SpaceHeaderViewHolder) target).mySpaceKey, self18, self18, false);
                return;
            case 17:
                ContactViewHolder4 holder = (ContactViewHolder4) target;
                ExportContactsCallback exportCallback = holder.adapter.selectionListener;
                View itemView = holder.itemView;
                // The position is read at click time rather than bind time, so it reflects moves
                // made since the row was bound.
                int adapterPosition = holder.getAdapterPosition();
                ContactsListFragment2 fragment = exportCallback.fragment;
                // In action mode a click toggles the row's selection, keyed by position and the
                // row's tag. Rows whose tag is not a String are skipped. Outside action mode the
                // click opens the item.
                if (fragment.actionMode != null) {
                    Object rowTag = itemView.getTag();
                    if (rowTag instanceof String) {
                        fragment.toggleItemSelection(adapterPosition, (String) rowTag);
                    }
                } else {
                    fragment.onItemClicked(itemView);
                }
                return;
            case 18:
                ((ItemViewHolder2) target).adapter.notifyItemRemoved(0);
                return;
            case 19:
                SidePaneAdapter self20 = (SidePaneAdapter) target;
                // A click is forwarded only when a host fragment is set and the clicked view's id
                // is nav_contact_info.
                if (self20.hostFragment != null && view.getId() == R.id.nav_contact_info) {
                    self20.hostFragment.onClick(view);
                }
                return;
            case 20:
                InputFieldViewHolder self21 = (InputFieldViewHolder) target;

                // Connectivity is checked first, so an offline user sees the offline toast even
                // when the input is also invalid.
                if (DialogUtils.isNetworkAvailable(self21.owner.context)) {
                    String inputText = self21.inputField.getText().toString();
                    // The input must be exactly 10 characters long and pass the blank check. A
                    // 9-character entry, for example, shows the pnr_invalid toast.
                    if (!AppUtils.isBlank(inputText) && inputText.length() == 10) {
                        PnrStatusAdapter pnrAdapter = self21.owner;
                        // The card is reached through the adapter's callback target. Its own
                        // pnrAdapter is switched to loading and refreshed before the request is
                        // queued.
                        PnrStatusCard pnrCard = (PnrStatusCard) pnrAdapter.callback.getTarget();

                        PnrStatusAdapter adapterCard = pnrCard.pnrAdapter;
                        adapterCard.loading = true;
                        adapterCard.notifyDataSetChanged();

                        BravaTixApiClient2 apiClient = ApiClientManager.getShortInstance().apiClient;
                        // enqueue runs the call asynchronously. Its outcome goes to a
                        // CallbackAdapter with code 1 on the same card.
                        apiClient.getPnrStatus(inputText, false).enqueue((retrofit2.Callback) new CallbackAdapter(pnrCard, 1));
                    } else {
                        Context ctx = self21.owner.context;
                        DialogUtils.showToast(ctx, Toast.LENGTH_LONG, ctx.getString(R.string.pnr_invalid));
                    }
                } else {
                    Context ctx = self21.owner.context;
                    DialogUtils.showToast(ctx, Toast.LENGTH_LONG, ctx.getString(R.string.msg_you_are_offline));
                }

                return;
            case 21:
                // The uid comes from the clicked view's tag, not from target. A tag that is not a
                // String throws ClassCastException here.
                String self22 = (String) view.getTag();
                if (AppUtils.isBlank(self22)) {
                    AppLogger.logError("Object uid to be deleted is null");
                } else {
                    CallbackAdapter presenter = ((ContactInfoAdapter) target).addClickListener;
                    // Without an addClickListener, nothing happens. Deletion is deferred to the
                    // positive button, whose DialogActionListener (code 6) carries the plank and
                    // the uid.
                    if (presenter != null) {
                        PlankContainerLayout plank = (PlankContainerLayout) presenter.target;
                        AlertDialog.Builder builder = new AlertDialog.Builder(plank.context);
                        // The dialog is not cancelable, so it closes only through OK or Cancel.
                        // Cancel has a null listener and just dismisses the dialog.
                        builder.setCancelable(false);
                        builder.setTitle(R.string.title_are_you_sure);
                        builder.setMessage(R.string.contact_entry_delete_confirm);
                        builder.setPositiveButton(plank.context.getString(R.string.OK).toUpperCase(), new DialogActionListener(6, plank, self22));
                        builder.setNegativeButton(plank.context.getString(R.string.doc_action_cancel).toUpperCase(), null);
                        builder.show();
                    }
                }
                return;
            case 22:
                MultiCallbackAdapter multiAdapter = ((ButtonViewHolder) target).adapter.paymentCallbacks;
                PaymentRequestCard paymentCard = (PaymentRequestCard) multiAdapter.target;
                // These steps hide the transaction list and show the empty view, then flip the
                // ViewFlipper to its second child (index 1).
                paymentCard.mTransactionList.setVisibility(View.GONE);
                paymentCard.mEmptyView.setVisibility(View.VISIBLE);
                paymentCard.mViewFlipper.setDisplayedChild(1);
                return;
            case 23:
                ((SearchResultsAdapter) target).showPermissionDialog();
                return;
            case 24:
                // The settings screen is opened from the card fragment's stored mActivity, not
                // from the clicked view's context.
                AppUtils.showSettings(((BaseCardFragment) target).mActivity);
                return;
            case 25:
                ((Activity) target).finish();
                return;
            case 26:
                RejectIntermediary self28 = (RejectIntermediary) target;
                AnalyticsHelper.sendEvent("connection_reject_dialog", "cancel_tap", null, null);
                // RESULT_CANCELED is set before finish() so the caller receives it.
                self28.setResult(Activity.RESULT_CANCELED);
                self28.finish();
                return;
            case 27:
                CommonWebViewActivity activity = (CommonWebViewActivity) target;
                // The empty state is hidden and its model cleared before the reload, so the web
                // view is visible while the page loads again.
                activity.emptyViewContainer.setVisibility(View.GONE);
                activity.emptyViewModel = null;
                activity.webView.reload();
                return;
            case 28:
                ((ContactsPickerSection) target).openPicker();
                return;
        }
    }
}
