/*
 * Routes a View click to one action chosen by an integer kind fixed at construction. It uses two
 * untyped references, owner and payload, and each kind casts them to the types it expects. The
 * dialog kinds read the trimmed input and pass non-blank text to the dialog's callback or to an
 * event editor's spinner, then dismiss the AlertDialog held in payload. A kind whose owner or
 * payload has another type fails with ClassCastException on click.
 */
package app.ui.listeners;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SpinnerAdapter;

import androidx.appcompat.app.AlertDialog;

import app.background.work.DialogCallback;
import app.callbacks4.CallbackHolder;
import app.jalvirix.ContactNavigator;
import app.debug.listeners.DialogActionListener;
import app.dialogs.DialogCallbacks;
import app.dialogs.InputDialogFragment;
import app.dialogs.PickerListener;
import app.dialogs.TextInputDialog;
import app.dialogs.TextInputRadioDialog;
import app.cyvero.DocumentsCardFragment;
import app.domain.SuffixMatcher;
import analytics.AnalyticsHelper;

import listeners.EventEditorHolder;

import com.melrivex.SyteniaGameActivity;
import com.bravatix.activities.ActivityFinishListener;
import com.bravatix.adapters.StringListAdapter2;
import com.bravatix.adapters.homescreenv2.adapters.SearchResultViewHolder;
import com.bravatix.adapters.homescreenv2.adapters.SearchResultsAdapter;
import com.bravatix.adapters.homescreenv2.adapters.StringListAdapter;
import com.bravatix.debug.DebugViewActivity;
import com.bravatix.models.Event;
import com.bravatix.models.IContact;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.AppUtils2;
import ui.DialogUtils;
import net.BravaTix.R;

// Click listener shared by several screens; kind selects the behaviour for owner and payload.
public final class ClickDispatcher  implements View.OnClickListener {
    
    /**
     * Values 1 to 8 each select their own branch, and every other value, including 0, falls to the
     * documents-card report.
     */
    public final int kind;
    /**
     * Its type depends on kind: an AlertDialog to dismiss for kinds 2 to 4, a String for 5, 8 and
     * the default, an IContact for 6 and a Context for 7; kind 1 ignores it.
     */
    public final Object payload;
    /**
     * Cast according to kind; for kind 7 it holds the Intent rather than a screen.
     */
    public final Object owner;
    
    public ClickDispatcher(int kind, Object owner, Object payload)
    {
      this.kind= kind;
      this.owner= owner;
      this.payload= payload;
    }

    @Override
    public final void onClick(View view) {
        switch(kind) {
        case 1:
          {
            // A one-element array lets the confirm listener and the dialog callback share the same
            // mutable text slot, which a plain local String could not.
            String[] input = {""};
            DebugViewActivity activity = (DebugViewActivity) owner;
            DialogUtils.showSimpleInputDialog(DebugViewActivity.getActivityContext(activity), "Add dummy chats", null, "Enter no. of dummy chats to add", null, "Add", new DialogActionListener(0, this, input), activity.getString(R.string.doc_action_cancel), null, false, true, new DialogCallback(input, 9), R.style.AlertDialogTheme, true, true, false);
            return;
          }
        case 2:
          {
            TextInputDialog dialog = (TextInputDialog) owner;
            EditText inputField = dialog.inputField;
            if (inputField != null) {
              // Surrounding whitespace is dropped, so input of only spaces counts as blank and
              // reaches no callback.
              String inputText = inputField.getText().toString().trim();
              if (!AppUtils.isBlank(inputText)) {
                DialogCallbacks callbacks = dialog.callback;
                if (callbacks != null) {
                  callbacks.onText(inputText);
                }
              }
            }
            ((AlertDialog) payload).dismiss();
            return;
          }
        case 3:
          {
            TextInputRadioDialog dialog = (TextInputRadioDialog) owner;
            EditText inputField = dialog.inputField;
            if (inputField != null) {
              String inputText = inputField.getText().toString();
              int id = dialog.radioGroup.getCheckedRadioButtonId();
              // The checked button is stored on the dialog before the text is checked, so it is
              // updated even when the label is blank.
              dialog.selectedRadio = (RadioButton) dialog.rootView.findViewById(id);
              String label = inputText.trim();
              if (!AppUtils.isBlank(label)) {
                CallbackHolder spinnerHolder = dialog.spinnerHolder;
                if (spinnerHolder != null) {
                  String rbText = dialog.selectedRadio.getText().toString();
                  if (!AppUtils.isBlank(label)) {
                    EventEditorHolder holder = (EventEditorHolder) spinnerHolder.target;
                    SpinnerAdapter adapter = holder.spinner.getAdapter();
                    // The custom label is inserted before the last entry of the list
                    if (adapter instanceof StringListAdapter) {
                      StringListAdapter stringListAdapter = (StringListAdapter) adapter;
                      // For an adapter holding four entries this is 3: the label goes in at index
                      // 3, the former last entry moves to 4, and the spinner selects the new
                      // label.
                      int sizeLessOne = stringListAdapter.getCount() - 1;
                      ActivityFinishListener listener = (ActivityFinishListener) holder.listener;
                      if (listener != null) {
                        Event event = (Event) listener.event;
                        event.setLabel(label);
                        // The selected radio button's text wins; only when it yields null is the
                        // type derived from the label just set.
                        if (rbText != null) {
                          event.setEventType(rbText);
                        } else {
                          event.setEventType(event.getEventTypeFromLabel());
                        }
                      }
                      stringListAdapter.insertItem(sizeLessOne, label);
                      holder.spinner.setSelection(sizeLessOne);
                      holder.selectedValue = label;
                    }
                  }
                }
              }
            }
            ((AlertDialog) payload).dismiss();
            return;
          }
        case 4:
          {
            InputDialogFragment dialog = (InputDialogFragment) owner;
            EditText inputField = dialog.inputField;
            if (inputField != null) {
              String inputText = inputField.getText().toString().trim();
              if (!AppUtils.isBlank(inputText)) {
                PickerListener listener = dialog.callback;
                if (listener != null) {
                  // The dialog is passed back with the text so the listener can tell which input
                  // it came from.
                  listener.onPickerResult(dialog, inputText);
                }
              }
            }
            ((AlertDialog) payload).dismiss();
            return;
          }
        case 5:
          ((StringListAdapter2) owner).listener.onSelected((String) payload);
          return;
        case 6:
          {
            IContact contact = (IContact) payload;
            SearchResultsAdapter.loadContactAsync(contact, contact.getIcontact_id(), null);
            ContactNavigator.openContactSimple(((SearchResultViewHolder) owner).itemView.getContext(), contact, false);
            return;
          }
        case 7:
          // Here owner and payload are swapped relative to the screen-owned kinds: owner is the
          // Intent and payload the Context that starts it.
          try {
            ((Context) payload).startActivity((Intent)owner);
          }
          catch(ActivityNotFoundException e) {
            // Only a missing target activity is caught and logged, so the click then does nothing;
            // any other exception still propagates.
            Log.e("DeferredLifecycleHelper", "Failed to start resolution intent", e);
          }

          return;             
        case 8:
          {
            String score = (String) payload;
            SyteniaGameActivity activity = (SyteniaGameActivity) owner;
            SyteniaGameActivity.getAnalytics(activity);
            // The event is sent before sharing, so it is recorded even if both share attempts
            // fail.
            AnalyticsHelper.sendEvent("remember_that_game", "share_score_click_facebook", null, null);
            // Share through the Facebook app, falling back to the generic chooser
            try {
              AppUtils.shareToPackage(activity.context, activity.getString(R.string.game_share_score), score, "com.facebook.katana");
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.shareToPackage(activity.context, activity.getString(R.string.game_share_score), score, null);
            }
            return;
          }
        default:
          {
            // Reached for every kind not listed above, so a listener built with an unexpected kind
            // ends up here and casts owner to DocumentsCardFragment.
            DocumentsCardFragment fragment = (DocumentsCardFragment) owner;
            Context context = fragment.requireContext();
            DocumentsCardFragment.getAccountManager(fragment);
            SuffixMatcher matcher = new SuffixMatcher(1);
            AppUtils2.reportProblem(context, (String) payload, matcher, true, true, false, "doc_card");
            return;
          }
        }
    }

    // Overload taking the payload first; the flag only selects this constructor.
    public ClickDispatcher(Object payload, Object owner, boolean payloadFirst, int kind)
    {
      // The flag is not stored, so the result matches the three-argument constructor called with
      // the same kind, owner and payload.
      this.kind = kind;
      this.payload = payload;
      this.owner = owner;
    }

}
