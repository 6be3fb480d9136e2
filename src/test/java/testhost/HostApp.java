package testhost;

import net.BravaTix.BravaTix;

/**
 * The app's Application as the tests and the start command run it (robolectric.properties). On a
 * phone Retrofit hands each enqueued call's answer to the main thread; it picks that from the VM's
 * name, which the host's JVM does not carry, so it would answer on OkHttp's threads and the app's
 * screens would change their views off the main thread. Here Retrofit starts as it does on a phone.
 */
public class HostApp extends BravaTix {

    private static boolean retrofitStarted;

    @Override
    public void onCreate() {
        startRetrofitAsOnAPhone();
        super.onCreate();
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
