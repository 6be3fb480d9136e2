package com.bravatix.debug;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.debug.listeners.ActionDialogClickListener;
import app.debug.listeners.AutostartSettingClickListener;
import app.debug.listeners.DebugActionClickListener;
import app.debug.listeners.DebugActionClickListener2;
import app.debug.listeners.DebugAsyncTask;
import app.debug.listeners.DebugButtonClickListener;
import app.debug.listeners.DebugClickListener;
import app.debug.listeners.DebugMenuClickListener;
import app.debug.listeners.DebugOptionClickListener;
import app.debug.listeners.DebugSettingsHolder;
import app.debug.listeners.DebugViewClickListener;
import app.debug.listeners.DialogActionListener;
import app.debug.listeners.DisableAndRunClickListener;
import app.debug.listeners.MeasurementSystemListener;
import app.debug.listeners.MeetingOptionToggleListener;
import app.debug.listeners.MqttActionClickListener;
import app.debug.listeners.SettingToggleListener;
import app.debug.listeners.ProximitySensorListener;
import app.network.ApiClientFactory;
import app.search.ContactIndex;

import com.bravatix.chat.mqttconnector.MqttClient;
import com.bravatix.models.IContact;
import com.bravatix.models.Name;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.bravatix.utils.CacheManager;
import com.eltavik.calllogscanner.IntermediaryService;
import com.eltavik.helperclasses.AccountDataStore;
import com.eltavik.helperclasses.ContactProviderHelper;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Random;

import net.BravaTix.R;
import preferences.PreferenceStore;

/**
 * The developer debug screen: one button per debug action. The actions are the listeners of
 * app.debug.listeners; the helpers they call back into are the static members below.
 */
public class DebugViewActivity extends AppCompatActivity {
    public static final Random random = new Random();

    public PreferenceStore prefs;
    public ContactProviderHelper helper;
    public Disposable disposable;
    public Sensor proximitySensor;
    public TextView statusText;
    private SensorManager sensorManager;
    private ProximitySensorListener proximityListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_view);
        prefs = new PreferenceStore(this);
        helper = new ContactProviderHelper(this);
        statusText = findViewById(R.id.debug_status_text);
        LinearLayout root = findViewById(R.id.root_debug);
        String[] actions = getResources().getStringArray(R.array.debug_click_actions);
        for (int i = 0; i < actions.length; i++) {
            addButton(root, actions[i]).setOnClickListener(new DebugClickListener(this, i));
        }
        String[] menuActions = getResources().getStringArray(R.array.debug_menu_actions);
        for (int i = 0; i < menuActions.length; i++) {
            addButton(root, menuActions[i]).setOnClickListener(new DebugMenuClickListener(this, i));
        }
        String[] buttonActions = getResources().getStringArray(R.array.debug_button_actions);
        for (int i = 0; i < buttonActions.length; i++) {
            addButton(root, buttonActions[i]).setOnClickListener(new DebugButtonClickListener(i));
        }
        String[] meetingOptions = getResources().getStringArray(R.array.debug_meeting_option_keys);
        for (int i = 0; i < meetingOptions.length; i++) {
            CheckBox box = new CheckBox(this);
            box.setText(meetingOptions[i]);
            box.setChecked(prefs.sharedPreferences.getBoolean(meetingOptions[i], false));
            box.setOnCheckedChangeListener(new MeetingOptionToggleListener(this, i));
            root.addView(box);
        }
        String[] viewActions = getResources().getStringArray(R.array.debug_view_actions);
        for (int i = 0; i < viewActions.length; i++) {
            Button button = addButton(root, viewActions[i]);
            button.setOnClickListener(new DebugViewClickListener(this, button, i));
        }
        addButton(root, getString(R.string.debug_add_dummy_chats)).setOnClickListener(new app.ui.listeners.ClickDispatcher(1, this, null));
        addButton(root, getString(R.string.debug_backend_domain)).setOnClickListener(v -> showBackendDomainDialog(this));
        EditText input = new EditText(this);
        input.setHint("Phone number or message");
        root.addView(input);
        String[] inputActions = getResources().getStringArray(R.array.debug_input_actions);
        for (int i = 0; i < inputActions.length; i++) {
            addButton(root, inputActions[i]).setOnClickListener(new DebugActionClickListener2(this, input, i));
        }
        String[] settingToggles = getResources().getStringArray(R.array.debug_setting_toggles);
        for (int i = 0; i < settingToggles.length; i++) {
            CheckBox box = new CheckBox(this);
            box.setText(settingToggles[i]);
            box.setOnCheckedChangeListener(new SettingToggleListener(i));
            root.addView(box);
        }
        String[] mqttActions = getResources().getStringArray(R.array.debug_mqtt_actions);
        for (int i = 0; i < mqttActions.length; i++) {
            addButton(root, mqttActions[i]).setOnClickListener(new MqttActionClickListener(MqttClient.getInstance(), i));
        }
        String system = prefs.sharedPreferences.getString("com.bravatix.preferences.measurement_system", "auto");
        RadioGroup systems = new RadioGroup(this);
        int[] systemIds = {R.id.measurement_auto, R.id.measurement_imperial, R.id.measurement_metric};
        String[] systemNames = {"auto", "imperial", "metric"};
        for (int i = 0; i < systemIds.length; i++) {
            RadioButton button = new RadioButton(this);
            button.setId(systemIds[i]);
            button.setText(systemNames[i]);
            systems.addView(button);
            if (systemNames[i].equals(system)) {
                systems.check(systemIds[i]);
            }
        }
        systems.setOnCheckedChangeListener(new MeasurementSystemListener(this, system));
        root.addView(systems);
        Button matchFinder = addButton(root, getString(R.string.debug_match_finder));
        matchFinder.setOnClickListener(v -> confirm(this, "Mark all contacts dirty and upload them again?",
                new DisableAndRunClickListener(this, matchFinder, false)));
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
        proximityListener = new ProximitySensorListener(this);
    }

    private Button addButton(LinearLayout root, String label) {
        Button button = new Button(this);
        button.setText(label);
        root.addView(button);
        return button;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (proximitySensor != null) {
            sensorManager.registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (proximitySensor != null) {
            sensorManager.unregisterListener(proximityListener);
        }
    }

    @Override
    protected void onDestroy() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    private static void confirm(DebugViewActivity activity, String message, DialogInterface.OnClickListener onYes) {
        new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(android.R.string.ok, onYes)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static void setStatus(DebugViewActivity activity, String text) {
        AppLogger.debug(text);
        if (activity.statusText != null) {
            activity.statusText.setText(text);
        }
    }

    public static Context getPrefsContext(DebugViewActivity activity) {
        return activity;
    }

    public static Context getWorkerPrefsContext(DebugViewActivity activity) {
        return activity;
    }

    public static Activity getHostActivity(DebugViewActivity activity) {
        return activity;
    }

    public static Context getActivityContext(DebugViewActivity activity) {
        return activity;
    }

    /** The app version and the backend domain in the status line. */
    public void showVersionInfo() {
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            version = "?";
        }
        setStatus(this, "Version: " + version + ", backend: " + ApiClientFactory.domainName);
    }

    public static void showBackendDomainDialog(DebugViewActivity activity) {
        EditText input = new EditText(activity);
        input.setText(ApiClientFactory.domainName);
        String[] values = {""};
        new AlertDialog.Builder(activity).setTitle("Backend domain").setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    values[0] = input.getText().toString().trim();
                    new DialogActionListener(1, new DebugSettingsHolder(activity), values).onClick(dialog, which);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static AccountDataStore getAccountHelper1(DebugViewActivity activity) {
        return AccountDataStore.getInstance(activity);
    }

    public static void showClearUserInfoDialog(DebugViewActivity activity) {
        confirm(activity, "Clear the stored user info?", new DebugOptionClickListener(activity, 2));
    }

    public static void showResetFcmTokenDialog(DebugViewActivity activity) {
        confirm(activity, "Reset the FCM token and register again?", new DebugOptionClickListener(activity, 0));
    }

    public static void confirmAddTestContacts(DebugViewActivity activity) {
        confirm(activity, "Add 30 test contacts, back them up and delete them?", new DebugOptionClickListener(activity, 1));
    }

    public static void showResetNudgesDialog(DebugViewActivity activity) {
        confirm(activity, "Reset all nudges?", new DebugOptionClickListener(activity, 3));
    }

    public static void showAddOptionsDialog(DebugViewActivity activity) {
        new AlertDialog.Builder(activity).setMessage("Add dummy data")
                .setPositiveButton("Feeds", new DebugActionClickListener(activity, 0))
                .setNegativeButton("Contacts", new DebugActionClickListener(activity, 1))
                .show();
    }

    public static void showAnalyticsTestDialog(DebugViewActivity activity) {
        new AlertDialog.Builder(activity).setMessage("Analytics test")
                .setPositiveButton("Critical error", new DebugActionClickListener(activity, 2))
                .setNegativeButton("Location check", new DebugActionClickListener(activity, 3))
                .show();
    }

    public static void showAddTestContactsDialog(DebugViewActivity activity) {
        confirm(activity, "Upload all contacts now?", (dialog, which) -> new DebugAsyncTask(activity, 1).execute(new Integer[]{1}));
    }

    public static void showRerunPostProcessingDialog(DebugViewActivity activity) {
        confirm(activity, "Detect changed contacts again?", (dialog, which) -> new DebugAsyncTask(activity, 0).execute(new String[]{""}));
    }

    public static void showResetAutostartDialog(DebugViewActivity activity, Button button) {
        confirm(activity, "Count an autostart setting click?", new AutostartSettingClickListener(activity, button, 0));
    }

    public static void toggleAutoStartDialog(DebugViewActivity activity, Button button) {
        confirm(activity, "Toggle autostart \"do not show again\"?", new AutostartSettingClickListener(activity, button, 1));
    }

    public static void resetDomeNameChangerDialog(DebugViewActivity activity, Button button) {
        activity.prefs.remove("pref_dome_name_changer_shown");
        button.setText("Dome name changer reset");
    }

    public static void resetDarkModeIntro(DebugViewActivity activity, Button button) {
        activity.prefs.remove("pref_dark_mode_intro_shown");
        button.setText("Dark mode intro reset");
    }

    public static void confirmClearCache(DebugViewActivity activity, CacheManager cacheManager, DialogInterface dialog) {
        CacheManager.cache.evictAll();
        if (dialog != null) {
            dialog.dismiss();
        }
        setStatus(activity, "Cache cleared");
    }

    public static void clearCacheTables(DebugViewActivity activity) {
        confirm(activity, "Clear the in-memory cache?", (dialog, which) -> confirmClearCache(activity, CacheManager.getInstance(), dialog));
    }

    public static void showCacheSize(DebugViewActivity activity) {
        setStatus(activity, "Cache entries: " + CacheManager.cache.size() + ", cache dir: " + folderSize(activity.getCacheDir()) + " bytes");
    }

    private static long folderSize(File file) {
        if (file == null) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    public void promptForFeedCount(String kind) {
        EditText input = new EditText(this);
        input.setHint("Count");
        new AlertDialog.Builder(this).setTitle(kind).setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    int count;
                    try {
                        count = Integer.parseInt(input.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        AppUtils.showToast("Please enter a valid number");
                        return;
                    }
                    if ("add_contact".equals(kind)) {
                        promptForContactPriority(String.valueOf(count));
                    } else {
                        for (int i = 0; i < count; i++) {
                            addDummyFeeds(this);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** The thread priority of the dummy-contact insertion; ActionDialogClickListener mode 0 starts it. */
    private void promptForContactPriority(String count) {
        RadioGroup group = new RadioGroup(this);
        int[] ids = {R.id.radio_priority_urgent, R.id.radio_priority_lowest, R.id.radio_priority_more_favorable};
        String[] labels = {"Urgent priority", "Lowest priority", "Slightly raised priority"};
        for (int i = 0; i < ids.length; i++) {
            RadioButton button = new RadioButton(this);
            button.setId(ids[i]);
            button.setText(labels[i]);
            group.addView(button);
        }
        new AlertDialog.Builder(this).setTitle("Insert " + count + " dummy contacts").setView(group)
                .setPositiveButton(android.R.string.ok, new ActionDialogClickListener(0, new String[]{count}, this, group))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void addDummyFeeds(DebugViewActivity activity) {
        setStatus(activity, "Dummy feeds need the feed server; none added");
    }

    public static IContact createTestContact(DebugViewActivity activity) {
        int n = random.nextInt(100000);
        Name name = new Name();
        name.setGivenName("Test" + n);
        name.setFamilyName("Contact" + n);
        return new IContact(name);
    }

    public static void sendCriticalErrorTest(DebugViewActivity activity) {
        AppLogger.error("Debug screen: critical error test");
        AppUtils.showToast("Critical error logged");
    }

    public static void startLocationCheck(DebugViewActivity activity) {
        activity.startActivity(new Intent(activity, com.bravatix.location.views.DeviceLocationDebugActivity.class));
    }

    public static void startIntermediaryServiceForNumber(DebugViewActivity activity, TextView textView) {
        Intent intent = new Intent(activity, IntermediaryService.class);
        intent.putExtra("key_phone_number", textView.getText().toString());
        intent.putExtra("key_call_direction", 0);
        activity.startService(intent);
    }

    public static void showDeletedRawContacts(DebugViewActivity activity, TextView textView) {
        int count = 0;
        Cursor cursor = activity.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                new String[]{"_id"}, "deleted = ?", new String[]{"1"}, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        textView.setText("Deleted raw contacts: " + count);
    }

    public static void logDebugMessage(DebugViewActivity activity, TextView textView) {
        AppLogger.debug(textView.getText().toString());
        AppUtils.showToast("Logged");
    }

    public static void refreshEventFeed(DebugViewActivity activity) {
        new Handler(Looper.getMainLooper()).post(() -> setStatus(activity, "Event feed refresh requested"));
    }

    public static void reinitCallLogReader(DebugViewActivity activity) {
        new Handler(Looper.getMainLooper()).post(() -> setStatus(activity, "Call log reader reset"));
    }

    public static void showRefetchCallLogsToast(DebugViewActivity activity) {
        new Handler(Looper.getMainLooper()).post(() -> AppUtils.showToast("Call logs will be fetched again"));
    }

    public static void dumpHmsSdkLogs(DebugViewActivity activity) {
        AppLogger.info("HMS SDK logs: not available on this device");
    }

    public static void dumpMeetingLogs(DebugViewActivity activity) {
        setStatus(activity, "Meeting logs: " + activity.prefs.sharedPreferences.getAll().size() + " preferences");
    }

    /** Asks the system for the notifications sync of the app's account (NotificationsSyncService's authority). */
    public static void requestStubNotificationSync(DebugViewActivity activity) {
        Bundle extras = new Bundle();
        extras.putBoolean(android.content.ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean(android.content.ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        android.content.ContentResolver.requestSync(AccountDataStore.getInstance(activity).getAccount(),
                "net.BravaTix.provider.StubNotificationsSyncProvider", extras);
        setStatus(activity, "Notification sync requested");
    }

    public static void openDebugPage(DebugViewActivity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                android.net.Uri.fromParts("package", activity.getPackageName(), null)));
    }

    public static void showDeletePhotoTableDialog(DebugViewActivity activity) {
        confirm(activity, "Delete the stored user info and photos table?", new DebugOptionClickListener(activity, 2));
    }

    public static void runDebugSync(DebugViewActivity activity) {
        new DebugAsyncTask(activity, 1).execute(new Integer[]{1});
    }

    public static void loadUserInfoAsync(DebugViewActivity activity) {
        new Thread(() -> {
            String mci = AccountDataStore.getMci();
            new Handler(Looper.getMainLooper()).post(() -> setStatus(activity, "mci: " + mci));
        }).start();
    }

    public static void setDebugLevelOff(DebugViewActivity activity) {
        activity.prefs.putBoolean("pref_debug_logs_enabled", false);
        AppUtils.showToast("Debug logs off");
    }

    public static void rebuildSearchIndex(DebugViewActivity activity) {
        new Thread(() -> {
            ContactIndex index = ContactIndex.getInstance(activity);
            index.deleteAll();
            index.indexAllContacts();
        }).start();
    }

    public static void startIndexing(DebugViewActivity activity) {
        new Thread(() -> ContactIndex.getInstance(activity).indexAllContacts()).start();
    }

    public static void clearSearchIndex(DebugViewActivity activity) {
        new Thread(() -> ContactIndex.getInstance(activity).deleteAll()).start();
    }

    public static void cleanupAllContacts2(DebugViewActivity activity) {
        confirm(activity, "Mark all contacts for upload again?", (dialog, which) -> new DebugAsyncTask(activity, 1).execute(new Integer[]{1}));
    }

    public static void exportDbToSdCard(DebugViewActivity activity) {
        File out = activity.getExternalFilesDir(null);
        String[] names = activity.databaseList();
        int copied = 0;
        for (String name : names) {
            File source = activity.getDatabasePath(name);
            if (out == null || !source.isFile()) {
                continue;
            }
            try (FileInputStream in = new FileInputStream(source);
                 FileOutputStream os = new FileOutputStream(new File(out, name))) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    os.write(buffer, 0, read);
                }
                copied++;
            } catch (Exception e) {
                AppLogger.error("exportDbToSdCard: " + e.getMessage());
            }
        }
        setStatus(activity, "Exported " + copied + " databases to " + out);
    }

    public static void showNotificationChannelPicker(DebugViewActivity activity) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        activity.startActivity(intent);
    }
}
