/*
 * Shows the migration layout, then waits off the main thread on the shared latch in MigrationGate,
 * and once it opens, starts HomeScreenV2 and closes this screen. The worker thread and the
 * main-thread callback share mGateThread. onDestroy interrupts that thread and clears the field,
 * which cancels both the wait and any pending navigation.
 */
package com.bravatix.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.crashlytics.android.Crashlytics;
import com.bravatix.utils.AppLogger;
import com.bravatix.k.MigrationGate;

import net.BravaTix.R;

public class VersionMigrator extends BaseActivity {

    /**
     * Set only while this screen's waiting thread is live. onDestroy clears it, and the posted
     * callback reads it to decide whether to navigate.
     */
    private Thread mGateThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.version_migrator);
        try {
                mGateThread = new Thread(new Runnable() {
                    public void run() {
                        try {
                            AppLogger.d("Awaiting to open the gate");
                            if (Looper.myLooper() == null)
                                Looper.prepare();

                            // Blocks until the migration gate is opened.
                            MigrationGate.instance.latch.await();

                            AppLogger.d("Gate opens. Let's go.");

                            // Starting an activity and finishing must happen on the main thread,
                            // so the worker hands them to the main looper instead of calling them
                            // itself.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    // This runs on the main thread, as onDestroy does, so a screen
                                    // destroyed before the callback runs does not open the home
                                    // screen.
                                    if (mGateThread == null)
                                        return;
                                    Intent intent = new Intent(mActivity, HomeScreenV2.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });

                        }
                        catch (InterruptedException e) {
                            // The screen was destroyed while waiting; its replacement waits instead.
                            return;
                        }
                        catch (Exception e) {
                            // If the wait fails, this screen stays open with no
                            // navigation.
                            e.printStackTrace();
                            // Crashlytics is used only after Fabric has been initialised;
                            // otherwise the exception is only printed.
                            if(io.fabric.sdk.android.Fabric.isInitialized()) {
                                Crashlytics.logException(e);
                            }
                        }
                    }
                });
                mGateThread.start();
        }
        catch(Exception e) {
            e.printStackTrace();
            if(io.fabric.sdk.android.Fabric.isInitialized()) {
                Crashlytics.logException(e);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mGateThread != null) {
            // Interrupting makes the blocked await throw InterruptedException, so the thread ends
            // instead of waiting on the latch forever.
            mGateThread.interrupt();
            mGateThread = null;
        }
        super.onDestroy();
    }

}
