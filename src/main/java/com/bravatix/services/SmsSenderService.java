/*
 * Sends one SMS text from an incoming intent to four kinds of target: every contact of a tag, one
 * cached contact, a raw phone number, and a cached set of recipient contacts. onHandleIntent reads
 * the extras and stops early when the account check or the telephony feature check fails or the
 * text is blank. It then runs each path in a fixed order, so one intent can reach several targets.
 * Every path ends in sendSms, which attaches the callerSource field to a broadcast PendingIntent.
 * SmsSentBroadcastReceiver receives that broadcast and turns its result code into an analytics
 * event carrying the same caller source.
 */
package com.bravatix.services;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.bravatix.R;
import com.bravatix.models.IContact;
import com.bravatix.models.Phone;
import com.bravatix.models.TagContactManager;
import com.bravatix.utils.AppConstants;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.CacheManager;
import com.eltavik.helperclasses.AccountDataStore;

import analytics.AnalyticsHelper;
import app.notice.BaseIntentService;
import app.contacts.sync.ContactSyncManager;
import app.contacts.sync.SyncConstants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;

/**
 * Service that sends SMS messages to the contacts of a tag, to a single contact,
 * to a phone number and to a set of recipient contacts.
 */
public class SmsSenderService extends BaseIntentService {

    /**
     * Set once per handled intent and read by sendSms, so it must be assigned before any send; its
     * value travels with each SMS-sent broadcast back to the receiver.
     */
    public String callerSource;

    /*
     * Contacts of all recipients.
     */
    public HashSet recipientContacts = null;

    /**
     * Rebuilt on each handled intent and passed to every notification that sendSmsToTag shows.
     */
    public NotificationCompat.Builder notificationBuilder;

    public SmsSenderService() {
        super("SmsSenderService");
    }

    /**
     * Reads every extra before validating the message, so callerSource and recipientContacts are
     * refreshed even when the method later returns without sending.
     */
    @Override
    public final void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        // Nothing is sent, logged or shown when AccountDataStore.hasMci() is false.
        if(!AccountDataStore.hasMci()){
            return;
        }

        // First make sure the device has capability to send SMS.
        if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)){
            AppLogger.info("Stopping Service. SMS is not supported");
            AppUtils.showToast(getString(R.string.toast_feature_not_supported));
            return;
        }
        AppLogger.info("SMS is supported");

        // The channel id and the group are the same string.
        notificationBuilder =
                new NotificationCompat.Builder(
                        this.self, "ita.notifications.general")
                        .setGroup("ita.notifications.general");

        String message = null;
        if(intent.hasExtra("com.bravatix.intent.extras.sms_message")){
            message = intent.getStringExtra("com.bravatix.intent.extras.sms_message");
        }

        String tagId = null;
        if(intent.hasExtra("com.bravatix.intent.extras.tag_id")){
            tagId = intent.getStringExtra("com.bravatix.intent.extras.tag_id");
        }

        String iContactId = null;
        if(intent.hasExtra("com.bravatix.intent.extras.icontact_id")){
            iContactId = intent.getStringExtra("com.bravatix.intent.extras.icontact_id");
        }

        // Caller source, reported with the SMS-sent event.
        if(intent.hasExtra("com.bravatix.intent.extras.caller_source")){
            callerSource = intent.getStringExtra("com.bravatix.intent.extras.caller_source");
        }else{
            // Reset so that a caller source left over from an earlier intent is never attached to
            // this intent's messages.
            callerSource = null;
        }

        /*
         * Check for recipients.
         */
        recipientContacts = null;
        // The extra holds a cache id, not the contacts; a null lookup result or a failed cast
        // leaves recipientContacts null, so the recipients loop at the end is skipped.
        try{
            if(intent.hasExtra("com.bravatix.intent.extras.icontacts")){
                String cacheId = intent.getStringExtra("com.bravatix.intent.extras.icontacts");
                recipientContacts = (HashSet) CacheManager.getInstance().get(cacheId, false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        /*
         * If the message has no text, then there is no point in continuing.
         */
        if(TextUtils.isEmpty(message) || TextUtils.isEmpty(message.trim())){
            // A text of only spaces trims to empty and also ends here, before any send path runs.
            AppLogger.debug("Invalid message to send SMS to...");
            return;
        }

        /*
         * Send by tag_id
         */
        if(!TextUtils.isEmpty(tagId) && tagId != null){
            // Failures in the tag path are caught so the contact, number and recipient paths still
            // run.
            try{
                sendSmsToTag(message, tagId);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        /*
         * Send by icontact_id
         */
        if(!TextUtils.isEmpty(iContactId) && iContactId != null){
            try{
                // The contact id is also a CacheManager key; a missing entry or an object of
                // another type leads to the return below.
                Object o = CacheManager.getInstance().get(iContactId, false);
                if (!(o instanceof IContact)){
                    AppLogger.error("iContactId received but iContact not found. Strange. " +
                            "Aborting service");
                    // This return leaves onHandleIntent, so the phone-number and recipient paths
                    // are also skipped for this intent.
                    return;
                }
                IContact c = (IContact)o;
                sendSmsToContact(c, message);
            }catch(Exception e){
                // An exception here is only logged, and execution continues to the phone-number
                // path.
                AppLogger.error("Crash: cant's send sms");
            }
        }

        /*
         * Send by sms number
         */
        try{
            // The number from this extra goes straight to sendSms, without choosing among a
            // contact's phones.
            if (intent.hasExtra("com.bravatix.intent.extras.sms_number")){
                String smsNumber = intent.getStringExtra("com.bravatix.intent.extras.sms_number");
                String tag = AppLogger.TAG;
                sendSms(message, smsNumber);
            }else{
                String tag = AppLogger.TAG;
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        /*
         * Send SMSes to each of the recipients.
         */
        if(recipientContacts != null){
            // Each element is cast to IContact and texted at the number from
            // getPhoneNumberForSendingSms; unlike the tag and contact paths, there is no
            // phone-type filtering, per-message pause or notification here.
            for (Object rec: recipientContacts){

                IContact contact = (IContact) rec;
                String phoneNumberForSendingSms = contact.getPhoneNumberForSendingSms();
                sendSms(message, phoneNumberForSendingSms);
            }
        }
    }

    /**
     * Send SMS to a tag.
     * @param message SMS message
     * @param tagId Id of the tag to send SMS to.
     */
    public final void sendSmsToTag(String message, String tagId){
        // Looks up the tag's contacts and walks them by index, texting each contact's first usable
        // phone and showing a notification per successful send, then one summary notification
        // after the loop. A null list sends nothing and shows no summary.
        ArrayList<IContact> iContacts = TagContactManager.getIContactsForTagId(tagId);
        if(iContacts != null){
            int totalCount = iContacts.size();
            for(int i = 0; i < totalCount; i++){
                IContact contact = iContacts.get(i);

                if(contact != null){
                    ArrayList<Phone> phones = contact.getPhoneNumbers();
                    if (phones != null) {
                        String phoneNumber = null;
                        // Picks the first non-null phone that is neither a landline nor a fax; a
                        // contact whose phones are all landline or fax keeps phoneNumber null and
                        // is skipped.
                        for (Phone p : phones) {
                            if (p != null) {
                                if (p.getPhoneType() != Phone.TYPE_LANDLINE && p.getPhoneType() != Phone.TYPE_FAX){
                                    phoneNumber = p.getPhoneNumber();
                                    break;
                                }
                            }
                        }

                        String tag = AppLogger.TAG;
                        // getName() is called only when both the message and the phone number are
                        // present, right before sending.
                        if(!TextUtils.isEmpty(message) && !TextUtils.isEmpty(phoneNumber)){
                            String nameToDisplay = contact.getName().getNameForDisplay();
                            boolean success = sendSms(message, phoneNumber);
                            if(success){
                                final String notificationStatus =
                                        getString(R.string.notification_sms_sent_title_success);
                                final String notificationTitle =
                                        getString(R.string.notification_sms_sent_title_success);
                                final String notificationText =
                                        getString(R.string.notification_sms_sent_text_success, nameToDisplay);
                                final int syncNotificationId = SyncConstants.NOTIFICATION_ID;
                                // The last two counts are totalCount and i + 1, so the third of
                                // five contacts passes 5 and 3; the success title string is used
                                // as both status and title.
                                AppUtils.showNotification(this.self, notificationBuilder, notificationStatus, notificationTitle, notificationText, null,
                                        89, ContactSyncManager.createHomeScreenIntent(this.self),
                                        null, totalCount, i + 1, false);
                            }
                        }
                    }
                }
                try {
                    // The one-second sleep runs after every contact, including null ones and those
                    // skipped for lack of a phone, so a tag of 20 contacts takes at least 20
                    // seconds; an interrupt is printed and the loop goes on.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if(totalCount > 0){
                // The summary count is the tag's contact count, not the number sent: 5 contacts
                // with 2 skipped still report 5. An empty tag shows no summary, and this call
                // passes 0 and -1 where the per-contact calls passed totalCount and i + 1.
                final String notificationStatus = getString(R.string.notification_sms_task_complete_v2, totalCount);
                final String notificationTitle = notificationStatus;
                final String notificationText = null;
                final int syncNotificationId = SyncConstants.NOTIFICATION_ID;
                AppUtils.showNotification(this.self, notificationBuilder, notificationStatus, notificationTitle, notificationText, null,
                        89, ContactSyncManager.createHomeScreenIntent(this.self),
                        null, 0, -1, false);
            }
        }
    }

    /**
     * Send SMS to an icontact.
     * @param contact Contact.
     * @param message Message to be sent as SMS.
     */
    public final void sendSmsToContact(IContact contact, String message){

        // Texts the contact's first phone that is not a landline or fax, the same rule
        // sendSmsToTag uses, and shows a toast instead of a notification on success. A null
        // contact or a null phone list sends nothing.
        if(contact != null){
            ArrayList<Phone> phones = contact.getPhoneNumbers();
            if (phones != null) {
                String phoneNumber = null;
                for (Phone p : phones) {
                    if (p != null) {
                        if (p.getPhoneType() != Phone.TYPE_LANDLINE && p.getPhoneType() != Phone.TYPE_FAX){
                            phoneNumber = p.getPhoneNumber();
                            break;
                        }
                    }
                }

                String tag = AppLogger.TAG;
                if(!TextUtils.isEmpty(message) && !TextUtils.isEmpty(phoneNumber)){
                    contact.getName().getNameForDisplay();
                    boolean success = sendSms(message, phoneNumber);
                    if(success){
                        // Posted to the main looper so the toast is shown on the main thread,
                        // whatever thread this method runs on.
                        new Handler(getMainLooper()).post(() -> AppUtils.showToast(getString(R.string.notification_sms_sent_title_success)));
                    }
                }
            }
        }

        // Pause between messages.
        try {
            // Runs even when no message was sent, so each call takes at least one second.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Send a single SMS.
     * @param message Message to be sent as SMS.
     * @param phone Phone number to which the SMS will be sent.
     */
    public final boolean sendSms(String message, String phone){
        // Sends one SMS and returns AppUtils.sendSmsDirect's result, which sendSmsToTag and
        // sendSmsToContact use to decide whether to notify; onHandleIntent ignores it. The
        // delivery outcome arrives later through SmsSentBroadcastReceiver.
        String logTag = AppConstants.LOG_TAG;

        // The action must match the one SmsSentBroadcastReceiver checks; the caller source is
        // added only when non-empty, and the receiver chooses its event form by whether it is
        // present.
        Intent smsSentIntent = new Intent("com.bravatix.broadcast.intent.SMS_SENT");
        if(!AppUtils.isNullOrEmpty(callerSource)){
            smsSentIntent.putExtra("com.bravatix.intent.extras.caller_source", callerSource);
        }

        // A fresh random request code keeps each message's PendingIntent separate, since
        // PendingIntents whose intents differ only in extras would otherwise be matched as the
        // same one. FLAG_ONE_SHOT lets it fire once, and FLAG_IMMUTABLE keeps its extras from
        // being changed.
        PendingIntent sentPI = PendingIntent.getBroadcast(this, new Random().nextInt(), smsSentIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        return AppUtils.sendSmsDirect(sentPI, message, phone);
    }

    /**
     * Maps the result code of each SMS-sent broadcast to at most one analytics event under the
     * category sms_sender_service.
     */
    public static class SmsSentBroadcastReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if(!AppUtils.isNullOrEmpty(action)){
                    // The action is compared ignoring case; a null or empty action does nothing.
                    if ("com.bravatix.broadcast.intent.SMS_SENT".equalsIgnoreCase(action)) {

                        AnalyticsHelper analyticsHelper = AnalyticsHelper.getInstance();
                        String callerSource = intent.getStringExtra("com.bravatix.intent.extras.caller_source");
                        String analyticsTag = null;
                        // RESULT_OK gives sms_sent_success, the four listed SmsManager errors give
                        // sms_sent_failure, and any other code leaves analyticsTag null so no
                        // event is sent.
                        switch (getResultCode()) {
                            case Activity.RESULT_OK: {
                                String tag = AppLogger.TAG;
                                analyticsTag = "sms_sent_success";
                                break;
                            }
                            case SmsManager.RESULT_ERROR_RADIO_OFF:
                            case SmsManager.RESULT_ERROR_NO_SERVICE:
                            case SmsManager.RESULT_ERROR_NULL_PDU:
                            case SmsManager.RESULT_ERROR_GENERIC_FAILURE: {
                                getResultCode();
                                String tag = AppLogger.TAG;
                                analyticsTag = "sms_sent_failure";
                                break;
                            }
                            default:
                                break;
                        }
                        if(!AppUtils.isNullOrEmpty(analyticsTag)){
                            // Without a caller source the event goes through sendEvent; with one
                            // it is logged through logEventWithParam with the parameter tag_source
                            // set to that source.
                            if(AppUtils.isNullOrEmpty(callerSource)){
                                analyticsHelper.sendEvent("sms_sender_service", analyticsTag, null, null);
                            }else{
                                analyticsHelper.logEventWithParam("sms_sender_service", analyticsTag, null,
                                        "tag_source", callerSource);
                            }
                        }
                    }
                }
            }catch(Exception e){
                // Any exception, such as one from the analytics calls, is printed so the receiver
                // returns normally.
                e.printStackTrace();
            }
        }
    }
}
