/*
 * Shared dialog button handler whose action code selects both the operation and how the untyped
 * owner and payload fields are cast. Code 0 validates a count and starts a dummy-data thread, and
 * 1 switches the backend domain. Code 2 unshares a contact, 3 opens the store listing and records
 * a do-not-show flag, 4 cancels a payment, and 5 validates an email and requests a password reset.
 * Any other code adds a tag to a layout. An owner or payload of the wrong type for the chosen code
 * throws ClassCastException at the cast.
 */
package app.debug.listeners;

import app.auth.LoginManager;
import app.network.ApiClientFactory;
import app.chatdata.ChatCallDao;
import ui.DialogUtils;
import app.dispatch6.CallbackDispatcher;
import app.network.ApiClientManager;
import app.network.ApiClientFactory;
import app.pager.CropListener;
import app.pager.PlankContainerLayout;
import app.dialogs.SharingOptionClickListener;
import app.dialogs.SharingOptionsDialog;
import schedulers.RxSchedulers;
import mainthread.MainThreadScheduler;

import api.ApiClient;

import com.bravatix.adapters.PaymentOptionsAdapter;
import com.bravatix.debug.DebugViewActivity;
import com.bravatix.chat.chatfragment.ChatFragmentAction;
import com.bravatix.models.PaymentTransaction;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import com.google.gson.JsonObject;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatDialog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.BravaTix.R;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int action;
    /**
     * Typed only as Object; each branch casts it to what that action expects, so callers must pair
     * each action code with matching objects.
     */
    public final Object owner;
    public final Object payload;

    public DialogActionListener(int action , Object owner , Object payload) {
        this.action = action;

        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface , int i) {
        boolean matches = false;
        Object payload = this.payload;
        Object owner = this.owner;
        switch(this.action) {
        case 0: {
            // The payload is an array whose first element holds the text the user entered.
            String[] values = (String[]) payload;
            if(AppUtils.isBlank(values[0]))
                AppUtils.showToast("Please enter no. of dummy chats to add");
            else {
                String s = values[0];
                try {
                    // Parsing inside the try sends non-numeric input such as "12a" to the same
                    // valid-number toast. The accepted range is 1 to 100000, so 100000 passes and
                    // 100001 is refused.
                    int count = Integer.parseInt(s);
                    if(count <= 0) {
                        AppUtils.showToast("Please enter a valid number");
                    } else if(count > 100000) {
                        AppUtils.showToast("You cannot add more than 100k dummy chats at a time");
                    } else {
                        app.ui.listeners.ClickDispatcher pendingAction = (app.ui.listeners.ClickDispatcher) owner;
                        DebugViewActivity activity = (DebugViewActivity) pendingAction.owner;
                        Object argument = pendingAction.payload;
                        Random random = DebugViewActivity.random;
                        // The runnable gets the count with a second argument of 0 and runs on its
                        // own thread, so the dialog closes without waiting for the data.
                        new Thread(new DummyDataRunnable(count, 0)).start();
                    }
                } catch (Exception exception) {
                    AppUtils.showToast("Please enter a valid number");
                }
            }

            // The dialog is dismissed whether or not the input was accepted.
            if(dialogInterface != null) {
                dialogInterface.dismiss();
            }
            return;
        }
        case 1: {
            String[] values = (String[]) payload;
            if(AppUtils.isBlank(values[0]))
                AppUtils.showToast("Domain name cannot be empty!");
            else {
                String s = values[0];
                ApiClientFactory.domainName = s;
                ApiClientFactory.baseUrl = "https://" + ApiClientFactory.domainName;
                ApiClient.hosts = new String[]{ApiClientFactory.domainName};
                ApiClient.host = ApiClientFactory.domainName;
                DebugSettingsHolder holder = (DebugSettingsHolder) owner;
                // Persists the raw entered value so it survives a restart; the toast asks the user
                // to restart for the change to take full effect.
                holder.activity.prefs.putString("pref_prod_backend_domain_name", values[0]);
                holder.activity.showVersionInfo();
                AppUtils.showToast("Domain name updated successfully, please restart the app in order for changes to take effect.");
            }

            if(dialogInterface != null) {
                dialogInterface.dismiss();
            }
            return;
        }
        case 2:
            ((ChatCallDao) payload).unshareContact();
            // After the contact is unshared, the sharing dialog held by the owner listener is
            // refreshed with a null mode argument.
            SharingOptionsDialog.updateSharingMode(((SharingOptionClickListener) owner).dialog, null);
            return;
        case 3: {
            Context context = (Context) payload;
            try {
                // The market: scheme asks the device's store app for this package's details page;
                // when no app can handle it, the exception is only logged.
                String url = "market://details?id=" + context.getPackageName().toString();
                Uri uri = Uri.parse(url);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                context.startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                Log.e("AppRater", "Market Intent not found");
            }
            // The editor may be null. When present, the do-not-show flag is saved with apply,
            // which writes asynchronously, whether or not the store opened.
            SharedPreferences.Editor editor = (SharedPreferences.Editor) owner;
            if(editor != null) {
                editor.putBoolean("dontshowagain", true);
                editor.apply();
            }
            dialogInterface.dismiss();
            return;
        }
        case 4: {
            PaymentOptionsAdapter adapter = (PaymentOptionsAdapter) owner;
            Context context = adapter.activity;
            String message = context.getString(R.string.progress_please_wait);
            // Shows a progress dialog, then sends the cancel request for the transaction's id with
            // an empty second argument. The request is enqueued asynchronously, and its result
            // goes to the adapter's header binder used as the Retrofit callback.
            DialogUtils.showProgressDialog(context, null, message, false);
            adapter.apiClient.cancelPaymentRequest(((PaymentTransaction) payload).getTransactionId(), "")
                .enqueue((retrofit2.Callback) adapter.headerBinder);
            return;
        }
        case 5: {
            EditText text = (EditText) payload;
            String email = text.getText().toString();
            Pattern pattern = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");
            Matcher matcher = pattern.matcher(email);
            // Valid starts false and is replaced by the matcher's result.
            boolean valid = matches;
            if(matcher != null) {
                valid = matcher.matches();
            }

            LoginManager loginManager = (LoginManager) owner;
            if(valid) {
                text.getText().toString();
                if(DialogUtils.isInternetAvailable(loginManager.getActivity())) {
                    try {
                        Context context = loginManager.getActivity();
                        DialogUtils.showProgressDialog(context, null, context.getString(R.string.reset_password_sending), true);
                        JsonObject request = new JsonObject();
                        request.addProperty("email", email);
                        // The request body carries the email plus the second element of the server
                        // credentials pair as the consumer key.
                        request.addProperty("consumer_key", ApiClientFactory.getServerCredentials().second);
                        // The call runs on the IO scheduler and its result is observed on the main
                        // thread. Success goes to ChatFragmentAction with code 28, errors go to
                        // CallbackDispatcher with code 23, and completion does nothing.
                        ApiClientManager.getDefaultInstance().cachedClient.resetPassword(request)
                            .subscribeOn(RxSchedulers.ioScheduler)
                            .observeOn(MainThreadScheduler.mainThread())
                            .subscribe(new ChatFragmentAction(loginManager, 28), new CallbackDispatcher(23),
                                () -> { });
                    } catch (Exception exception) {
                        // A failure thrown while building or subscribing is logged and reported,
                        // and the progress dialog is closed so it does not stay on screen.
                        AppLogger.error("upgradeUser : Crash! Reason: " + exception.getMessage());
                        AppUtils.logException(exception, null, "Error while processing notification from MQTT.");
                        AppUtils.dismissProgressDialog();
                    }
                } else {
                    Context context = loginManager.getActivity();
                    DialogUtils.showMessage(context, 1, context.getString(R.string.msg_no_internet));
                }
            } else {
                // On an invalid address, an error message is shown and the username prompt is
                // reopened with the text the user typed.
                Context context = loginManager.getActivity();
                DialogUtils.showMessage(context, 1, context.getResources().getString(R.string.reset_password_invalid_email));
                loginManager.showUsernamePrompt(email);
            }
            return;
        }
        default: {
            // In this branch the payload is a tag string. Nothing happens when the layout's
            // selected set is null.
            PlankContainerLayout layout = (PlankContainerLayout) owner;
            HashSet selectedTags = layout.selectedTags;
            if(selectedTags != null) {
                String value = (String) payload;
                selectedTags.add(value);
                HashMap valueMap = layout.valueMap;
                if(valueMap != null) {
                    // The mapped value is null when the tag has no entry in the map, and it is
                    // passed to the listener as it is.
                    Object mapped = valueMap.get(value);
                    CropListener listener = layout.plankRemovedListener;
                    if(listener != null) {
                        listener.onValueSet(mapped, value);
                    }
                }

                // The layout's dialog is closed after the tag is recorded, even when the value map
                // or listener was missing.
                AppCompatDialog dialog = layout.dialog;
                if(dialog != null) {
                    dialog.dismiss();
                }
            }
            return;
        }
        }
    }

    /**
     * Builds the rate-app variant directly, putting the activity in payload and the editor in
     * owner, which matches the casts in case 3.
     */
    public DialogActionListener(Activity activity, SharedPreferences.Editor editor) {
        this.action = 3;
        this.payload = activity;
        this.owner = editor;
    }
}
