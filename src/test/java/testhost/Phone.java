package testhost;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telecom.Call;
import android.telecom.CallScreeningService;
import android.telecom.ParcelableCall;
import android.telephony.TelephonyManager;

import androidx.work.Constraints;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowRoleManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.calllog.CallLogProvider;
import app.network.ApiClientFactory;
import app.sms.SentTexts;
import server.BackendStandIn;

/**
 * Test host (not a test): the phone's part under the start command, as the system does it. The
 * phone's contacts, call log and text messages (PhoneContactsProvider, CallLogProvider, PhoneSmsProvider) with the user's entries;
 * the permission, role, overlay, accessibility and screen-capture requests the user answers (PhoneScreen); the file picker
 * (PhoneFiles), also as a chooser's gallery, and the cropper; the messaging app's composer the user sends from; the services the app starts
 * (started, IntentService, JobIntentService through JobScheduler; bound ones Robolectric binds for
 * real), WorkManager's work once its constraints hold (the phone is online), the sync adapter's
 * syncs, pushes to the app's messaging service, incoming calls, due alarms; the text messages the
 * stand-in sends; an older version installed and the update to the manifest's; and other people
 * who signed up at the backend stand-in through its own routes, who share with the user.
 */
public final class Phone {

    private static final String SYSTEM_REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String SYSTEM_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String SYSTEM_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    private static final String CONTRACT_REQUEST = "androidx.activity.result.contract.action.REQUEST_PERMISSIONS";
    private static final String CONTRACT_NAMES = "androidx.activity.result.contract.extra.PERMISSIONS";
    private static final String CONTRACT_RESULTS = "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS";

    /** Work the app enqueued for a JobIntentService, by job id: its JobInfo and the work items not yet handed out. */
    private static final Map<Integer, Object[]> JOBS = new LinkedHashMap<>();

    private final Application app;
    private final BackendStandIn backend;
    /** The services running, by component, each with the last start id the system gave it. */
    private final Map<ComponentName, ServiceController<?>> running = new HashMap<>();
    private final Map<ComponentName, Integer> lastStart = new HashMap<>();
    private int startId;
    /** The jobs running (their service bound), by job id; finished ones are unbound. */
    private final Map<Integer, ServiceController<?>> jobs = new HashMap<>();
    private final List<Integer> finishedJobs = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Sync requests already run, by account. */
    private final Map<Account, Integer> syncsRun = new HashMap<>();
    /** How often the user denied each permission since it was last allowed. */
    private final Map<String, Integer> denied = new HashMap<>();
    /** The requests on screen that wait for the user's answer: the activity and the request it started. */
    private final Deque<Object[]> requests = new ArrayDeque<>();
    /** The messaging app's composers on screen that wait for the user's send: the start (number and text). */
    private final Deque<Intent> composers = new ArrayDeque<>();
    /** The system's file pickers on screen that wait for the user's pick: the activity and the start. */
    private final Deque<Object[]> pickers = new ArrayDeque<>();
    /** The other people at the stand-in: name to {number, token}. */
    private final Map<String, String[]> people = new LinkedHashMap<>();
    /** The call under way: number, ring time, answer time (0: not answered). */
    private String caller;
    private long rangAt, answeredAt;

    public Phone(Application app, BackendStandIn backend) {
        this.app = app;
        this.backend = backend;
        PhoneContactsProvider.install();
        CallLogProvider.install();
        PhoneSmsProvider.install();
        PhoneFiles.install();
        // Bound services are created and bound as the system binds them.
        System.setProperty("robolectric.bindRealServices", "true");
        // Alarms go off when the clock reaches them.
        ShadowAlarmManager.setAutoSchedule(true);
        // The phone has the call screening role (which an app may ask to hold).
        ((ShadowRoleManager) Shadow.extract(app.getSystemService(RoleManager.class))).addAvailableRole(RoleManager.ROLE_CALL_SCREENING);
        // It is a phone (telephony), and it sends the app's text messages (app/sms/SentTexts).
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY, true);
        SentTexts.install();
    }

    /** JobScheduler's enqueue (the host's shadow hands it here): the work waits for its job to run. */
    public static synchronized void enqueued(JobInfo job, JobWorkItem work) {
        Object[] queued = JOBS.computeIfAbsent(job.getId(), id -> new Object[]{job, new ArrayDeque<JobWorkItem>()});
        queued[0] = job;
        @SuppressWarnings("unchecked") Deque<JobWorkItem> items = (Deque<JobWorkItem>) queued[1];
        items.add(work);
    }

    private static synchronized JobWorkItem nextWork(int jobId) {
        Object[] queued = JOBS.get(jobId);
        @SuppressWarnings("unchecked") Deque<JobWorkItem> items = queued == null ? null : (Deque<JobWorkItem>) queued[1];
        return items == null ? null : items.poll();
    }

    // ---- the phone's contacts and call log ----

    /**
     * Saves contacts on the phone ("Ann Lee:+15550201,Bob Ray:+15550202"), as the phone's contacts app does;
     * a number may carry a postal address of a type with its coordinates ("+15550201/home/40.71;-74.0", data13 "lat;long"),
     * and be followed by an e-mail address ("Ann Lee:+15550201:ann@example.com").
     */
    public void addContacts(String list) {
        for (String[] entry : entries(list)) {
            String email = null;
            if (entry[1].contains("@")) {   // the e-mail after the number
                email = entry[1];
                entry = new String[]{entry[0].substring(0, entry[0].lastIndexOf(':')), entry[0].substring(entry[0].lastIndexOf(':') + 1)};
            }
            String name = entry[0], number = entry[1].split("/")[0];
            String[] address = entry[1].split("/");
            ContentValues raw = new ContentValues();
            raw.put("account_type", "com.android.localphone");
            raw.put("account_name", "Phone");
            raw.put("display_name", name);
            long id = ContentUris.parseId(app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, raw));
            String[] parts = name.split("\\s+", 2);
            data(id, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name, parts[0], parts.length > 1 ? parts[1] : null, null);
            data(id, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, number,
                    String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE), null, number.startsWith("+") ? number : null);
            if (address.length > 1) {
                ContentValues postal = new ContentValues();
                postal.put("raw_contact_id", id);
                postal.put("mimetype", ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
                postal.put("data1", address.length > 2 ? address[2] : null);
                postal.put("data2", address[1].equals("work") ? ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK
                        : address[1].equals("home") ? ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME : ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER);
                postal.put("data13", address.length > 2 ? address[2] : null);
                app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, postal);
            }
            if (email != null) {
                data(id, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, email, String.valueOf(ContactsContract.CommonDataKinds.Email.TYPE_HOME), null, null);
            }
            System.out.println("APPSTART phone contact " + name + " " + entry[1] + (email == null ? "" : " " + email));
        }
    }

    /**
     * The user deletes contacts in the phone's contacts app ("Ann Lee,Bob Ray", or "all"): the
     * phone's own contacts of those names go with their data, and the provider tells its observers.
     */
    public void deleteContacts(String names) {
        List<String> which = java.util.Arrays.asList(names.split("\\s*,\\s*"));
        try (Cursor raw = app.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, new String[]{"_id", "display_name"},
                "account_type = ?", new String[]{"com.android.localphone"}, null)) {
            while (raw != null && raw.moveToNext()) {
                if (!names.equals("all") && !which.contains(raw.getString(1))) continue;
                app.getContentResolver().delete(ContactsContract.Data.CONTENT_URI, "raw_contact_id = ?", new String[]{raw.getString(0)});
                app.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, "_id = ?", new String[]{raw.getString(0)});
                System.out.println("APPSTART phone contact deleted " + raw.getString(1));
            }
        }
        for (Uri changed : new Uri[]{ContactsContract.AUTHORITY_URI, ContactsContract.Contacts.CONTENT_URI, ContactsContract.RawContacts.CONTENT_URI, ContactsContract.Data.CONTENT_URI}) {
            app.getContentResolver().notifyChange(changed, null);
        }
        settle();
    }

    /** The phone's contacts as its contacts provider holds them: each raw contact not deleted, with its numbers and account. */
    public void phoneContacts() {
        try (Cursor raw = app.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                new String[]{"_id", "display_name", "account_type", "account_name"}, "deleted = 0", null, "_id")) {
            System.out.println("APPSTART the phone holds " + raw.getCount() + " contacts");
            while (raw.moveToNext()) {
                StringBuilder numbers = new StringBuilder();
                try (Cursor phones = app.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{"data1"}, "raw_contact_id = ? AND mimetype = ?",
                        new String[]{raw.getString(0), ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, null)) {
                    while (phones.moveToNext()) numbers.append(' ').append(phones.getString(0));
                }
                System.out.println("APPSTART   " + raw.getString(1) + numbers + " (account " + raw.getString(3) + ", " + raw.getString(2) + ")");
            }
        }
    }

    private void data(long rawId, String mimetype, String data1, String data2, String data3, String data4) {
        ContentValues row = new ContentValues();
        row.put("raw_contact_id", rawId);
        row.put("mimetype", mimetype);
        row.put("data1", data1);
        row.put("data2", data2);
        row.put("data3", data3);
        row.put("data4", data4);
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, row);
    }

    /** Text messages in the phone's SMS provider ("+15550201:in:Hello,+15550201:out:Hi"), oldest first, a minute apart up to now. */
    public void addSms(String list) {
        String[] messages = list.split(",");
        for (int i = 0; i < messages.length; i++) {
            String[] sms = messages[i].trim().split(":", 3);
            ContentValues row = new ContentValues();
            row.put("address", sms[0]);
            row.put("body", sms[2]);
            row.put("date", System.currentTimeMillis() - (messages.length - i) * 60_000L);
            app.getContentResolver().insert(Uri.parse(sms[1].equals("out") ? "content://sms/sent" : "content://sms/inbox"), row);
            System.out.println("APPSTART sms " + sms[1] + " " + sms[0] + ": " + sms[2]);
        }
    }

    /** Calls in the phone's call log ("+15550201:incoming:60,+15550202:missed"), the latest first, an hour apart. */
    public void addCalls(String list) {
        long at = System.currentTimeMillis();
        for (String entry : list.split(",")) {
            String[] call = entry.trim().split(":");
            String type = call.length > 1 ? call[1] : "incoming";
            int kind = type.equals("outgoing") ? CallLog.Calls.OUTGOING_TYPE : type.equals("missed") ? CallLog.Calls.MISSED_TYPE : CallLog.Calls.INCOMING_TYPE;
            at -= 3_600_000;
            logCall(call[0], kind, at, call.length > 2 ? Long.parseLong(call[2]) : 0);
        }
    }

    /** A row of the call log, with the contact's name where the phone has the number, as the phone writes it. */
    private void logCall(String number, int type, long date, long seconds) {
        ContentValues row = new ContentValues();
        row.put(CallLog.Calls.NUMBER, number);
        row.put(CallLog.Calls.TYPE, type);
        row.put(CallLog.Calls.DATE, date);
        row.put(CallLog.Calls.DURATION, seconds);
        row.put(CallLog.Calls.NEW, type == CallLog.Calls.MISSED_TYPE ? 1 : 0);
        row.put(CallLog.Calls.CACHED_NAME, contactName(number));
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, row);
        app.getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        System.out.println("APPSTART call log " + number + " type " + type + " " + seconds + "s");
    }

    /** The name the phone's contacts give the number, or null. */
    private String contactName(String number) {
        String digits = number.replaceAll("[^0-9]", "");
        try (Cursor c = app.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{"data1", "contact_id"},
                "mimetype = ?", new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, null)) {
            while (c != null && c.moveToNext()) {
                String other = String.valueOf(c.getString(0)).replaceAll("[^0-9]", "");
                if (!digits.isEmpty() && (other.endsWith(digits) || digits.endsWith(other))) {
                    try (Cursor raw = app.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, new String[]{"display_name"},
                            "contact_id = ?", new String[]{c.getString(1)}, null)) {
                        return raw != null && raw.moveToFirst() ? raw.getString(0) : null;
                    }
                }
            }
        }
        return null;
    }

    // ---- the requests the user answers ----

    /**
     * Whether an activity's start is one of the system's requests that the user answers (runtime
     * permissions, by Activity.requestPermissions or the androidx contract, a role, the overlay
     * setting). One for permissions all granted is answered at once, as the system does; the
     * others wait for {@link #answer}.
     */
    public boolean asks(Activity activity, ShadowActivity.IntentForResult started) {
        String action = String.valueOf(started.intent.getAction());
        if (action.equals(Intent.ACTION_GET_CONTENT) || action.equals(Intent.ACTION_OPEN_DOCUMENT)) {   // the system's file picker
            pickers.add(new Object[]{activity, started.intent});
            System.out.println("APPSTART " + activity.getClass().getSimpleName() + " opens the file picker " + action + " "
                    + started.intent.getType() + " (answer: pick:<file>)");
            return true;
        }
        Intent chosen = action.equals(Intent.ACTION_CHOOSER) ? started.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class) : null;
        if (chosen != null && Intent.ACTION_PICK.equals(chosen.getAction()) && String.valueOf(chosen.getType()).startsWith("image/")) {   // a chooser: the phone's gallery picks
            pickers.add(new Object[]{activity, started.intent});
            System.out.println("APPSTART " + activity.getClass().getSimpleName() + " opens the chooser " + started.intent.getCharSequenceExtra(Intent.EXTRA_TITLE)
                    + ": the gallery " + chosen.getAction() + " " + chosen.getType() + " (answer: pick:<file>)");
            return true;
        }
        if (action.equals("com.android.camera.action.CROP")) {   // the phone's cropper: the picture cut and handed back at once
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, crop(started.intent));
            ShadowLooper.idleMainLooper();
            return true;
        }
        if (action.equals(Intent.ACTION_SENDTO) && String.valueOf(started.intent.getScheme()).startsWith("sms")) {   // the phone's messaging app: its composer
            composers.add(started.intent);
            System.out.println("APPSTART the messaging app writes to " + started.intent.getData().getSchemeSpecificPart() + ": "
                    + started.intent.getStringExtra("sms_body") + " (answer: send)");
            return true;
        }
        if (!action.equals(SYSTEM_REQUEST) && !action.equals(CONTRACT_REQUEST) && !action.equals(RoleManager.ACTION_REQUEST_ROLE)
                && !action.equals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION) && !action.equals(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                && !PhoneScreen.isCaptureConsent(app, started.intent)) {
            return false;
        }
        String[] names = permissions(started.intent);
        boolean granted = names != null && names.length > 0;
        for (String name : names == null ? new String[0] : names) granted &= app.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED;
        String role = started.intent.getStringExtra(Intent.EXTRA_ROLE_NAME);   // a role the app holds already: answered at once
        granted |= action.equals(RoleManager.ACTION_REQUEST_ROLE) && role != null && app.getSystemService(RoleManager.class).isRoleHeld(role);
        boolean refused = names != null && names.length > 0 && !granted;
        for (String name : names == null ? new String[0] : names) refused &= denied.getOrDefault(name, 0) >= 2;
        if (granted || refused) {   // answered by the system at once: granted, or denied twice before
            requests.addFirst(new Object[]{activity, started.intent});
            answer(granted);
        } else {
            requests.add(new Object[]{activity, started.intent});
            System.out.println("APPSTART " + activity.getClass().getSimpleName() + " asks " + asked(started.intent) + " " + (names != null ? String.join(",", names)
                    : started.intent.getStringExtra(Intent.EXTRA_ROLE_NAME) != null ? started.intent.getStringExtra(Intent.EXTRA_ROLE_NAME) : "")
                    + " (answer: allow / deny)");
        }
        return true;
    }

    /** Whether a request of the system waits for the user's answer. */
    public boolean waiting() {
        return !requests.isEmpty();
    }

    /** What a request asks, as printed: its action, or the screen-capture consent. */
    private String asked(Intent request) {
        return PhoneScreen.isCaptureConsent(app, request) ? "screen capture" : request.getAction();
    }

    private static String[] permissions(Intent request) {
        String[] names = request.getStringArrayExtra(SYSTEM_NAMES);
        return names != null ? names : request.getStringArrayExtra(CONTRACT_NAMES);
    }

    /** The user's answer to the oldest request waiting: the permissions granted (or not) and the result handed to the activity. */
    public void answer(boolean allow) {
        Object[] request = requests.poll();
        if (request == null) throw new IllegalStateException("no request of the system waits for an answer");
        Activity activity = (Activity) request[0];
        Intent intent = (Intent) request[1];
        String[] names = permissions(intent);
        Intent result = new Intent();
        int code = allow ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        if (names != null) {
            int[] results = new int[names.length];
            java.util.Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (allow) shadowOf(app).grantPermissions(names);
            for (String name : names) {   // once denied, the system has the app explain; twice, it asks no more
                int times = allow ? 0 : denied.merge(name, 1, Integer::sum);
                if (allow) denied.remove(name);
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(name, times == 1);
            }
            boolean system = SYSTEM_REQUEST.equals(intent.getAction());
            result.putExtra(system ? SYSTEM_NAMES : CONTRACT_NAMES, names).putExtra(system ? SYSTEM_RESULTS : CONTRACT_RESULTS, results);
            code = Activity.RESULT_OK;
        } else if (RoleManager.ACTION_REQUEST_ROLE.equals(intent.getAction()) && allow) {
            ShadowRoleManager roles = Shadow.extract(app.getSystemService(RoleManager.class));
            roles.addHeldRole(intent.getStringExtra(Intent.EXTRA_ROLE_NAME));
        } else if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(intent.getAction())) {
            ShadowSettings.setCanDrawOverlays(allow);
            code = Activity.RESULT_CANCELED; // the settings screen gives no result; the app checks the setting
        } else if (Settings.ACTION_ACCESSIBILITY_SETTINGS.equals(intent.getAction())) {
            if (allow) PhoneScreen.turnOnAccessibility(app); // the user turns the app's accessibility service on there
            code = Activity.RESULT_CANCELED;
        } else if (allow && PhoneScreen.isCaptureConsent(app, intent)) {
            result = PhoneScreen.consent(); // the projection token of the screen capture the user allowed
        }
        System.out.println("APPSTART " + (allow ? "allowed " : "denied ") + asked(intent) + (names != null ? " " + String.join(",", names) : ""));
        shadowOf(activity).receiveResult(intent, code, result);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The user's pick in the oldest file picker (or chooser's gallery) waiting: the file goes to the
     * phone's Download folder, and the activity gets RESULT_OK with its document's content Uri
     * (PhoneFiles), readable by the app as the picker grants it.
     */
    public void pick(String path) throws IOException {
        Object[] picker = pickers.poll();
        if (picker == null) throw new IllegalStateException("no file picker waits for a pick");
        java.io.File file = new java.io.File(path);
        if (!file.isFile()) throw new IllegalArgumentException("no file " + path);
        Uri picked = PhoneFiles.download(file);
        System.out.println("APPSTART picked " + picked);
        shadowOf((Activity) picker[0]).receiveResult((Intent) picker[1], Activity.RESULT_OK,
                new Intent().setData(picked).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        ShadowLooper.idleMainLooper();
    }

    /**
     * The phone's cropper: the picture of the start's Uri, cut at the middle to aspectX:aspectY
     * (its whole when none is asked) and scaled to outputX x outputY where asked, handed back as a
     * Bitmap in "data" (return-data).
     */
    private Intent crop(Intent start) {
        android.graphics.Bitmap picture;
        try (InputStream in = app.getContentResolver().openInputStream(start.getData())) {
            byte[] bytes = in.readAllBytes();
            picture = android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            throw new IllegalStateException("the cropper cannot read " + start.getData(), e);
        }
        int width = picture.getWidth(), height = picture.getHeight();
        int aspectX = start.getIntExtra("aspectX", 0), aspectY = start.getIntExtra("aspectY", 0);
        if (aspectX > 0 && aspectY > 0) {
            if (width * aspectY > height * aspectX) width = height * aspectX / aspectY;
            else height = width * aspectY / aspectX;
        }
        android.graphics.Bitmap cut = android.graphics.Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2, (picture.getHeight() - height) / 2, width, height);
        int outputX = start.getIntExtra("outputX", 0), outputY = start.getIntExtra("outputY", 0);
        if (outputX > 0 && outputY > 0) cut = android.graphics.Bitmap.createScaledBitmap(cut, outputX, outputY, true);
        System.out.println("APPSTART cropped " + start.getData() + " (" + picture.getWidth() + "x" + picture.getHeight() + ") to "
                + width + "x" + height + " at the middle, " + cut.getWidth() + "x" + cut.getHeight());
        return new Intent().putExtra("data", cut);
    }

    // ---- what the system runs ----

    /**
     * Runs what the app handed to the system since the last call: the services it started (or
     * stopped), the JobIntentService work it enqueued, WorkManager's enqueued work whose
     * constraints the phone meets (online, battery and storage fine; not charging, not idle), and
     * the syncs it requested. Repeats while one of them starts more.
     */
    public void settle() {
        readSms();
        for (List<String[]> sent = backend.pushesSent(); pushesSeen < sent.size(); ) {   // FCM brings the server's pushes to the user's app
            String[] push = sent.get(pushesSeen++);
            if (push[0].equals(System.getProperty("signin"))) push(push[1]);
        }
        for (int round = 0; round < 20; round++) {
            boolean more = false;
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; more = true) start(intent);
            for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) stop(component(intent));
            for (ComponentName name : new ArrayList<>(running.keySet())) {
                org.robolectric.shadows.ShadowService shadow = shadowOf((Service) running.get(name).get());
                int last = lastStart.get(name);
                if (shadow.isStoppedBySelf() && (shadow.getStopSelfId() == last || shadow.getStopSelfResultId() == last
                        || shadow.getStopSelfId() == 0 && shadow.getStopSelfResultId() == 0)) {
                    stop(name);
                }
            }
            more |= runJobs();
            more |= runWork();
            more |= runRequestedSyncs();
            ShadowLooper.idleMainLooper();
            if (!more) return;
        }
    }

    private ComponentName component(Intent intent) {
        if (intent.getComponent() != null) return intent.getComponent();
        ResolveInfo found = app.getPackageManager().resolveService(intent, 0);
        return found == null ? null : new ComponentName(found.serviceInfo.packageName, found.serviceInfo.name);
    }

    /** startService: creates the service when it is not running, then hands it the start. */
    private void start(Intent intent) {
        ComponentName name = component(intent);
        if (name == null) {
            System.out.println("APPSTART service not found " + intent);
            return;
        }
        ServiceController<?> service = running.get(name);
        if (service == null) {
            service = build(name, intent);
            if (service == null) return;
            running.put(name, service.create());
        }
        lastStart.put(name, ++startId);
        System.out.println("APPSTART service " + name.getClassName() + " " + intent);
        service.withIntent(intent).startCommand(0, startId);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static ServiceController<?> build(ComponentName name, Intent intent) {
        try {
            return Robolectric.buildService((Class) Class.forName(name.getClassName()), intent);
        } catch (ClassNotFoundException e) {
            System.out.println("APPSTART service class missing " + name.getClassName());
            return null;
        }
    }

    private void stop(ComponentName name) {
        ServiceController<?> service = name == null ? null : running.remove(name);
        if (service != null) {
            System.out.println("APPSTART service stopped " + name.getClassName());
            service.destroy();
        }
    }

    /** JobIntentService work: the job's service is bound and the job started as JobScheduler does; it takes its work through the job's callback. */
    private boolean runJobs() {
        for (Integer id : finishedJobs) {
            ServiceController<?> job = jobs.remove(id);
            finishedJobs.remove(id);
            if (job != null) job.destroy();
        }
        List<Object[]> waiting = new ArrayList<>();
        synchronized (Phone.class) {
            for (Object[] queued : JOBS.values()) {
                if (!((Deque<?>) queued[1]).isEmpty() && !jobs.containsKey(((JobInfo) queued[0]).getId())) waiting.add(queued);
            }
        }
        for (Object[] queued : waiting) {
            JobInfo job = (JobInfo) queued[0];
            Intent bind = new Intent().setComponent(job.getService());
            ServiceController<?> service = build(job.getService(), bind);
            if (service == null) continue;
            jobs.put(job.getId(), service.create());
            System.out.println("APPSTART job " + job.getService().getClassName());
            IJobCallback callback = new IJobCallback.Stub() {
                @Override public JobWorkItem dequeueWork(int jobId) {
                    JobWorkItem work = nextWork(jobId);
                    if (work == null) finishedJobs.add(jobId);
                    return work;
                }
                @Override public boolean completeWork(int jobId, int workId) { return true; }
                @Override public void jobFinished(int jobId, boolean reschedule) { finishedJobs.add(jobId); }
                @Override public void acknowledgeStartMessage(int jobId, boolean ongoing) { if (!ongoing) finishedJobs.add(jobId); }
                @Override public void acknowledgeStopMessage(int jobId, boolean reschedule) { }
                @Override public void acknowledgeGetTransferredDownloadBytesMessage(int jobId, int workId, long bytes) { }
                @Override public void acknowledgeGetTransferredUploadBytesMessage(int jobId, int workId, long bytes) { }
                @Override public void updateEstimatedNetworkBytes(int jobId, JobWorkItem item, long down, long up) { }
                @Override public void updateTransferredNetworkBytes(int jobId, JobWorkItem item, long down, long up) { }
                @Override public void setNotification(int jobId, int notificationId, android.app.Notification notification, int policy) { }
            };
            try {
                IJobService.Stub.asInterface(((Service) service.get()).onBind(bind)).startJob(new JobParameters(callback.asBinder(), null,
                        job.getId(), job.getExtras(), job.getTransientExtras(), null, 0, false, false, false, null, null, null));
            } catch (android.os.RemoteException e) {
                throw new AssertionError(e);
            }
        }
        // JobScheduler keeps a job running until it finishes: up to 10 s while its work runs on the job's threads.
        for (int i = 0; i < 400 && !waiting.isEmpty() && !finishedJobs.containsAll(jobs.keySet()); i++) {
            if (i == 399) System.out.println("APPSTART job still running after 10 s");
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
        return !waiting.isEmpty();
    }

    /** The enqueued work whose constraints were met, by id, next run time and attempt; work that runs on (not waited for). */
    private final java.util.Set<String> met = new java.util.HashSet<>();
    private final java.util.Set<java.util.UUID> longRunning = new java.util.HashSet<>();

    /**
     * WorkManager's work: enqueued work with constraints runs once the phone meets them (unless they
     * ask for charging or an idle device); waits up to 10 s while work runs on WorkManager's threads.
     */
    private boolean runWork() {
        boolean ran = false;
        for (int i = 0; i < 400; i++) {
            List<WorkInfo> work;
            try {
                work = WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(List.of(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING))).get();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            boolean running = false;
            for (WorkInfo one : work) {
                Constraints needs = one.getConstraints();
                if (one.getState() == WorkInfo.State.RUNNING && i == 399 && longRunning.add(one.getId())) {
                    System.out.println("APPSTART work still running after 10 s: " + one.getTags());
                }
                running |= one.getState() == WorkInfo.State.RUNNING && !longRunning.contains(one.getId());
                if (one.getState() == WorkInfo.State.ENQUEUED && !needs.equals(Constraints.NONE) && !needs.requiresCharging() && !needs.requiresDeviceIdle()
                        && met.add(one.getId() + " " + one.getNextScheduleTimeMillis() + " " + one.getRunAttemptCount())) {
                    WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(one.getId());
                    running = true; // it starts on WorkManager's threads
                }
            }
            if (!running) break;
            ran = true;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
        return ran;
    }

    /** The sync adapter the app declares: {authority, account type}, or null. */
    private String[] syncAdapter() {
        ResolveInfo declared = app.getPackageManager().resolveService(new Intent("android.content.SyncAdapter").setPackage(app.getPackageName()), PackageManager.GET_META_DATA);
        if (declared == null) return null;
        try (XmlResourceParser xml = declared.serviceInfo.loadXmlMetaData(app.getPackageManager(), "android.content.SyncAdapter")) {
            while (xml.next() != XmlResourceParser.START_TAG) { }
            String android = "http://schemas.android.com/apk/res/android";
            return new String[]{xml.getAttributeValue(android, "contentAuthority"), xml.getAttributeValue(android, "accountType"), declared.serviceInfo.name};
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The syncs the app requested through ContentResolver.requestSync, run as the sync manager runs them. */
    private boolean runRequestedSyncs() {
        String[] adapter = syncAdapter();
        if (adapter == null) return false;
        boolean ran = false;
        for (Account account : AccountManager.get(app).getAccountsByType(adapter[1])) {
            ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, adapter[0], true);
            if (status.syncRequests > syncsRun.getOrDefault(account, 0)) {
                syncsRun.put(account, status.syncRequests);
                sync(account, status.syncExtras != null ? status.syncExtras : new Bundle());
                ran = true;
            }
        }
        return ran;
    }

    /** The system's sync of the app's accounts: each is synced by the declared sync adapter. */
    public void sync() {
        String[] adapter = syncAdapter();
        Account[] accounts = adapter == null ? new Account[0] : AccountManager.get(app).getAccountsByType(adapter[1]);
        if (accounts.length == 0) System.out.println("APPSTART sync: no account of the sync adapter's type");
        for (Account account : accounts) sync(account, new Bundle());
        settle();
    }

    /** Binds the sync adapter service and runs one sync through its binder, as the sync manager does; waits until it finishes. */
    private void sync(Account account, Bundle extras) {
        String[] adapter = syncAdapter();
        Intent bind = new Intent("android.content.SyncAdapter").setComponent(new ComponentName(app, adapter[2]));
        ServiceController<?> service = build(bind.getComponent(), bind).create();
        CountDownLatch finished = new CountDownLatch(1);
        System.out.println("APPSTART sync " + account.name + " " + adapter[0]);
        ShadowBinder.setCallingUid(Process.SYSTEM_UID); // the sync manager calls
        try {
            ISyncAdapter.Stub.asInterface(((Service) service.get()).onBind(bind)).startSync(new ISyncContext.Stub() {
                @Override public void sendHeartbeat() { }
                @Override public void onFinished(SyncResult result) { finished.countDown(); }
            }, adapter[0], account, extras);
            for (int i = 0; i < 2400 && !finished.await(25, TimeUnit.MILLISECONDS); i++) ShadowLooper.idleMainLooper();
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            ShadowBinder.setCallingUid(Process.myUid());
        }
        System.out.println("APPSTART sync " + (finished.getCount() == 0 ? "finished" : "still running after 60 s"));
        service.destroy();
    }

    // ---- what reaches the phone ----

    /** How many of the stand-in's pushes were looked at. */
    private int pushesSeen;

    /** A push with its data ("cmd=message&message_text=Hi"), handed to the app's messaging service on a background thread, as FCM does. */
    public void push(String data) {
        ComponentName name = component(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()));
        ServiceController<?> service = running.get(name);
        if (service == null) {
            service = build(name, new Intent("com.google.firebase.MESSAGING_EVENT").setComponent(name)).create();
            running.put(name, service);
            lastStart.put(name, ++startId);
        }
        RemoteMessage.Builder message = new RemoteMessage.Builder(app.getPackageName() + "@fcm.googleapis.com")
                .setMessageId("m" + SystemClock.uptimeMillis());
        for (String pair : data.split("&")) {
            int at = pair.indexOf('=');
            message.addData(pair.substring(0, at), pair.substring(at + 1));
        }
        FirebaseMessagingService messaging = (FirebaseMessagingService) service.get();
        RemoteMessage built = message.build();
        Throwable[] failed = new Throwable[1];
        Thread handler = new Thread(() -> {
            try {
                messaging.onMessageReceived(built);
            } catch (Throwable e) {
                failed[0] = e;
            }
        }, "Firebase-Messaging-Intent-Handle");
        System.out.println("APPSTART push " + data);
        handler.start();
        while (handler.isAlive()) {
            ShadowLooper.idleMainLooper();
            try {
                handler.join(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (failed[0] != null) throw new AssertionError("the messaging service failed on the push", failed[0]);
        settle();
    }

    /**
     * An incoming call, as the telecom service brings it: for a number that is not in the phone's
     * contacts (or any, when that app may read the contacts), the call screening service of the app that holds the screening role is bound and
     * handed the call first (up to 5 s for its answer); a call it disallows is rejected before it
     * rings (logged as blocked), any other rings (call state and the PHONE_STATE broadcast RINGING).
     */
    public void ring(String number) {
        caller = number;
        rangAt = System.currentTimeMillis();
        answeredAt = 0;
        RoleManager roles = app.getSystemService(RoleManager.class);
        ComponentName screening = component(new Intent(CallScreeningService.SERVICE_INTERFACE).setPackage(app.getPackageName()));
        if (screening != null && roles.isRoleHeld(RoleManager.ROLE_CALL_SCREENING) && (contactName(number) == null   // a contact's call only when it may read the contacts
                || app.checkSelfPermission(android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)) {
            // Telecom binds the screening service, hands it the call and waits up to 5 s for its answer.
            Intent bind = new Intent(CallScreeningService.SERVICE_INTERFACE).setComponent(screening);
            ServiceController<?> service = build(screening, bind).create();
            String[] answer = new String[1];
            System.out.println("APPSTART screening " + screening.getClassName());
            try {
                com.android.internal.telecom.ICallScreeningService.Stub.asInterface(((Service) service.get()).onBind(bind)).screenCall(
                        new com.android.internal.telecom.ICallScreeningAdapter.Stub() {
                            @Override public void onScreeningResponse(String callId, ComponentName by, CallScreeningService.ParcelableCallResponse response) {
                                answer[0] = response.shouldDisallowCall() ? "disallowed" : "allowed";
                            }
                        }, new ParcelableCall.ParcelableCallBuilder().setId("call" + rangAt).setCannedSmsResponses(List.of())
                                .setChildCallIds(List.of()).setConferenceableCallIds(List.of()).setHandle(Uri.fromParts("tel", number, null))
                                .setCallDirection(Call.Details.DIRECTION_INCOMING).createParcelableCall());
            } catch (android.os.RemoteException e) {
                throw new AssertionError(e);
            }
            for (int i = 0; i < 200 && answer[0] == null; i++) {
                ShadowLooper.idleMainLooper();
                try {
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            System.out.println("APPSTART screening answer: " + (answer[0] != null ? answer[0] : "none within 5 s"));
            service.unbind();   // telecom unbinds it once it answered (Robolectric runs no onDestroy of a screening service)
            settle();
            if ("disallowed".equals(answer[0])) {
                logCall(number, CallLog.Calls.BLOCKED_TYPE, rangAt, 0);
                caller = null;
                settle();
                return;
            }
        }
        callState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
        settle();
    }

    /** The user takes the call: OFFHOOK. */
    public void answerCall() {
        answeredAt = System.currentTimeMillis();
        callState(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK);
        settle();
    }

    /** The call ends: IDLE, and the phone writes the call log row (incoming with its length, or missed). */
    public void endCall() {
        if (caller == null) throw new IllegalStateException("no call to end");
        callState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
        logCall(caller, answeredAt > 0 ? CallLog.Calls.INCOMING_TYPE : CallLog.Calls.MISSED_TYPE, rangAt,
                answeredAt > 0 ? (System.currentTimeMillis() - answeredAt) / 1000 : 0);
        caller = null;
        settle();
    }

    /**
     * The call state as TelephonyManager reports it, and the PHONE_STATE broadcast: sent to an app
     * that holds READ_PHONE_STATE, with the number only when it also holds READ_CALL_LOG.
     */
    private void callState(int state, String extra) {
        ShadowTelephonyManager telephony = Shadow.extract(app.getSystemService(TelephonyManager.class));
        telephony.setCallState(state, caller);
        System.out.println("APPSTART call " + extra + " " + caller);
        if (app.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) return;
        Intent changed = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, extra);
        if (app.checkSelfPermission(android.Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
            changed.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, caller);
        }
        app.sendBroadcast(changed);
        ShadowLooper.idleMainLooper();
    }

    /** The next alarm the app set goes off: the clock moves on to its time and the alarm manager fires it. */
    public void alarm() {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        if (next == null) {
            System.out.println("APPSTART no alarm is set");
            return;
        }
        boolean wallClock = next.getType() == AlarmManager.RTC || next.getType() == AlarmManager.RTC_WAKEUP;
        long wait = next.getTriggerAtMs() - (wallClock ? System.currentTimeMillis() : SystemClock.elapsedRealtime());
        System.out.println("APPSTART alarm in " + Math.max(0, wait) + " ms " + next.operation);
        ShadowLooper.idleMainLooper(Math.max(0, wait), TimeUnit.MILLISECONDS);
        if (alarms.getScheduledAlarms().contains(next)) alarms.fireAlarm(next); // (Robolectric times only elapsed-clock alarms itself)
        ShadowLooper.idleMainLooper();
        settle();
    }

    /** The user comes back later: the clock moves on, the alarms and the delayed work that come due meanwhile run. */
    public void later(long minutes) {
        System.out.println("APPSTART " + minutes + " minutes later");
        ShadowLooper.idleMainLooper(minutes, TimeUnit.MINUTES);
        settle();
    }

    // ---- the app's versions ----

    /** The version of the manifest's build ({code, name}) while an older one is installed. */
    private Object[] newer;

    /**
     * The app as first installed at an older version ("<versionCode>[:<versionName>]"): the
     * package carries that version, the app's preferences are as a fresh install has them (the
     * host made the Application before, at the manifest's version), and its process starts.
     */
    public void installOlder(String version) {
        String[] older = version.split(":", 2);
        android.content.pm.PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        newer = new Object[]{info.getLongVersionCode(), info.versionName};
        info.setLongVersionCode(Long.parseLong(older[0]));
        info.versionName = older.length > 1 ? older[1] : older[0];
        android.app.QueuedWork.waitToFinish();
        String[] files = new java.io.File(app.getDataDir(), "shared_prefs").list();
        for (String file : files == null ? new String[0] : files) {
            app.getSharedPreferences(file.replaceAll("\\.xml$", ""), 0).edit().clear().commit();
        }
        app.onCreate();
        System.out.println("APPSTART installed version " + info.versionName + " (" + info.getLongVersionCode() + ")");
    }

    /** The app's process starts again (the user comes back to the app another day), at the version installed. */
    public void restart() {
        running.clear();
        requests.clear();
        app.onCreate();
        System.out.println("APPSTART the app's process started again");
        settle();
    }

    /**
     * The manifest's version installed over the older one, as the system updates an app: the
     * app's process ends, the package carries the new version, and the process starts again for
     * the broadcasts PACKAGE_REPLACED and MY_PACKAGE_REPLACED.
     */
    public void update() {
        if (newer == null) throw new IllegalStateException("no older version is installed (-Dinstalled)");
        android.content.pm.PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        System.out.println("APPSTART update " + info.versionName + " (" + info.getLongVersionCode() + ") to " + newer[1] + " (" + newer[0] + ")");
        info.setLongVersionCode((Long) newer[0]);
        info.versionName = (String) newer[1];
        running.clear();   // the services and the requests on screen go with the process
        requests.clear();
        app.onCreate();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.fromParts("package", app.getPackageName(), null))
                .putExtra(Intent.EXTRA_UID, Process.myUid()).putExtra(Intent.EXTRA_REPLACING, true));
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        settle();
    }

    // ---- text messages to the user's phone ----

    /** How many of the stand-in's text messages were looked at; the code in the last one to the user's phone. */
    private int smsSeen, smsSent;
    private String smsCode;

    /** Shows the text messages the stand-in sent since the last look, each to the phone of its number (the people's to theirs). */
    public void readSms() {
        List<String[]> sent = backend.messagesSent();
        for (; smsSeen < sent.size(); smsSeen++) {
            String[] sms = sent.get(smsSeen);
            if (people.values().stream().anyMatch(who -> who[0].equals(sms[0]))) continue;
            System.out.println("APPSTART sms to " + sms[0] + ": " + sms[1]);
            java.util.regex.Matcher code = java.util.regex.Pattern.compile("\\d{4,8}").matcher(sms[1]);
            if (code.find()) smsCode = code.group();
        }
        for (; smsSent < SentTexts.numbers.size(); smsSent++) keepSent(SentTexts.numbers.get(smsSent), SentTexts.texts.get(smsSent));
    }

    /** The user sends the text in the oldest of the messaging app's composers (its Send), and is back in the app. */
    public void send() {
        Intent composed = composers.poll();
        if (composed == null) throw new IllegalStateException("the messaging app writes no text");
        keepSent(composed.getData().getSchemeSpecificPart(), String.valueOf(composed.getStringExtra("sms_body")));
        ShadowLooper.idleMainLooper();
    }

    /** A text the phone sent: its SMS provider keeps it as sent (the system does so for an app's SmsManager sends too). */
    private void keepSent(String number, String text) {
        ContentValues row = new ContentValues();
        row.put("address", number);
        row.put("body", text);
        app.getContentResolver().insert(Uri.parse("content://sms/sent"), row);
        System.out.println("APPSTART sms sent by the user to " + number + ": " + text);
    }

    /** The code of the last text message the user's phone received (type:<id>=@code). */
    public String smsCode() {
        readSms();
        if (smsCode == null) throw new IllegalStateException("no text message with a code came");
        return smsCode;
    }

    // ---- other people at the backend stand-in ----

    /** Signs people up at the stand-in ("Dana Cruz:+15550301,..."), each as the app signs up: a session, the code sent to the number, the account. */
    public void signUp(String list) {
        for (String[] entry : entries(list)) {
            String name = entry[0], number = entry[1];
            JsonObject request = new JsonObject();
            request.addProperty("consumer_key", (String) ApiClientFactory.getServerCredentials().second);
            request.addProperty("number", number);
            request.addProperty("purpose", "login");
            String session = call("POST", "login_session/", request, null).get("session_id").getAsString();
            request = new JsonObject();
            request.addProperty("number", number);
            request.addProperty("session_id", session);
            String requestId = call("POST", "otp/generate/", request, null).get("request_id").getAsString();
            JsonObject verify = new JsonObject();
            verify.addProperty("request_id", requestId);
            verify.addProperty("number", number);
            verify.addProperty("otp", backend.lastMessageTo(number)); // the code the person's phone received
            call("POST", "otp/verify/", verify, null);
            request.addProperty("name", name);
            String token = call("POST", "register_and_login/", request, null).get("token").getAsString();
            people.put(name, new String[]{number, token});
            System.out.println("APPSTART person " + name + " " + number);
        }
    }

    /** A person shares their contacts with the user of the number (view mode), as their app shares with a user it found by number. */
    public void share(String person, String withNumber) {
        call("POST", "contacts/share/", shareWith(withNumber, person(person)[1]), person(person)[1]);
        System.out.println("APPSTART " + person + " shared with " + withNumber);
    }

    /**
     * A person shares one contact ("Eve Park" or "Eve Park:+15550404"; a person's name alone: their
     * number) with the user of the number: their app saves it as one of their contacts at the
     * server (contacts/sync_single/), then shares that contact (contacts/<id>/share/).
     */
    public void shareContact(String person, String contact, String withNumber) {
        String[] who = person(person);
        int at = contact.lastIndexOf(':');
        String name = at < 0 ? contact : contact.substring(0, at);
        String number = at >= 0 ? contact.substring(at + 1) : people.containsKey(name) ? people.get(name)[0] : null;
        JsonObject names = new JsonObject();
        String[] parts = name.split("\\s+", 2);
        names.addProperty("given", parts[0]);
        if (parts.length > 1) names.addProperty("family", parts[1]);
        JsonObject avatar = new JsonObject();
        avatar.add("name", names);
        JsonArray phones = new JsonArray();
        if (number != null) {
            JsonObject phone = new JsonObject();
            phone.addProperty("number", number);
            phone.addProperty("label", "mobile");
            phones.add(phone);
        }
        avatar.add("phone", phones);
        JsonObject data = new JsonObject();
        data.add("name", names);
        JsonArray avatars = new JsonArray();
        avatars.add(avatar);
        data.add("avatars", avatars);
        JsonObject save = new JsonObject();
        save.add("data", data);
        String id = call("POST", "contacts/sync_single/", save, who[1]).getAsJsonArray("results").get(0).getAsJsonObject().get("icontact_id").getAsString();
        call("POST", "contacts/" + id + "/share/", shareWith(withNumber, who[1]), who[1]);
        System.out.println("APPSTART " + person + " shared the contact " + name + (number != null ? " " + number : "") + " with " + withNumber);
    }

    /** The body of a share with the user of the number (view mode), found by number as the sharer's app finds it. */
    private JsonObject shareWith(String withNumber, String token) {
        JsonObject find = new JsonObject();
        find.addProperty("number", withNumber);
        JsonObject found = call("POST", "users/search/", find, token);
        if (!found.has("icontact")) throw new IllegalStateException("no user has the number " + withNumber);
        JsonObject with = new JsonObject();
        with.add("icontact", found.get("icontact"));
        with.addProperty("mode", "view");
        JsonArray values = new JsonArray();
        values.add(with);
        JsonObject share = new JsonObject();
        share.add("values", values);
        return share;
    }

    /**
     * A person's chat message to the user of the number, in the pair's chat room (the one users/{user}/
     * names), as their app posts it; the server keeps it in the room and publishes what it kept on the
     * room's MQTT topic, which the app's chat listens to while it shows (a chat opened later fetches it).
     */
    public void message(String person, String toNumber, String text) {
        String[] who = person(person);
        write(who, chatRoom(who, toNumber), text);
        System.out.println("APPSTART " + person + " wrote \"" + text + "\" in the chat with " + toNumber);
        settle();
    }

    /**
     * A person's chat message in a group's room: their app finds the group among their connections
     * (users/connected/, by its name) and its room (users/{group}/), posts there and the server publishes it.
     */
    public void groupMessage(String person, String group, String text) {
        String[] who = person(person);
        String room = call("GET", "users/" + group(who, group).get("mci").getAsString() + "/", null, who[1]).getAsJsonObject("chatroom").get("source_iuid").getAsString();
        write(who, room, text);
        System.out.println("APPSTART " + person + " wrote \"" + text + "\" in the group " + group);
        settle();
    }

    /**
     * A person shares their live location with a group from their phone: their app finds the group among their
     * connections, starts the sharing with it (location/sharing/{group}/start/), and its sharing service uploads
     * the phone's fix ("lat,lon") in the body the app's uploader sends (location/upload/).
     */
    public void shareLocation(String person, String group, String at) {
        String[] who = person(person), latLon = at.split(",");
        call("POST", "location/sharing/" + group(who, group).get("user_iuid").getAsString() + "/start/", null, who[1]);
        android.location.Location fix = new android.location.Location("fused");
        fix.setLatitude(Double.parseDouble(latLon[0]));
        fix.setLongitude(Double.parseDouble(latLon[1]));
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        call("POST", "location/upload/", new com.google.gson.GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJsonTree(
                new com.bravatix.models.ILocationBody(List.of(com.bravatix.models.ILocationKt.toILocation(fix, false)))).getAsJsonObject(), who[1]);
        System.out.println("APPSTART " + person + " shares their location " + at + " with the group " + group);
        settle();
    }

    /** The group's card among the person's connections (users/connected/), found by its name as their app finds it. */
    private JsonObject group(String[] who, String group) {
        for (com.google.gson.JsonElement one : call("GET", "users/connected/", null, who[1]).getAsJsonArray("results")) {
            JsonObject ic = one.getAsJsonObject().getAsJsonObject("shared_ic");
            if (ic != null && "group".equals(one.getAsJsonObject().get("type").getAsString())
                    && group.equals(ic.getAsJsonObject("name").get("given").getAsString())) {
                return ic;
            }
        }
        throw new IllegalArgumentException("the person is in no group " + group);
    }

    /** Posts the person's message in the room as their app does; the server publishes what it kept on the room's MQTT topic. */
    private void write(String[] who, String room, String text) {
        JsonObject chat = new JsonObject();
        chat.addProperty("iuid", "c" + java.util.UUID.randomUUID());
        chat.addProperty("chat_type", 1);
        JsonObject payload = new JsonObject();
        payload.addProperty("text", text);
        chat.add("payload", payload);
        JsonArray kept = new JsonArray();
        kept.add(call("POST", "chatroom/" + room + "/", chat, who[1]));
        JsonObject update = new JsonObject();
        update.add("results", kept);
        try {
            org.eclipse.paho.client.mqttv3.MqttClient server = new org.eclipse.paho.client.mqttv3.MqttClient(
                    System.getProperty(com.bravatix.chat.mqttconnector.MqttClient.SERVER_URI_PROPERTY), "server",
                    new org.eclipse.paho.client.mqttv3.persist.MemoryPersistence());
            server.connect();
            server.publish("chatroom/" + room + "/updates/" + chat.get("iuid").getAsString(),
                    new org.eclipse.paho.client.mqttv3.MqttMessage(update.toString().getBytes(StandardCharsets.UTF_8)));
            server.disconnect();
            server.close();
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * What the stand-in holds as the signed-in user's contacts (the app's sync token), as a look at
     * the server: each contact's name and numbers.
     */
    public void serverContacts() {
        JsonArray contacts = call("GET", "contacts/?version=-1&page_size=500", null,
                com.eltavik.helperclasses.AccountDataStore.getSyncToken()).getAsJsonArray("contacts");
        System.out.println("APPSTART the stand-in holds " + contacts.size() + " contacts of the user");
        for (com.google.gson.JsonElement one : contacts) {
            JsonObject contact = one.getAsJsonObject(), name = contact.has("name") ? contact.getAsJsonObject("name") : new JsonObject();
            StringBuilder numbers = new StringBuilder();
            for (com.google.gson.JsonElement avatar : contact.has("avatars") ? contact.getAsJsonArray("avatars") : new JsonArray()) {
                for (com.google.gson.JsonElement phone : avatar.getAsJsonObject().has("phone") ? avatar.getAsJsonObject().getAsJsonArray("phone") : new JsonArray()) {
                    numbers.append(' ').append(phone.getAsJsonObject().get("number").getAsString());
                }
            }
            System.out.println("APPSTART   " + ((name.has("given") ? name.get("given").getAsString() : "") + " "
                    + (name.has("family") ? name.get("family").getAsString() : "")).trim() + numbers);
        }
    }

    /** The chat room of the person with the user of the number, as the person's app finds it (users/{id}/ names it). */
    private String chatRoom(String[] who, String number) {
        JsonObject find = new JsonObject();
        find.addProperty("number", number);
        JsonObject found = call("POST", "users/search/", find, who[1]);
        if (!found.has("icontact")) throw new IllegalStateException("no user has the number " + number);
        String user = found.getAsJsonObject("icontact").get("mci").getAsString();
        return call("GET", "users/" + user + "/", null, who[1]).getAsJsonObject("chatroom").get("source_iuid").getAsString();
    }

    /** The person opens their chat with the user of the number: the messages their app fetches, oldest first, each with who wrote it. */
    public void read(String person, String withNumber) {
        String[] who = person(person);
        JsonArray chats = call("GET", "chatroom/" + chatRoom(who, withNumber) + "/", null, who[1]).getAsJsonArray("results");
        System.out.println("APPSTART " + person + " reads " + chats.size() + " messages in the chat with " + withNumber);
        for (com.google.gson.JsonElement one : chats) {
            JsonObject chat = one.getAsJsonObject(), by = chat.has("by_user") ? chat.getAsJsonObject("by_user") : new JsonObject();
            JsonObject payload = chat.has("payload") && chat.get("payload").isJsonObject() ? chat.getAsJsonObject("payload") : new JsonObject();
            System.out.println("APPSTART   " + (by.has("iid") ? by.get("iid").getAsString() : "?") + ": "
                    + (payload.has("text") && !payload.get("text").isJsonNull() ? payload.get("text").getAsString() : payload.toString()));
        }
    }

    /** The person opens their notifications: the requests waiting for their answer, as their app fetches them (notifications/pending/). */
    public void requests(String person) {
        JsonArray pending = call("GET", "notifications/pending/", null, person(person)[1]).getAsJsonArray("results");
        System.out.println("APPSTART " + person + " has " + pending.size() + " requests waiting");
        for (com.google.gson.JsonElement one : pending) {
            JsonObject request = one.getAsJsonObject(), from = request.has("sender") ? request.getAsJsonObject("sender") : new JsonObject();
            JsonObject name = from.has("name") ? from.getAsJsonObject("name") : new JsonObject();
            System.out.println("APPSTART   " + request.get("type").getAsString() + " from " + ((name.has("given") ? name.get("given").getAsString() : "")
                    + " " + (name.has("family") ? name.get("family").getAsString() : "")).trim() + ": " + request.get("message").getAsString());
        }
    }

    private String[] person(String name) {
        String[] who = people.get(name);
        if (who == null) throw new IllegalArgumentException("no person " + name + " (-Dpeople)");
        return who;
    }

    /** One request to the stand-in, as the other person's app sends it; its JSON answer. */
    private JsonObject call(String method, String path, JsonObject body, String token) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
            http.setRequestMethod(method);
            if (token != null) http.setRequestProperty("Authorization", "Token " + token);
            if (body != null) {
                http.setDoOutput(true);
                http.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = http.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = http.getResponseCode();
            try (InputStream in = code < 400 ? http.getInputStream() : http.getErrorStream()) {
                String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                if (code >= 400) throw new IllegalStateException(method + " " + path + ": " + code + " " + answer);
                return JsonParser.parseString(answer).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** "Name:number,Name:number" as {name, number} pairs. */
    private static List<String[]> entries(String list) {
        List<String[]> found = new ArrayList<>();
        for (String entry : list.split(",")) {
            int at = entry.lastIndexOf(':');
            found.add(new String[]{entry.substring(0, at).trim(), entry.substring(at + 1).trim()});
        }
        return found;
    }
}
