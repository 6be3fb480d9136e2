package net.BravaTix;

import android.app.Application;
import android.content.Context;

/**
 * The Application: created first when the app starts, and reached from everywhere through its
 * static singleton. {@code instance}, {@code sInstance}, {@code appInstance} and
 * {@code getInstance()} are one object; {@code appContext}, {@code context}, {@code sContext} and
 * {@code getAppContext()} its context.
 */
public class BravaTix extends Application {

    public static BravaTix instance;
    public static BravaTix sInstance;
    public static BravaTix appInstance;
    public static Context appContext;
    public static Context context;
    public static Context sContext;

    public static BravaTix getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        sInstance = this;
        appInstance = this;
        appContext = getApplicationContext();
        context = appContext;
        sContext = appContext;
    }
}
