package testhost;

import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.testing.WorkManagerTestInitHelper;

import com.bravatix.models.DaoMaster;
import com.bravatix.utils.AppPreferences;
import com.eltavik.helperclasses.AccountDataStore;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.calllog.CallLogSync;
import app.network.ApiClientFactory;
import app.network.ApiClientManager;
import app.search.ContactIndex;
import app.search.SearchIndex;
import app.session.SessionServices;
import server.BackendStandIn;

/** What the tests share: the backend stand-in the app is pointed at, and the texts on a screen. */
public final class Host extends ExternalResource {

    public final BackendStandIn backend = new BackendStandIn();

    @Override
    protected void before() throws Throwable {
        // One process a test: the app opens its greenDAO contacts database once a process, so the
        // tables the last test filled are emptied as a new install would have them.
        DaoMaster.dropAllTables(SessionServices.database, true);
        DaoMaster.createAllTables(SessionServices.database, true);
        SessionServices.writeSession.clear();
        SessionServices.readSession.clear();
        // ... and its search indexes (kept once a process) are opened again on this test's files.
        ContactIndex.instance = null;
        SearchIndex.instance = null;
        backend.start(0);
        System.setProperty(ApiClientFactory.BASE_URL_PROPERTY, backend.baseUrl());
        // The app keeps its API clients a process: one made since the Application started (e.g. by
        // the last test's background work) would call the real server's URL, and without a token.
        ApiClientManager.reset();
        // ... and its progress dialog: one that the last test's screen left open would stand for this test's.
        java.lang.reflect.Field progress = ui.DialogUtils.class.getDeclaredField("sProgressDialog");
        progress.setAccessible(true);
        progress.set(null, null);
    }

    @Override
    protected void after() {
        awaitAppThreads();
        backend.stop();
        System.clearProperty(ApiClientFactory.BASE_URL_PROPERTY);
    }

    /**
     * Lets the work that this test's app started on its own threads end (at most 10 s), so that none
     * of it runs on into the next test, on that test's Application and databases.
     */
    private static void awaitAppThreads() {
        Map<String, Boolean> appClasses = new HashMap<>();
        for (int i = 0; i < 400; i++) {
            Thread busy = null;
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                Thread.State state = thread.getKey().getState();
                if (thread.getKey() == Thread.currentThread() || state == Thread.State.WAITING || state == Thread.State.TIMED_WAITING) continue;
                for (StackTraceElement frame : thread.getValue()) {
                    if (frame.getClassName().equals("android.os.MessageQueue")) break; // a looper's idle thread
                    if (appClasses.computeIfAbsent(frame.getClassName(), name -> new File("target/classes/" + name.replace('.', '/') + ".class").exists())) busy = thread.getKey();
                }
            }
            if (busy == null) return;
            if (i == 399) System.out.println("HOST still running after the test: " + busy.getName() + " " + java.util.Arrays.toString(busy.getStackTrace()));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * A user of the number registered at the stand-in and signed in on the phone as
     * app.auth.LoginManager keeps it: the app's account with the token, its mci and sync token.
     * Returns the token.
     */
    public String signIn(String number) {
        Context context = RuntimeEnvironment.getApplication();
        String token = backend.signedInUser(number);
        String mci = ApiClientFactory.createApiClient(context, token, false, false).getUserInfo().blockingFirst().getUserIContact().getMci();
        AccountManager accounts = AccountManager.get(context);
        Account account = new Account(number.replace("+", ""), "net.mycontactid.accountsync");
        accounts.addAccountExplicitly(account, token, null);
        accounts.setUserData(account, "mci", mci);
        accounts.setUserData(account, "com.bravatix.user.identity.mci", mci);
        accounts.setUserData(account, "net.mycontactid.accountsync2", token);
        ApiClientManager.reset(); // as LoginManager does on sign-in: the next clients carry the token
        return token;
    }

    /**
     * This test's Application as a new process has it: WorkManager for tests, the app's stores
     * (static, so they outlive earlier tests' Applications) made anew on it, no progress dialog.
     */
    public static Application freshApp() {
        Application app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        AppPreferences.instance = null;
        AccountDataStore.instance = new AccountDataStore(app);
        CallLogSync.instance = null;
        return app;
    }

    /** Whether a visible TextView under view shows exactly text. */
    public static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The text view under root that shows text, or null. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Runs the main looper until text shows under root (background work may post it later), then asserts it. */
    public static void waitUntilShown(View root, String text) throws InterruptedException {
        for (int i = 0; i < 800 && !shows(root, text); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS); // the clock moves on, so layout frames run too
        }
        assertTrue(text + " shown", shows(root, text));
    }
}
