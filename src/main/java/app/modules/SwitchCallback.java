/*
 * Packs several small reactive and task callbacks into one class, choosing the behaviour by the
 * kind number fixed at construction. The same instance can serve as a predicate, a consumer, a
 * mapping function or a failure listener. Each method reads kind on its own, so one kind number
 * can mean different things in different methods.
 */
package app.modules;

import android.content.Context;


import com.google.android.gms.tasks.OnFailureListener;

import io.reactivex.functions.Function;
import com.bravatix.models.Notification;
import com.bravatix.models.SingleContactSyncResponse;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.SyncHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import android.database.Cursor;
import android.widget.Toast;
import ui.DialogUtils;
import io.reactivex.exceptions.UndeliverableException;
import app.util.fn.ValueConsumer;
import net.BravaTix.BravaTix;
import net.BravaTix.services.FirebasePushMessagesHandlerService;
import net.BravaTix.R;

public final class SwitchCallback implements Function, ValueConsumer, OnFailureListener {
    // Selects which behaviour each callback method performs.
    public final int kind;

    public SwitchCallback(int kind) {
        this.kind = kind;
    }

    /**
     * Kinds 0 and 3 pass positive integers, kind 1 passes 16 and above, and kind 2 passes zero and
     * above. Any other kind expects a Double and passes only values strictly between 0 and 1, so
     * 0.5 passes while 0.0 and 1.0 fail.
     */
    public Boolean test(Object obj) {
        switch (this.kind) {
            case 0:
                return Boolean.valueOf(((Integer) obj).intValue() > 0);
            case 1:
                return Boolean.valueOf(((Integer) obj).intValue() >= 16);
            case 2:
                return Boolean.valueOf(((Integer) obj).intValue() >= 0);
            case 3:
                return Boolean.valueOf(((Integer) obj).intValue() > 0);
            default:
                double doubleValue = ((Double) obj).doubleValue();
                return Boolean.valueOf(doubleValue > 0.0d && doubleValue < 1.0d);
        }
    }

    @Override
    public void accept(Object obj) {
        switch (this.kind) {
            case 17:
                Throwable error = (Throwable) obj;
                BravaTix app = BravaTix.instance;
                // Any throwable that is not an UndeliverableException is dropped without logging.
                if (!(error instanceof UndeliverableException)) {
                    return;
                }
                AppLogger.error("Undeliverable exception, cause: " + error.getCause());
                break;
            case 20:
                ((Throwable) obj).printStackTrace();
                break;
            case 23:
                // Logs the message and also forwards the throwable to the error reporter.
                Throwable uploadError = (Throwable) obj;
                AppLogger.error("uploadUserState: Crash! Reason: " + uploadError.getMessage());
                AppUtils.reportError("Error while processing notification from MQTT.", uploadError);
                return;
            case 24:
                Throwable syncError = (Throwable) obj;
                ExecutorService executorService = SyncHelper.executor;
                break;
            case 27:
                Throwable dialogError = (Throwable) obj;
                // Shows a long message with the retry text, using the application instance as
                // context.
                Context context = BravaTix.instance;
                DialogUtils.showMessage(context, Toast.LENGTH_LONG, context.getString(R.string.error_try_again));
                return;
            default:
                // Any kind not listed expects a Notification; any other type makes the cast throw
                // ClassCastException.
                Notification notification = (Notification) obj;
                int defaultInt = FirebasePushMessagesHandlerService.DEFAULT_INT;
                break;
        }
    }

    @Override
    public void onFailure(Exception exc) {
        exc.printStackTrace();
    }

    @Override
    public Object apply(Object obj) {
        switch (this.kind) {
            case 21:
                return (List) obj;
            case 22:
                return (Cursor) obj;
            // Only kind 26 transforms its input, returning the contacts from a single-contact sync
            // response; the other kinds return the input unchanged after a cast.
            case 26:
                return ((SingleContactSyncResponse) obj).getIContacts();
            default:
                return (ArrayList) obj;
        }
    }
}
