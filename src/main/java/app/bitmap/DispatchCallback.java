/*
 * Dispatches Handler messages for the login and registration screens. The mode fixed at
 * construction chooses which screen type target is cast to, and message.what chooses the event
 * within that screen. Every branch returns true, so the Handler treats each message as consumed.
 * The login-result mode does the most work: it copies server values from the LoginManager's
 * pendingRequests map into its fields, reduces the outcome to a success flag, then either
 * completes authentication or shows error dialogs. The other modes mostly pass the message's
 * bundle or HashMap payload to a screen method.
 */
package app.bitmap;

import app.debug.listeners.ActionDialogClickListener;

import app.group.edit.DialogActionListener;

import app.auth.LoginManager;

import app.sytenia.TaskRunner;

import analytics.AnalyticsHelper;

import ui.DialogUtils;

import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import com.bravatix.activities.HomeScreen;
import com.eltavik.login.Login;
import com.eltavik.registration.Registration;
import com.eltavik.registration.RegistrationStep1;
import com.eltavik.registration.RegistrationStep2;

import android.accounts.AccountAuthenticatorActivity;
import android.app.Dialog;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class DispatchCallback implements Handler.Callback {
    /**
     * Mode 2 expects a Login target, 3 a LoginManager, 4 a Registration and 5 a RegistrationStep1.
     */
    public final int mode;
    /**
     * Must be an instance of the class that this mode's branch casts to; a mismatch throws
     * ClassCastException only when the first message arrives, not at construction.
     */
    public final Object target;

    public DispatchCallback(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message message) {
        // Any mode outside 2–5 falls to the default branch, which treats target as
        // RegistrationStep2.
        switch (this.mode) {
                // login error
            case 2:
                int messageId = message.what;
                // Only what 0 is acted on here; any other what value is still consumed without
                // effect.
                if (messageId == 0) {
                    AppLogger.logError("mLoginHandler: HANDLER_MESG_LOGIN_ERROR");
                    // The empty-string default means showError gets "" rather than null when the
                    // bundle has no message.
                    String messageText = message.getData().getString("message", "");
                    Login loginActivity = (Login) this.target;
                    loginActivity.showError(messageText);
                }
                return true;
                // login result
            case 3:
                AppUtils.ensureInitialized();
                int loginWhat = message.what;
                LoginManager loginManager = (LoginManager) this.target;
                // Set to 1 only when what is 1; every other what value ends as 0, and the block
                // after this if-chain branches on it.
                int loginStatus;
                if (loginWhat != 0) {
                    // Worked case: what 2 re-runs ensureInitialized and then falls through to
                    // status 0, exactly like an unknown what value except that nothing is logged.
                    if (loginWhat != 1) {
                        if (loginWhat != 2) {
                            AppLogger.logError("Login neither succeed nor failed.");
                        } else {
                            AppUtils.ensureInitialized();
                        }
                        loginStatus = 0;
                    } else {
                        // if login succeeded
                        loginManager.authToken = loginManager.pendingRequests.containsKey("token") ? (String) loginManager.pendingRequests.get("token") : null;
                        String profileJson = loginManager.pendingRequests.containsKey("profile") ? (String) loginManager.pendingRequests.get("profile") : null;
                        // If the profile JSON fails to parse, the break skips every field copy
                        // below (userName, mci, accountName, sessionId, apiDomain and the display
                        // name), yet loginStatus still becomes 1.
                        parseProfile: {
                            if (profileJson != null) {
                                try {
                                    // userProfile is replaced only when a profile string is
                                    // present and parses; otherwise it keeps its earlier value.
                                    loginManager.userProfile = new JSONObject(profileJson);
                                } catch (JSONException e) {
                                    AppLogger.logError("Exception parsing profile json on login. Reason: " + e.getMessage());
                                    break parseProfile;
                                } catch (Exception e) {
                                    AppLogger.logError("Exception parsing profile json on login. Reason: " + e.getMessage());
                                    break parseProfile;
                                }
                            }
                            // userName receives the raw profile JSON string from the "profile"
                            // key, which the next try parses again to pull out name_display.
                            loginManager.userName = loginManager.pendingRequests.containsKey("profile") ? (String) loginManager.pendingRequests.get("profile") : null;
                            loginManager.mci = loginManager.pendingRequests.containsKey("mci") ? (String) loginManager.pendingRequests.get("mci") : null;
                            loginManager.accountName = loginManager.pendingRequests.containsKey("iid") ? (String) loginManager.pendingRequests.get("iid") : null;
                            loginManager.sessionId = loginManager.pendingRequests.containsKey("message") ? (String) loginManager.pendingRequests.get("message") : null;
                            loginManager.apiDomain = loginManager.pendingRequests.containsKey("LOGIN_API_DOMAIN") ? (String) loginManager.pendingRequests.get("LOGIN_API_DOMAIN") : null;
                            try {
                                // Any failure here, including a null userName when no profile was
                                // sent, is only logged and leaves profileDisplayName unchanged.
                                JSONObject jsonObject = new JSONObject(loginManager.userName);
                                // A profile without name_display sets the display name to null.
                                loginManager.profileDisplayName = jsonObject.has("name_display") ? jsonObject.getString("name_display") : null;
                            } catch (Exception e) {
                                AppLogger.logDebug("failed to get name " + e.getMessage());
                            }
                        }
                        loginStatus = 1;
                    }
                } else {
                    BaseBundle errorData = message.getData();
                    // The failure fields are refreshed, and errors reported, only when getData
                    // returns a bundle; otherwise the branch just records failure.
                    if (errorData != null) {
                        loginManager.sessionId = loginManager.pendingRequests.containsKey("message") ? (String) loginManager.pendingRequests.get("message") : null;
                        loginManager.action = loginManager.pendingRequests.containsKey("action") ? (String) loginManager.pendingRequests.get("action") : null;
                        loginManager.actionUrl = loginManager.pendingRequests.containsKey("action_url") ? (String) loginManager.pendingRequests.get("action_url") : null;
                        loginManager.mci = loginManager.pendingRequests.containsKey("mci") ? (String) loginManager.pendingRequests.get("mci") : null;
                        AppLogger.logWarning("Handler:LOGIN_ERROR: Message from server: " + loginManager.sessionId);
                        String messageText = errorData.getString("message");
                        // A server message in the bundle is shown in a dialog at once, independent
                        // of the forwarding or alert below.
                        if (messageText != null) {
                            AppLogger.logWarning("Handler:LOGIN_ERROR: Message from server (via bundle): ".concat(messageText));
                            DialogUtils.showDialog(loginManager.getActivity(), 1, messageText);
                        }
                        String messageOrEmpty = errorData.getString("message", "");
                        // Example: message "Bad password" with int error 401 gives "Error Code:
                        // 401, Message: Bad password"; an empty or missing message falls back to
                        // sessionId, and a missing error key reads as 0.
                        String messageText2 = messageOrEmpty.isEmpty() ? loginManager.sessionId : "Error Code: " + errorData.getInt("error") + ", Message: " + messageOrEmpty;
                        // When a syncHandler is registered, the error goes to it with the same
                        // what value instead of being shown here, so that handler decides how to
                        // present it.
                        if (loginManager.syncHandler != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("message", messageText2);
                            bundle.putString("action", loginManager.action);
                            // A fresh Message is taken from the pool because the one being handled
                            // is still in use by the Looper and cannot be sent again.
                            Message message2 = Message.obtain();
                            message2.what = message.what;
                            message2.setData(bundle);
                            loginManager.syncHandler.sendMessage(message2);
                        } else {
                            DialogUtils.showAlert(loginManager.getActivity(), messageText2, null, null);
                        }
                    }
                    loginStatus = 0;
                }
                // This activity hosts every dialog shown in both outcome paths below.
                AccountAuthenticatorActivity activity = loginManager.getActivity();
                // On success: with no auth token, an alert shows the server message or a fallback
                // string; with a token and no existing login, authentication is finished; if
                // already logged in, nothing more happens.
                if (loginStatus != 0) {
                    if (loginManager.authToken == null) {
                        AppLogger.logError("authtoken is null. Possibly server did not sent auth token. mMessage: " + loginManager.sessionId);
                        if (loginManager.sessionId != null) {
                            DialogUtils.showAlert(activity, null, loginManager.sessionId, null);
                        } else {
                            DialogUtils.showAlert(activity, null, activity.getString(R.string.bitmap_sign_in_failed), null);
                        }
                    } else if (!loginManager.isLoggedIn()) {
                        AppLogger.logDebug("received");
                        loginManager.finishAuthentication(true);
                    }
                } else {
                    AppLogger.logError("failed to authenticate");
                    // Only new-account failures can offer a server-suggested action; other
                    // failures get the generic error dialog.
                    if (loginManager.isNewAccount) {
                        // All three of sessionId, action and actionUrl are needed to build the
                        // action dialog; if any is null, only a log line results.
                        if (loginManager.sessionId == null || loginManager.action == null || loginManager.actionUrl == null) {
                            AppLogger.logError("Server did not return appropriate messages.");
                        } else if (!loginManager.action.equalsIgnoreCase("register") && !loginManager.action.equalsIgnoreCase("reset password")) {
                            try {
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
                                builder.setMessage(loginManager.sessionId).setCancelable(false).setPositiveButton(loginManager.action, new ActionDialogClickListener(1, loginManager.action, loginManager, loginManager.actionUrl));
                                builder.setNegativeButton(android.R.string.cancel, new DialogActionListener(loginManager.action, 5));
                                Dialog alertDialog = builder.create();
                                // Skips showing a window over an activity that is already closing;
                                // the dialog is still built either way.
                                if (!activity.isFinishing()) {
                                    alertDialog.show();
                                }
                                // The analytics event is named after the action plus "_shown" and
                                // is sent even when the activity was finishing and the dialog
                                // stayed hidden.
                                AnalyticsHelper.getInstance().sendEvent("login_error_alert_box", loginManager.action.concat("_shown"), null, null);
                            } catch (Exception e) {
                                AppLogger.logError("Error while showing failure action dialog, error: " + e.getMessage());
                            }
                        }
                    } else {
                        DialogUtils.showDialog(activity, 1, activity.getString(R.string.bitmap_generic_error));
                    }
                }
                return true;
                // registration
            case 4:
                Bundle registerData = message.getData();
                // A failure here is only printed, and the message is still dispatched below.
                try {
                    DialogUtils.ensureInitialized();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int registrationWhat = message.what;
                Registration registration = (Registration)this.target;
                // what 0, 1, 2 and 5 go to showErrorMessage with the same code; 3 starts the
                // background task; 4 passes the payload to sessionHelper; 6 shows a generic server
                // error; any other value is ignored.
                if (registrationWhat != 0) {
                    if (registrationWhat != 1) {
                        if (registrationWhat != 2) {
                            if (registrationWhat != 3) {
                                if (registrationWhat != 4) {
                                    if (registrationWhat != 5) {
                                        if (registrationWhat == 6) {
                                            DialogUtils.showAlert(registration, "Server error occured, please try again later", null, null);
                                        }
                                    } else {
                                        String messageText = registerData.getString("message");
                                        Registration.showErrorMessage(registration, 5, registerData);
                                    }
                                } else {
                                    // For what 4, message.obj must be a HashMap or this cast
                                    // throws.
                                    HashMap response = (HashMap) message.obj;
                                    registration.sessionHelper.handleResponse(response);
                                }
                            } else {
                                registration.startBackgroundTask();
                            }
                        } else {
                            Registration.showErrorMessage(registration, 2, registerData);
                        }
                    } else {
                        Registration.showErrorMessage(registration, 1, registerData);
                    }
                } else {
                    Registration.showErrorMessage(registration, 0, registerData);
                }
                return true;
                // registration step 1
            case 5:
                DialogUtils.ensureInitialized();
                Bundle usernameData = message.getData();
                int step1What = message.what;
                RegistrationStep1 step1 = (RegistrationStep1)this.target;
                // what 0, 1, 2 and 5 go to showUsernameStatus with the same code; 3 starts a
                // worker thread; 4 passes the payload to contactLookup; 6 shows an unknown-error
                // message; any other value is ignored.
                if (step1What != 0) {
                    if (step1What != 1) {
                        if (step1What != 2) {
                            if (step1What != 3) {
                                if (step1What != 4) {
                                    if (step1What != 5) {
                                        if (step1What == 6) {
                                            String errorMessage;
                                            HashMap response = (HashMap) message.obj;
                                            String messageText;
                                            // Example: a response mapping "some_unknown_error" to
                                            // "E42" ends with "Error code: E42"; an absent or
                                            // empty value gives the message without a code.
                                            if (response.containsKey("some_unknown_error")
                                                    && !TextUtils.isEmpty(messageText = (String) response.get("some_unknown_error"))) {
                                                errorMessage = "Unknown error occured. Please try again after some time. Error code: " + messageText;
                                            } else {
                                                errorMessage = "Unknown error occured. Please try again after some time.";
                                            }
                                            DialogUtils.showMessage(step1, null, errorMessage, (android.content.DialogInterface.OnClickListener) null);
                                        }
                                    } else {
                                        String messageText = usernameData.getString("message");
                                        RegistrationStep1.showUsernameStatus(step1, 5, usernameData);
                                    }
                                } else {
                                    HashMap response = (HashMap) message.obj;
                                    step1.contactLookup.handleResponse(response);
                                }
                            } else {
                                // The TaskRunner runs on a new thread rather than on the thread
                                // handling this message.
                                new Thread(new TaskRunner(step1, 22)).start();
                            }
                        } else {
                            RegistrationStep1.showUsernameStatus(step1, 2, usernameData);
                        }
                    } else {
                        RegistrationStep1.showUsernameStatus(step1, 1, usernameData);
                    }
                } else {
                    RegistrationStep1.showUsernameStatus(step1, 0, usernameData);
                }
                return true;
            // registration step 2
            default:
                try {
                    DialogUtils.ensureInitialized();
                } catch (Exception e) {
                    AppLogger.logError("Something is wrong here... " + e.getMessage());
                }
                int step2What = message.what;
                RegistrationStep2 step2 = (RegistrationStep2)this.target;
                // Only what 3, 4 and 5 are handled: 3 finishes registration, 4 passes the payload
                // to navigator, 5 shows an error message; other values, including 0 to 2, are
                // ignored.
                if (step2What != 3) {
                    if (step2What != 4) {
                        if (step2What == 5) {
                            String unexpectedError;
                            HashMap response = (HashMap) message.obj;
                            // A present key mapped to null also yields the plain message, because
                            // TextUtils.isEmpty treats null as empty.
                            if (response.containsKey("some_unknown_error")) {
                                String error = (String) response.get("some_unknown_error");
                                unexpectedError = error;
                            } else {
                                unexpectedError = "";
                            }
                            String errorMessage = !TextUtils.isEmpty(unexpectedError) ? "Unexpected error. Please try again. Error code: " + unexpectedError : "Unexpected error. Please try again.";
                            DialogUtils.showMessage(step2, null, errorMessage, (android.content.DialogInterface.OnClickListener) null);
                        }
                    } else {
                        HashMap response = (HashMap) message.obj;
                        step2.navigator.handleResponse(response);
                    }
                } else {
                    int defaultValue = RegistrationStep2.DEFAULT_VALUE;
                    // Clears the loading state before the home screen is launched.
                    step2.helper.setLoading(false);
                    // The profile is filled in: the home screen no longer sends the user back here.
                    step2.prefs.setRegistrationProfileToBeFilled(false);
                    Intent intent = new Intent(step2.activity, HomeScreen.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    step2.activity.startActivityForResult(intent, 1);
                }
                return true;
        }
    }
}
