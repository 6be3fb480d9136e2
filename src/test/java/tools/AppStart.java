package tools;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.bravatix.activities.LoginWithMobile;
import com.bravatix.activities.PrologActivityPhoneBasedAuth;

import net.BravaTix.R;

import app.sms.SentTexts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.Supplier;

/**
 * The start command (see README): runs the app under Robolectric as the system would. The
 * Application comes from the manifest; the activity is the manifest's MAIN/LAUNCHER one, or
 * {@code -Dactivity=<class>}. Prints the texts on screen and writes a PNG of it
 * ({@code -Dshot=<file>}, default target/screenshots/<Activity>.png). Not a test: Surefire runs it
 * only when named with {@code -Dtest=AppStart}. The backend stand-in (stubs/server) runs on a free
 * port of 127.0.0.1 and the app's base URL is pointed at it. {@code -Dsignin=<number>} first signs
 * in a new user with that number as the user would, and then shows the screen the sign-in opens
 * (or {@code -Dactivity}); {@code -Dtap=step>step>...} then taps on (see {@link #tap}).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {AppStart.DeviceAccounts.class, AppStart.DeviceJobs.class, testhost.PhoneCamera.Screen.class, testhost.PhoneCamera.Device.class, testhost.PhoneCamera.Lens.class, testhost.PhoneCamera.Session.class, testhost.PhoneCamera.Film.class, testhost.PhoneCamera.Features.class, testhost.PhoneCamera.Surfaces.class, testhost.PhoneCamera.OldCamera.class, testhost.PhoneMicrophone.class, SentTexts.class, AppStart.Snapshots.class, AppStart.WebPages.class})
public class AppStart {

    /** The phone's part: contacts, call log, permission answers, services, work, syncs, pushes, calls, alarms, other people. */
    private static testhost.Phone phone;
    /** The backend stand-in, for the walk's looks at what it holds. */
    private static server.BackendStandIn standIn;

    /** JobScheduler keeps the work enqueued for a job, which the phone hands to the job's service when it runs it. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class DeviceJobs extends org.robolectric.shadows.ShadowJobScheduler.ShadowJobSchedulerImpl {
        @Implementation
        @Override
        public int enqueue(android.app.job.JobInfo job, android.app.job.JobWorkItem work) {
            testhost.Phone.enqueued(job, work);
            return super.enqueue(job, work);
        }
    }

    /**
     * A scene transition's snapshot of a shared element, drawn in software as the system draws it
     * in hardware: Robolectric's hardware bitmaps need its native ImageReader, which the camera's
     * ImageReader (testhost.PhoneCamera.Film) stands in for.
     */
    @Implements(className = "android.transition.TransitionUtils", isInAndroidSdk = false)
    public static class Snapshots {
        @Implementation
        protected static Bitmap createViewBitmap(View view, android.graphics.Matrix matrix, android.graphics.RectF bounds, ViewGroup sceneRoot) {
            int width = Math.round(bounds.width()), height = Math.round(bounds.height());
            if (width <= 0 || height <= 0 || !view.isAttachedToWindow()) return null;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            matrix.postTranslate(-bounds.left, -bounds.top);
            canvas.concat(matrix);
            view.draw(canvas);
            return bitmap;
        }
    }

    /**
     * A web view's engine, which Robolectric lacks: a page of this machine (the stand-in) loaded or
     * posted (as a form) is fetched over HTTP, and its text is what the view shows (printed with the
     * screen, APPSTART webview); a page outside this machine is not loaded.
     */
    @Implements(android.webkit.WebView.class)
    public static class WebPages extends org.robolectric.shadows.ShadowWebView {
        public String page;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            super.loadUrl(url);
            page = fetch(url, null);
        }

        @Implementation
        protected void postUrl(String url, byte[] form) {
            super.loadUrl(url);
            page = fetch(url, form);
        }

        private static String fetch(String url, byte[] form) {
            if (!url.startsWith("http")) return "";
            String host = android.net.Uri.parse(url).getHost();
            if (!"127.0.0.1".equals(host) && !"localhost".equals(host)) return "(a page outside this machine: not loaded)";
            try {
                java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
                connection.setConnectTimeout(3000);
                if (form != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.getOutputStream().write(form);
                }
                java.io.InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
                String html = in == null ? "" : new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
                return html.replaceAll("(?is)<(script|style|title)[^>]*>.*?</\\1>", "").replaceAll("(?i)<(br|/p|/li|/h\\d|/div|/tr)[^>]*>", "\n")
                        .replaceAll("<[^>]*>", "").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
            } catch (java.io.IOException e) {
                return "(not reached: " + e + ")";
            }
        }
    }

    /**
     * The device's one account store. The screens take AccountManager from their own (locale)
     * contexts; a device keeps the accounts in one system service, Robolectric per AccountManager
     * instance. So every AccountManager.get answers the application's.
     */
    @Implements(AccountManager.class)
    public static class DeviceAccounts extends ShadowAccountManager {
        @Implementation
        protected static AccountManager get(Context context) {
            return (AccountManager) context.getApplicationContext().getSystemService(Context.ACCOUNT_SERVICE);
        }
    }

    @Test
    public void start() throws Exception {
        // The VM names itself as a phone's does, so libraries that ask (Retrofit) hand answers to the main thread.
        System.setProperty("java.vm.name", "Dalvik");
        server.BackendStandIn backend = new server.BackendStandIn();
        backend.start(0);
        System.setProperty("bravatix.api.base", backend.baseUrl());
        System.out.println("APPSTART backend=" + backend.baseUrl());
        io.moquette.broker.Server broker = startBroker();
        broker.addInterceptHandler(new io.moquette.interception.AbstractInterceptHandler() {   // the server reads what the app publishes
            @Override public String getID() { return "backend"; }
            @Override public void onSessionLoopError(Throwable error) {}
            @Override public void onPublish(io.moquette.interception.messages.InterceptPublishMessage message) {
                backend.published(message.getTopicName(), message.getPayload().toString(java.nio.charset.StandardCharsets.UTF_8));
            }
        });
        // The host's WorkManager (on a device androidx.startup starts it before the app): work runs
        // when its delay is over by the walk's clock and, for work with constraints, once the phone meets them.
        android.app.Application app = ApplicationProvider.getApplicationContext();
        long wallAtStart = System.currentTimeMillis(), elapsedAtStart = android.os.SystemClock.elapsedRealtime();
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new androidx.work.Configuration.Builder()
                .setClock(() -> wallAtStart + android.os.SystemClock.elapsedRealtime() - elapsedAtStart).build(),
                WorkManagerTestInitHelper.ExecutorsMode.USE_TIME_BASED_SCHEDULING);
        phone = new testhost.Phone(app, backend);
        standIn = backend;
        if (System.getProperty("contacts") != null) phone.addContacts(System.getProperty("contacts"));
        if (System.getProperty("calllog") != null) phone.addCalls(System.getProperty("calllog"));
        if (System.getProperty("sms") != null) phone.addSms(System.getProperty("sms"));
        if (System.getProperty("people") != null) phone.signUp(System.getProperty("people"));
        for (String flag : System.getProperty("flags", "").split(",")) {   // -Dflags: feature switches on
            if (flag.equals("card_scan_transcription") || flag.equals("contacts_export")) System.out.println("APPSTART flag " + flag + " is a paid plan's feature (FeatureFlags.isFeatureLocked): it stays locked");
            else if (!flag.isEmpty()) app.getSharedPreferences("com.bravatix.feature_flags", 0).edit().putBoolean(flag, true).commit();
        }
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // the phone's storage is mounted
        if (System.getProperty("location") != null) testhost.PhoneLocation.moveTo(app, System.getProperty("location")); // -Dlocation=<lat>,<lon> or off
        if (System.getProperty("qualifiers") != null) org.robolectric.RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers")); // -Dqualifiers=<qualifiers>, the phone's screen size (w411dp-h891dp)
        if (System.getProperty("installed") != null) phone.installOlder(System.getProperty("installed"));
        if (System.getProperty("release") != null) {   // a release the server has published: <version>:<recommended|required>
            String[] release = System.getProperty("release").split(":");
            backend.publishRelease(release[0], release[1]);
        }
        // Robolectric made the Application before the WorkManager above: the start step of its onCreate
        // that schedules work runs again now (on a device WorkManager exists before the app starts).
        new app.login2.BackgroundTask(app, 1).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
        // An installed app carries its signing certificate; Robolectric's package has none.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new android.content.pm.Signature[]{new android.content.pm.Signature("00")};
        String taps = System.getProperty("tap", "");
        for (String step : taps.isEmpty() ? new String[0] : taps.split(">")) STEPS.add(step.trim());
        try {
            String number = System.getProperty("signin");
            Intent home = number == null || number.isEmpty() ? null : signUp(requestCode(number), backend.lastMessageTo(number), "New User");
            phone.settle();
            // The older version signed in and in use since: its process has started again (as it stored its version then).
            if (home != null && System.getProperty("installed") != null) phone.restart();
            run(home);
        } finally {
            backend.stop();
            broker.stopServer();
        }
    }

    /** The chat's MQTT broker (moquette) in-process on a free port of 127.0.0.1; the app's MqttClient is pointed at it. */
    public static io.moquette.broker.Server startBroker() throws java.io.IOException {
        java.util.Properties config = new java.util.Properties();
        int port;
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) { port = socket.getLocalPort(); }
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", String.valueOf(port));
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("websocket_port", "disabled");
        io.moquette.broker.Server broker = new io.moquette.broker.Server();
        broker.startServer(new io.moquette.broker.config.MemoryConfig(config));
        System.setProperty(com.bravatix.chat.mqttconnector.MqttClient.SERVER_URI_PROPERTY, "tcp://127.0.0.1:" + port);
        System.out.println("APPSTART mqtt=tcp://127.0.0.1:" + port);
        return broker;
    }

    /** Shows the activity that signedIn starts, else the launcher or -Dactivity. */
    private void run(Intent signedIn) throws Exception {
        android.app.Application app = ApplicationProvider.getApplicationContext();
        System.out.println("APPSTART application=" + app.getClass().getName());
        Intent intent;
        String name = System.getProperty("activity");
        if (signedIn != null && (name == null || name.isEmpty())) {
            intent = signedIn;
            name = signedIn.getComponent().getClassName();
        } else if (signedIn != null) {
            intent = new Intent().setClassName(app, name);
        } else if (name == null || name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
            if (found.isEmpty()) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
            name = found.get(0).activityInfo.name;
            intent = main.setClassName(app, name);
        } else {
            intent = new Intent().setClassName(app, name);
        }
        if (System.getProperty("action") != null) intent.setAction(System.getProperty("action"));
        if (System.getProperty("data") != null) intent.setData(android.net.Uri.parse(System.getProperty("data")));
        if (System.getProperty("text") != null) intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT, System.getProperty("text"));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        System.out.println("APPSTART activity=" + name + " " + intent);
        Activity activity = show(Robolectric.buildActivity(cls, intent));
        ShadowLooper.idleMainLooper();
        phone.settle();
        drain(activity);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = SCREENS.isEmpty() ? null : SCREENS.get(SCREENS.size() - 1);
        SCREENS.clear();
        activity = open(activity, started);   // what the screen started as it opened
        showSystemUi(app);
        print(activity.getWindow().getDecorView(), 0);
        while (!STEPS.isEmpty()) activity = tap(activity, STEPS.poll());
        View root = activity.getWindow().getDecorView();
        cls = activity.getClass();
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Bitmap captured = testhost.PhoneScreen.captured(w, h);   // while a capture runs, the app is behind the screen it reads
        if (captured != null) canvas.drawBitmap(captured, 0, 0, null);
        else root.draw(canvas);
        List<View> popups = popups(activity);
        for (int i = popups.size() - 1; i >= 0; i--) {   // the popup windows showing over it, where they were placed
            android.view.WindowManager.LayoutParams at = (android.view.WindowManager.LayoutParams) popups.get(i).getLayoutParams();
            canvas.save();
            canvas.translate(at.x, at.y);
            popups.get(i).draw(canvas);
            canvas.restore();
        }
        List<View> overlays = overlays(activity);
        for (int i = overlays.size() - 1; i >= 0; i--) {   // the app's windows over other apps, placed by their gravity and offsets
            android.view.WindowManager.LayoutParams at = (android.view.WindowManager.LayoutParams) overlays.get(i).getLayoutParams();
            android.graphics.Rect frame = new android.graphics.Rect();
            android.view.Gravity.apply(at.gravity, overlays.get(i).getWidth(), overlays.get(i).getHeight(), new android.graphics.Rect(0, 0, w, h), at.x, at.y, frame);
            canvas.save();
            canvas.translate(frame.left, frame.top);
            overlays.get(i).draw(canvas);
            canvas.restore();
        }
        File out = new File(System.getProperty("shot", "target/screenshots/" + cls.getSimpleName() + ".png"));
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("APPSTART screenshot=" + out.getPath() + " " + w + "x" + h);
    }

    /**
     * One step of {@code -Dtap=step>step>...}, as a user taps: {@code menu:<id or title>} an options-menu item,
     * {@code id:<id>} a view, {@code type:<id>=<text>} types into that field ({@code @code}: the last SMS's code), {@code scroll:<text>} the screen's lists until that text shows, {@code pull:<id>} that list pulled down to refresh, {@code back} the back key, {@code home} the app's icon again, {@code wait:<text>} no tap: until that text
     * shows (an answer of the stand-in) or the screen starts another or closes, {@code update} the newer version installed,
     * {@code notification:<text>} the app's notification in the shade ({@code notification:<text>:<button>} its action button), {@code long:<text>} a long press,
     * {@code delete:<names|all>} the phone's contacts deleted, {@code pick:<file>} that file picked in the system's file picker (or a chooser's gallery), {@code send} the text in the messaging app sent, {@code message:<person>[@<group>]:<text>} the person writes in their chat
     * with the user (or in the group's), {@code server:contacts}, {@code server:numbers}, {@code server:locations}, {@code read:<person>} and {@code requests:<person>} looks at the stand-in,
     * {@code location:<lat>,<lon>} the phone gets a fix there ({@code location:off}: its location is turned off),
     * else the visible view showing that text (or its clickable parent, or a list row's item click); text, {@code id:} and
     * {@code long:} (and {@code wait:}) look in the app's windows over other apps and the popup windows showing first (topmost first), then an open
     * dialog; an {@code id:} view of those windows that listens to touches gets a touch down and up. A screen the tap starts is shown and becomes the
     * current one; a screen that closes gives its result to the one below, which becomes current again;
     * started services are named. Prints what is then on screen.
     */
    /** The screens the walk opened, each with its controller (for the lifecycle the system drives). */
    private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> SHOWN_SCREENS = new java.util.IdentityHashMap<>();

    /** Opens a screen as the system does (created, started, resumed and shown). */
    private static Activity show(org.robolectric.android.controller.ActivityController<? extends Activity> screen) {
        SHOWN_SCREENS.put(screen.setup().visible().get(), screen);
        return screen.get();
    }

    /** The steps of -Dtap not taken yet. */
    private static final java.util.Deque<String> STEPS = new java.util.ArrayDeque<>();

    /** The screens started since the last look, in order. */
    private static final java.util.List<org.robolectric.shadows.ShadowActivity.IntentForResult> SCREENS = new java.util.ArrayList<>();

    /**
     * Takes what was started since the last look: the system's requests go to the phone (they wait
     * for allow / deny), the app's screens to SCREENS, and a start that no app here answers is named.
     * Robolectric keeps each start twice (plain and for-result): both are read.
     */
    private static void drain(Activity activity) {
        for (org.robolectric.shadows.ShadowActivity.IntentForResult one;
             (one = Shadows.shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            Shadows.shadowOf(activity).getNextStartedActivity();
            if (testhost.PhoneLocation.asks(activity, one) || phone.asks(activity, one)) continue;
            if (one.intent.getComponent() != null || activity.getPackageManager().resolveActivity(one.intent, 0) != null) SCREENS.add(one);
            else System.out.println("APPSTART started outside the app " + one.intent);
        }
    }

    /** The screens under the current one, each with the start (and request code) of the one above it. */
    private static final java.util.Deque<Object[]> BACK_STACK = new java.util.ArrayDeque<>();

    private static Activity tap(Activity current, String step) throws InterruptedException, java.io.IOException {
        Activity activity = current;
        System.out.println("APPSTART tap " + step);
        android.app.Dialog dialog = shownDialog();
        View dialogRoot = dialog != null && dialog.isShowing() && dialog.getWindow() != null ? dialog.getWindow().getDecorView() : null;
        if (step.startsWith("wait:")) {   // until the text shows, or the screen starts the next (which then opens) or closes
            for (int i = 0; i < 400 && onTop(null, current, root -> withText(root, step.substring(5))) == null
                    && Shadows.shadowOf(current).peekNextStartedActivity() == null && !current.isFinishing(); i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper(25, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
        } else if (step.startsWith("type:")) {
            int at = step.indexOf('=');
            int field = id(current, step.substring(5, at));
            View found = dialogRoot == null ? null : dialogRoot.findViewById(field);
            View box = waitFor(() -> found != null ? found : current.findViewById(field));
            String text = step.substring(at + 1);   // @code: the code of the last SMS the phone received
            ((TextView) (box instanceof TextView ? box : textBox(box))).setText(text.equals("@code") ? phone.smsCode() : text);
        } else if (step.startsWith("scroll:")) {
            scrollTo(current.getWindow().getDecorView(), step.substring(7));
        } else if (step.startsWith("pull:")) {   // the user pulls the list of that id down: it refreshes as at the gesture's end
            androidx.swiperefreshlayout.widget.SwipeRefreshLayout pulled = waitFor(() -> current.findViewById(id(current, step.substring(5))));
            pulled.setRefreshing(true);
            try {
                java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
                listener.setAccessible(true);
                ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(pulled)).onRefresh();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        } else if (step.equals("home")) {   // the app's icon tapped again: the launcher, which may go on home
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(current.getPackageName());
            String launcher = current.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher);
                activity = show(Robolectric.buildActivity(cls, main.setClassName(current, launcher)));
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        } else if (step.equals("back")) {
            current.onBackPressed();
        } else if (step.equals("allow") || step.equals("deny") || step.startsWith("pick:") || step.equals("send")) {
            drain(current);
            // The system's request (or file picker, or the messaging app) covers the screen: it pauses, gets the answer, and resumes.
            org.robolectric.android.controller.ActivityController<?> covered = SHOWN_SCREENS.get(current);
            if (covered != null) covered.pause();
            if (step.startsWith("pick:")) phone.pick(step.substring(5));
            else if (step.equals("send")) phone.send();
            else if (testhost.PhoneLocation.waiting()) testhost.PhoneLocation.answer(step.equals("allow"));
            else phone.answer(step.equals("allow"));
            if (covered != null) covered.resume();
        } else if (step.startsWith("location:")) {   // location:<lat>,<lon> the phone gets a fix there, location:off its location turned off
            testhost.PhoneLocation.moveTo(current, step.substring(9));
        } else if (step.equals("sync")) {
            phone.sync();
        } else if (step.equals("alarm")) {
            phone.alarm();
        } else if (step.startsWith("later:")) {
            phone.later(Long.parseLong(step.substring(6)));
        } else if (step.startsWith("push:")) {
            phone.push(step.substring(5));
        } else if (step.startsWith("call:")) {
            String what = step.substring(5);
            if (what.equals("answer")) phone.answerCall();
            else if (what.equals("end")) phone.endCall();
            else phone.ring(what);
        } else if (step.startsWith("share:")) {   // share:<person> (all their contacts), share:<person>:<contact>[:<number>] (one), share:<person>@<group>:<lat>,<lon> (live location)
            String[] share = step.substring(6).split(":", 2);
            if (share[0].contains("@")) phone.shareLocation(share[0].split("@", 2)[0], share[0].split("@", 2)[1], share[1]);
            else if (share.length == 1) phone.share(share[0], System.getProperty("signin"));
            else phone.shareContact(share[0], share[1], System.getProperty("signin"));
        } else if (step.startsWith("read:")) {   // read:<person>, their chat with the user as their app fetches it
            phone.read(step.substring(5), System.getProperty("signin"));
        } else if (step.startsWith("requests:")) {   // requests:<person>, the requests waiting for their answer as their app lists them
            phone.requests(step.substring(9));
        } else if (step.startsWith("delete:")) {   // delete:<name>,... or delete:all, in the phone's contacts app
            phone.deleteContacts(step.substring(7));
        } else if (step.equals("server:locations")) {   // a look at the stand-in: the location fixes the user's app uploaded
            com.google.gson.JsonElement fixes = standIn.kept(com.eltavik.helperclasses.AccountDataStore.getSyncToken(), "locations");
            System.out.println("APPSTART the stand-in holds " + (fixes == null ? 0 : fixes.getAsJsonArray().size()) + " location fixes of the user");
            for (com.google.gson.JsonElement fix : fixes == null ? new com.google.gson.JsonArray() : fixes.getAsJsonArray()) {
                System.out.println("APPSTART   " + fix.getAsJsonObject().get("lat") + ", " + fix.getAsJsonObject().get("lon") + " ±" + fix.getAsJsonObject().get("acc") + " m");
            }
        } else if (step.equals("phone:contacts")) {   // a look at the phone's contacts provider: its raw contacts by account
            phone.phoneContacts();
        } else if (step.equals("server:contacts")) {   // a look at the stand-in: the user's contacts it holds
            phone.serverContacts();
        } else if (step.equals("server:numbers")) {   // a look at the stand-in: the numbers the user saved (numbers/)
            System.out.println("APPSTART the stand-in holds the saved numbers " + standIn.savedNumbers(com.eltavik.helperclasses.AccountDataStore.getSyncToken()));
        } else if (step.startsWith("message:")) {   // message:<person>:<text> in the person's chat with the user, message:<person>@<group>:<text> in the group's
            String[] message = step.substring(8).split(":", 2), group = message[0].split("@", 2);
            if (group.length == 2) phone.groupMessage(group[0], group[1], message[1]);
            else phone.message(message[0], System.getProperty("signin"), message[1]);
        } else if (step.equals("update")) {   // the newer version installed over the older (-Dinstalled): the app's process ends
            phone.update();
            BACK_STACK.clear();
            SCREENS.clear();   // and the screens its last answers started
            while (Shadows.shadowOf(activity).getNextStartedActivityForResult() != null) Shadows.shadowOf(activity).getNextStartedActivity();
            System.out.println("APPSTART the app's screens are gone with its process; a tap on its icon (home) starts it again");
            return activity;
        } else if (step.startsWith("notification:")) {   // the user taps the app's notification in the shade (notification:<text>:<button> one of its buttons)
            String[] notification = step.substring(13).split(":", 2);
            tapNotification(activity.getApplication(), notification[0], notification.length > 1 ? notification[1] : null);
        } else if (step.startsWith("long:")) {   // a long press on the visible view showing that text
            View target = waitFor(() -> onTop(dialogRoot, current, root -> withText(root, step.substring(5))));
            while (!target.isLongClickable() && !(target.getParent() instanceof android.widget.AdapterView) && target.getParent() instanceof View parent) target = parent;
            System.out.println("APPSTART long-pressed " + (target.isLongClickable() || target.getParent() instanceof android.widget.AbsListView
                    ? target.getClass().getSimpleName() : "(nothing there takes a long press)"));
            if (target.getParent() instanceof android.widget.AbsListView list && !target.isLongClickable()) {   // a list's row: the list's long press
                try {
                    java.lang.reflect.Method press = android.widget.AbsListView.class.getDeclaredMethod("performLongPress", View.class, int.class, long.class);
                    press.setAccessible(true);
                    int position = list.getPositionForView(target);
                    press.invoke(list, target, position, list.getItemIdAtPosition(position));
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            } else {
                target.performLongClick();
            }
        } else if (step.startsWith("menu:")) {
            String item = step.substring(5);
            if (activity.getResources().getIdentifier(item, "id", activity.getPackageName()) != 0) {
                Shadows.shadowOf(activity).clickMenuItem(id(activity, item));
            } else {
                menuItem(activity, item);
            }
        } else if (step.startsWith("id:")) {
            press(waitFor(() -> onTop(dialogRoot, current, root -> root.findViewById(id(current, step.substring(3))))));
        } else {
            View target = waitFor(() -> onTop(dialogRoot, current, root -> withText(root, step)));
            while (!target.isClickable() && !(target.getParent() instanceof android.widget.AdapterView) && target.getParent() instanceof View parent) target = parent;
            System.out.println("APPSTART tapped " + target.getClass().getSimpleName());
            if (target.getParent() instanceof android.widget.AdapterView<?> list && !target.isClickable()) {   // a list's row: the list's item click
                int position = list.getPositionForView(target);
                if (touchListener(list) != null) {   // a list that takes its rows by touch gets a touch down and up on the row
                    touch(list, target.getLeft() + target.getWidth() / 2f, target.getTop() + target.getHeight() / 2f);
                } else {
                    list.performItemClick(target, position, list.getItemIdAtPosition(position));
                }
            } else {
                target.performClick();
            }
        }
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        android.app.Application app = activity.getApplication();
        phone.settle();
        activity = now(activity);
        // The last screen the step started; the system's requests wait for the user's answer.
        drain(activity);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = SCREENS.isEmpty() ? null : SCREENS.get(SCREENS.size() - 1);
        SCREENS.clear();
        Intent next = started == null ? null : started.intent;
        if (next == null && activity.isFinishing() && !BACK_STACK.isEmpty()) {
            // The screen closed: the one below it (past those that finished meanwhile) shows again
            // and gets the result it asked for.
            do {
                activity = now(below(activity));
            } while (activity.isFinishing() && !BACK_STACK.isEmpty());
            System.out.println("APPSTART back to activity=" + activity.getClass().getName());
            ShadowLooper.idleMainLooper();
            phone.settle();
            drain(activity);
            started = SCREENS.isEmpty() ? null : SCREENS.get(SCREENS.size() - 1);
            SCREENS.clear();
        }
        activity = open(activity, started);
        View screen = activity.getWindow().getDecorView();
        if (screen.getWidth() > 0 && screen.getHeight() > 0) {   // a frame: scrolls and pagers come to rest
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
            ShadowLooper.idleMainLooper();
        }
        android.app.Dialog shown = shownDialog();
        if (shown != null && shown.isShowing() && shown != dialog && shown.getWindow() != null) {
            System.out.println("APPSTART dialog");
            print(shown.getWindow().getDecorView(), 1);
        }
        for (View popup : popups(app)) {
            if (SHOWN.add(popup)) {
                System.out.println("APPSTART popup");
                print(popup, 1);
            }
        }
        showSystemUi(app);
        phone.readSms();
        print(activity.getWindow().getDecorView(), 0);
        return activity;
    }

    /**
     * Opens the screen the step started, and then each screen that one starts as it opens (a link's
     * dispatcher, a trampoline), as the system shows them: each becomes the current one.
     */
    private static Activity open(Activity activity, org.robolectric.shadows.ShadowActivity.IntentForResult started) {
        android.app.Application app = activity.getApplication();
        for (int opened = 0; started != null && opened < 10; opened++) {
            Intent next = started.intent;
            String name = next.getComponent() == null ? null : next.getComponent().getClassName();
            if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && (isScreen(activity, name) || BACK_STACK.stream().anyMatch(below -> isScreen((Activity) below[0], name)))) {
                // CLEAR_TOP: the screens above that screen finish; with SINGLE_TOP (flag or launch mode) it gets
                // the intent, else it finishes too and a new one opens in its place.
                while (!isScreen(activity, name)) activity = end(activity);
                int mode;
                try {
                    mode = app.getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode;
                } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                    throw new AssertionError(e);
                }
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP) {
                    System.out.println("APPSTART new intent to activity=" + name + " " + next);
                    SHOWN_SCREENS.get(activity).newIntent(next);
                    ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                    phone.settle();
                    drain(activity);
                    started = SCREENS.isEmpty() ? null : SCREENS.get(SCREENS.size() - 1);
                    SCREENS.clear();
                    continue;
                }
                activity = end(activity);
            }
            BACK_STACK.push(new Object[]{activity, started});
            System.out.println("APPSTART started " + next);
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(
                        next.getComponent() != null ? next.getComponent().getClassName()
                                : app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
                org.robolectric.android.controller.ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, next);
                // Started for a result, the screen knows its caller, as on a phone.
                if (started.requestCode >= 0) Shadows.shadowOf(screen.get()).setCallingActivity(activity.getComponentName());
                activity = show(screen);
                System.out.println("APPSTART activity=" + cls.getName());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            android.view.Window window = activity.getWindow();
            if (started.options != null && started.options.getInt("android:activity.animType") == 5   // ANIM_SCENE_TRANSITION
                    && window.getSharedElementEnterTransition() != null) {
                // Started with a scene transition: its shared-element enter transition runs, as the system runs it.
                android.transition.TransitionManager.beginDelayedTransition((ViewGroup) window.getDecorView(), window.getSharedElementEnterTransition());
                window.getDecorView().requestLayout();
            }
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            phone.settle();
            drain(activity);
            started = SCREENS.isEmpty() ? null : SCREENS.get(SCREENS.size() - 1);
            SCREENS.clear();
        }
        return activity;
    }

    /** Whether the screen is a live one of that class. */
    private static boolean isScreen(Activity screen, String name) {
        return screen.getClass().getName().equals(name) && !screen.isFinishing();
    }

    /**
     * The screen finishes and is destroyed, as the system ends it; the one below (returned) gets the
     * result it asked for. The bottom screen has none below and is returned itself.
     */
    private static Activity end(Activity screen) {
        screen.finish();
        org.robolectric.android.controller.ActivityController<?> controller = SHOWN_SCREENS.remove(screen);
        if (controller != null) controller.close();
        System.out.println("APPSTART finished activity=" + screen.getClass().getName());
        return BACK_STACK.isEmpty() ? screen : below(screen);
    }

    /** The screen below the one that closed, which gets the result it asked for. */
    private static Activity below(Activity closed) {
        Object[] below = BACK_STACK.pop();
        org.robolectric.shadows.ShadowActivity.IntentForResult request = (org.robolectric.shadows.ShadowActivity.IntentForResult) below[1];
        if (request.requestCode >= 0) {
            Shadows.shadowOf((Activity) below[0]).receiveResult(request.intent,
                    Shadows.shadowOf(closed).getResultCode(), Shadows.shadowOf(closed).getResultIntent());
        }
        return (Activity) below[0];
    }

    /** The screen as it is now: one the app recreated (Activity.recreate) is its controller's new instance. */
    private static Activity now(Activity screen) {
        org.robolectric.android.controller.ActivityController<?> controller = SHOWN_SCREENS.get(screen);
        if (controller == null || controller.get() == screen) return screen;
        SHOWN_SCREENS.remove(screen);
        SHOWN_SCREENS.put(controller.get(), controller);
        System.out.println("APPSTART recreated activity=" + screen.getClass().getName());
        return controller.get();
    }

    private static final java.util.Set<Object> SHOWN = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    /** What the app newly shows outside its screens: notifications (title and text), toasts and windows over other apps (caller ID). */
    private static void showSystemUi(android.app.Application app) {
        for (android.widget.Toast toast : Shadows.shadowOf(app).getShownToasts()) {
            if (SHOWN.add(toast)) System.out.println("APPSTART toast " + org.robolectric.util.ReflectionHelpers.getField(Shadows.shadowOf(toast), "text"));
        }
        android.app.NotificationManager notifications = app.getSystemService(android.app.NotificationManager.class);
        for (android.app.Notification shown : Shadows.shadowOf(notifications).getAllNotifications()) {
            if (SHOWN.add(shown)) {
                System.out.println("APPSTART notification " + shown.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
                        + " | " + shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
            }
        }
        for (View window : overlays(app)) {
            System.out.println("APPSTART overlay");
            print(window, 1);
        }
    }

    /**
     * Taps, in the shade, the newest of the app's notifications whose title or text holds the
     * text (once it shows, up to 10 s): its content intent is sent as the system sends it, and one that cancels itself on a
     * tap goes; with a button, the action button of that title sends its intent (the notification stays, as the system leaves it).
     * What it starts (a screen, a service, a broadcast) runs as any start does.
     */
    private static void tapNotification(android.app.Application app, String text, String button) {
        android.app.NotificationManager notifications = app.getSystemService(android.app.NotificationManager.class);
        android.service.notification.StatusBarNotification tapped = null;
        for (int i = 0; i < 400 && tapped == null; i++) {   // the user looks at the shade until it shows (up to 10 s)
            if (i > 0) {
                try {
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                ShadowLooper.idleMainLooper();
            }
            for (android.service.notification.StatusBarNotification one : notifications.getActiveNotifications()) {
                android.os.Bundle shown = one.getNotification().extras;
                if ((String.valueOf(shown.getCharSequence(android.app.Notification.EXTRA_TITLE)).contains(text)
                        || String.valueOf(shown.getCharSequence(android.app.Notification.EXTRA_TEXT)).contains(text))
                        && (tapped == null || one.getNotification().when >= tapped.getNotification().when)) {
                    tapped = one;
                }
            }
        }
        if (tapped == null) throw new IllegalArgumentException("no notification shows " + text);
        android.app.Notification notification = tapped.getNotification();
        for (android.app.Notification.Action action : button == null || notification.actions == null ? new android.app.Notification.Action[0] : notification.actions) {
            if (button.contentEquals(action.title)) {
                System.out.println("APPSTART tapped " + button + " on notification " + notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
                        + " " + Shadows.shadowOf(action.actionIntent).getSavedIntent());
                try {
                    action.actionIntent.send();
                } catch (android.app.PendingIntent.CanceledException e) {
                    System.out.println("APPSTART its action was cancelled");
                }
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        if (button != null) throw new IllegalArgumentException("the notification has no button " + button);
        System.out.println("APPSTART tapped notification " + notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
                + " | " + notification.extras.getCharSequence(android.app.Notification.EXTRA_TEXT) + (notification.contentIntent == null
                ? " (it has no action)" : " " + Shadows.shadowOf(notification.contentIntent).getSavedIntent()));
        if (notification.contentIntent == null) return;
        try {
            notification.contentIntent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            System.out.println("APPSTART its action was cancelled");
        }
        if ((notification.flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) notifications.cancel(tapped.getTag(), tapped.getId());
        ShadowLooper.idleMainLooper();
    }

    /**
     * Taps the options-menu item with that title (the items the code adds at run time have no id
     * name): the menu is made and prepared as the system makes it when the menu opens, and the
     * item's selection goes to the activity.
     */
    private static void menuItem(Activity activity, String title) {
        androidx.appcompat.view.menu.MenuBuilder menu = new androidx.appcompat.view.menu.MenuBuilder(activity);
        activity.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(android.view.Window.FEATURE_OPTIONS_PANEL, null, menu);
        android.view.MenuItem found = null;
        for (int i = 0; i < menu.size() && found == null; i++) {
            if (menu.getItem(i).isVisible() && title.contentEquals(menu.getItem(i).getTitle())) found = menu.getItem(i);
        }
        if (found == null) throw new IllegalArgumentException("no menu item " + title);
        menu.setCallback(new androidx.appcompat.view.menu.MenuBuilder.Callback() {
            @Override public boolean onMenuItemSelected(androidx.appcompat.view.menu.MenuBuilder m, android.view.MenuItem item) {
                return activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item);
            }
            @Override public void onMenuModeChange(androidx.appcompat.view.menu.MenuBuilder m) { }
        });
        menu.performItemAction(found, 0);
    }

    /** The text box inside a compound field. */
    private static EditText textBox(View view) {
        if (view instanceof EditText box) return box;
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText box = textBox(group.getChildAt(i));
                if (box != null) return box;
            }
        }
        return null;
    }

    /** Scrolls the lists and scroll views of the screen until a view showing the text is on it. */
    private static void scrollTo(View root, String text) {
        java.util.List<View> scrollables = new java.util.ArrayList<>();
        collectScrollables(root, scrollables);
        for (View view : scrollables) {
            for (int i = 0; i < 200 && withText(root, text) == null; i++) {
                if (view instanceof androidx.recyclerview.widget.RecyclerView list) {
                    if (list.getAdapter() == null || i >= list.getAdapter().getItemCount()) break;
                    list.scrollToPosition(i);
                } else if (view instanceof android.widget.AbsListView list) {
                    if (i >= list.getCount()) break;
                    list.setSelection(i);
                } else {
                    if (!view.canScrollVertically(1)) break;
                    view.scrollBy(0, view.getHeight() / 2);
                }
                root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
                root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
                ShadowLooper.idleMainLooper();
            }
        }
    }

    private static void collectScrollables(View view, java.util.List<View> found) {
        if (view.getVisibility() != View.VISIBLE || offScreen(view)) return;
        if (view instanceof androidx.recyclerview.widget.RecyclerView || view instanceof android.widget.AbsListView
                || view instanceof android.widget.ScrollView || view instanceof androidx.core.widget.NestedScrollView) {
            found.add(view);
        }
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) collectScrollables(group.getChildAt(i), found);
        }
    }

    private static int id(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        if (id == 0) throw new IllegalArgumentException("no id " + name);
        return id;
    }

    /** The popup windows showing (menus, drop-downs: sub-windows of a screen), topmost first. */
    private static List<View> popups(Context context) {
        org.robolectric.shadows.ShadowWindowManagerImpl windows = org.robolectric.shadow.api.Shadow.extract(context.getApplicationContext().getSystemService(android.view.WindowManager.class));
        List<View> shown = new java.util.ArrayList<>();
        for (View window : windows.getViews()) {
            if (window.getLayoutParams() instanceof android.view.WindowManager.LayoutParams params && window.isAttachedToWindow()
                    && params.type >= android.view.WindowManager.LayoutParams.FIRST_SUB_WINDOW
                    && params.type <= android.view.WindowManager.LayoutParams.LAST_SUB_WINDOW) shown.add(0, window);
        }
        return shown;
    }

    /** The windows the app shows over other apps (TYPE_APPLICATION_OVERLAY), topmost first. */
    private static List<View> overlays(Context context) {
        org.robolectric.shadows.ShadowWindowManagerImpl windows = org.robolectric.shadow.api.Shadow.extract(context.getApplicationContext().getSystemService(android.view.WindowManager.class));
        List<View> shown = new java.util.ArrayList<>();
        for (View window : windows.getViews()) {
            if (window.getLayoutParams() instanceof android.view.WindowManager.LayoutParams params && window.isAttachedToWindow()
                    && params.type == android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) shown.add(0, window);
        }
        return shown;
    }

    /** A tap on the view: one of a window over other apps that listens to touches gets a touch down and up on it, as the screen delivers it; any other its click. */
    private static void press(View view) {
        Object listeners = org.robolectric.util.ReflectionHelpers.getField(view, "mListenerInfo");
        if (!overlays(view.getContext()).contains(view.getRootView()) || listeners == null
                || org.robolectric.util.ReflectionHelpers.getField(listeners, "mOnTouchListener") == null) {
            view.performClick();
            return;
        }
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent touch = android.view.MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
            view.dispatchTouchEvent(touch);
            touch.recycle();
        }
    }

    /** The view's touch listener, or null. */
    private static Object touchListener(View view) {
        Object listeners = org.robolectric.util.ReflectionHelpers.getField(view, "mListenerInfo");
        return listeners == null ? null : org.robolectric.util.ReflectionHelpers.getField(listeners, "mOnTouchListener");
    }

    /** A touch down and up at x, y of the view, as the screen delivers a tap. */
    private static void touch(View view, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent touch = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
            view.dispatchTouchEvent(touch);
            touch.recycle();
        }
    }

    /** What look finds in the windows on top, the topmost first: the app's windows over other apps, the popup windows showing, the top dialog, then the screen. */
    private static View onTop(View dialogRoot, Activity screen, java.util.function.Function<View, View> look) {
        List<View> windows = overlays(screen);
        windows.addAll(popups(screen));
        if (dialogRoot != null) windows.add(dialogRoot);
        windows.add(screen.getWindow().getDecorView());
        for (View window : windows) {
            View found = look.apply(window);
            if (found != null) return found;
        }
        return null;
    }

    /** The first visible view showing the text (a TextView's text or any view's content description). */
    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE || offScreen(view)) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                || view.getContentDescription() != null && text.contentEquals(view.getContentDescription())) {
            return view;
        }
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The sign-in by phone ({@code -Dsignin=<number with +dial code>}) as a new user walks it: the
     * launcher's "Get started", the crash-report choice, the number confirmed. Returns the screen
     * that waits for the code.
     */
    public static LoginWithMobile requestCode(String number) {
        Activity prolog = Robolectric.buildActivity(PrologActivityPhoneBasedAuth.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        click(prolog, R.id.onboarding_get_started);
        clickPositive();
        LoginWithMobile login = Robolectric.buildActivity(LoginWithMobile.class, nextScreen(prolog)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        waitFor(() -> login.<EditText>findViewById(R.id.input_phone_number)).setText(number);
        click(login, R.id.btn_verify);
        clickPositive();
        waitFor(() -> login.findViewById(R.id.then_input));
        return login;
    }

    public static void enterCode(LoginWithMobile login, String code) {
        login.<EditText>findViewById(R.id.then_input).setText(code);
        click(login, R.id.btn_submit_code);
    }

    /** Enters the code, creates the account with the name and no e-mail; returns the intent of the next screen. */
    public static Intent signUp(LoginWithMobile login, String code, String name) {
        enterCode(login, code);
        click(login, R.id.button_continue);
        click(login, R.id.create_new_button);
        login.<EditText>findViewById(R.id.update_name).setText(name);
        click(login, R.id.button_next_register);
        clickPositive();
        // The e-mail screen asks for the contacts permission: the walk's first steps (allow / deny) answer it there.
        for (org.robolectric.shadows.ShadowActivity.IntentForResult one; !STEPS.isEmpty() && STEPS.peek().matches("allow|deny")
                && (one = Shadows.shadowOf(login).getNextStartedActivityForResult()) != null; ) {
            Shadows.shadowOf(login).getNextStartedActivity();
            if (phone.asks(login, one) && phone.waiting()) {
                System.out.println("APPSTART tap " + STEPS.peek());
                phone.answer(STEPS.poll().equals("allow"));
            }
        }
        click(login, R.id.create_button);
        Intent next = nextScreen(login);
        // The sign-in's screen closes as the next one opens in a new task: what else it started or asked goes with it.
        while (Shadows.shadowOf(login).getNextStartedActivityForResult() != null) Shadows.shadowOf(login).getNextStartedActivity();
        return next;
    }

    /** The next screen the activity starts; the system's permission requests (no component) are skipped. */
    private static Intent nextScreen(Activity activity) {
        return waitFor(() -> {
            // Robolectric keeps each start twice (plain and for-result): both are read.
            org.robolectric.shadows.ShadowActivity.IntentForResult next = Shadows.shadowOf(activity).getNextStartedActivityForResult();
            if (next != null) Shadows.shadowOf(activity).getNextStartedActivity();
            return next == null || next.intent.getComponent() == null ? null : next.intent;
        });
    }

    private static void click(Activity activity, int id) {
        waitFor(() -> activity.<View>findViewById(id)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The top dialog still showing: the newest may have closed over one under it. */
    private static android.app.Dialog shownDialog() {
        java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return ShadowDialog.getLatestDialog();
    }

    private static void clickPositive() {
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog dialog && dialog.isShowing()) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Lets the main looper run the answers of the backend stand-in until the value is there. */
    public static <T> T waitFor(Supplier<T> value) {
        for (int i = 0; i < 400; i++) {
            T found = value.get();
            if (found != null) {
                return found;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
        throw new AssertionError("timed out waiting");
    }

    /** A laid-out view outside the screen's width (a pager's other pages). */
    private static boolean offScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        int width = view.getRootView().getWidth();
        return view.getWidth() > 0 && width > 0 && (at[0] >= width || at[0] + view.getWidth() <= 0);
    }

    private static void print(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE || offScreen(view)) return;
        if (view instanceof android.webkit.WebView web && org.robolectric.shadow.api.Shadow.extract(web) instanceof WebPages loaded && loaded.page != null) {
            System.out.println("APPSTART webview " + web.getUrl());
            for (String line : loaded.page.split("\n")) if (!line.isBlank()) System.out.println("APPSTART webview   " + line.trim());
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("APPSTART text " + "  ".repeat(depth) + view.getClass().getSimpleName() + ": " + text);
            } else if (view instanceof EditText box) {   // an empty field: its id, or its compound field's (for type:), and hint
                View field = view;
                while (field.getId() <= 0 && field.getParent() instanceof View parent) field = parent;
                System.out.println("APPSTART text " + "  ".repeat(depth) + "EditText " + (field.getId() > 0
                        ? view.getResources().getResourceEntryName(field.getId()) : "") + " (" + box.getHint() + ")");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), depth + 1);
        }
    }
}
