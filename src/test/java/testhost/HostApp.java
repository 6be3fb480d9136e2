package testhost;

import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.google.mlkit.common.sdkinternal.MlKitContext;

import net.BravaTix.BravaTix;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

import java.util.Arrays;
import java.util.Comparator;

/**
 * The app's Application as the tests and the start command run it (robolectric.properties). On a
 * phone Retrofit hands each enqueued call's answer to the main thread; it picks that from the VM's
 * name, which the host's JVM does not carry, so it would answer on OkHttp's threads and the app's
 * screens would change their views off the main thread. Here Retrofit starts as it does on a phone.
 * The manifest's content providers start with the process, before the Application's onCreate, as
 * on a phone (Robolectric makes each only when it is first asked for).
 */
public class HostApp extends BravaTix {

    private static boolean retrofitStarted;

    @Override
    public void onCreate() {
        startRetrofitAsOnAPhone();
        startProviders();
        super.onCreate();
    }

    /**
     * Each provider of the manifest, highest initOrder first; androidx.startup's aside, as the
     * host's WorkManager is androidx.work's test WorkManager, which the start and the tests make.
     */
    private void startProviders() {
        // ML Kit's context is made once a process, by its provider: the previous test's goes with its process
        for (Field field : MlKitContext.class.getDeclaredFields()) {
            if (field.getType() == MlKitContext.class) ReflectionHelpers.setStaticField(field, null);
        }
        try {
            ProviderInfo[] providers = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            Arrays.sort(providers, Comparator.comparingInt((ProviderInfo provider) -> -provider.initOrder));
            for (ProviderInfo provider : providers) {
                if (!provider.name.startsWith("androidx.startup.")) {
                    Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class)).create(provider);
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized void startRetrofitAsOnAPhone() {
        if (retrofitStarted) return;
        retrofitStarted = true;
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, HostApp.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}
