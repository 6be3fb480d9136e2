/*
 * Runs off the main thread as an AsyncTask and builds an "information" Notification with the
 * group-created message from the contact, wraps it in a FeedV2 item with sender and topic ids, and
 * starts a thread for that item. The CallbackHandler's target supplies the message string. Any
 * exception while building is caught and printed, so a failure dispatches nothing and the task
 * returns null in every case.
 */
package app.group.edit;

import android.os.AsyncTask;

import app.feed.query.UserContactCache;
import app.location.CallbackHandler;

import com.meltedex.CreateGroupActivity;
import com.bravatix.models.FeedV2;
import com.bravatix.models.IContact;
import com.bravatix.models.Notification;
import com.bravatix.utils.AppUtils;
import net.BravaTix.R;

/** Builds an information notification for the contact and hands it to the feed on a new thread. */
public final class NotificationFeedTask extends AsyncTask<Void, Void, Void> {

    public final CallbackHandler handler;
    public final IContact contact;

    public NotificationFeedTask(CallbackHandler callbackHandler, IContact iContact) {
        this.handler = callbackHandler;
        this.contact = iContact;
    }

    @Override // android.os.AsyncTask
    public final Void doInBackground(Void[] voidArr) {
        String user_iuid;
        IContact iContact = this.contact;
        // A null contact returns at once with nothing built.
        if (iContact != null) {
            try {
                Notification notification = new Notification();
                // The contact's deep link and HTTP username link become the notification's
                // actions.
                notification.setActionDeeplink(iContact.getMciDeepLink());
                notification.setActionUrl(iContact.getUsernameHttpLink());
                // handler.target must be a CreateGroupActivity. Otherwise the cast fails and the
                // exception is caught below.
                CreateGroupActivity createGroupActivity = (CreateGroupActivity) this.handler.getTarget();
                notification.setMessage(createGroupActivity.getString(R.string.grp_created_notification));
                notification.setType("information");
                notification.setSender(iContact);
                notification.setTime(AppUtils.getCurrentTime());
                FeedV2 feedV2 = new FeedV2();
                // The feed item's type and time are copied from the notification so both carry the
                // same values.
                feedV2.setType(notification.getType());
                feedV2.setTime(notification.getTime());
                feedV2.setData(notification);
                if (notification.getSender() != null) {
                    // The sender id is user_iuid, falling back to mci when user_iuid is empty;
                    // when both are empty the exception below is caught by the outer catch and no
                    // feed item is dispatched.
                    user_iuid = notification.getSender().getUser_iuid();
                    if (AppUtils.isEmpty(user_iuid)) {
                        user_iuid = notification.getSender().getMci();
                    }
                    if (AppUtils.isEmpty(user_iuid)) {
                        throw new IllegalStateException("user_iuid and mci cannot be null");
                    }
                    // The cache entry is keyed by the chosen id and filled from the sender.
                    UserContactCache userContactCache = new UserContactCache(user_iuid);
                    userContactCache.fromIContact(notification.getSender());
                    feedV2.setSender(userContactCache);
                    feedV2.setSender_mci(notification.getSender().getMci());
                    feedV2.setSender_iuid(user_iuid);
                } else {
                    user_iuid = null;
                }
                // The topic id is the notification topic's iuid when set, else the sender id: a
                // sender with iuid "u1" and no topic gets topic id "u1". With neither, the topic
                // id is left unset.
                if (notification.getTopic() != null) {
                    feedV2.setTopic_id(notification.getTopic().getIuid());
                } else if (AppUtils.isNotEmpty(user_iuid)) {
                    feedV2.setTopic_id(user_iuid);
                }
                feedV2.setData(notification);
                // Each count is parsed in its own try, so a bad number only leaves that count
                // unset and prints the trace.
                if (notification.getReadState() != null) {
                    try {
                        feedV2.setContact_badge_count(Integer.parseInt(notification.getReadState().getTopicCount()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        feedV2.setTopic_badge_count(Integer.parseInt(notification.getReadState().getTopicCount()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The item goes to DispatchRunnable together with the value 17 on a new plain
                // Thread, so doInBackground returns without waiting for it.
                new Thread(new androidx.constraintlayout.helper.widget.DispatchRunnable(feedV2, 17)).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
