package com.bravatix.debug;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.bravatix.restapi.BravaTixApiClient;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils2;
import com.eltavik.helperclasses.AccountDataStore;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.network.ApiClientFactory;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

/**
 * Sends the device's client state (power, battery, permissions, notification settings ...) to the
 * server, on the server's "upload client state" push command or from the search screen's menu.
 * With include_tables the app's database files go along.
 */
public class ClientStateIntentService extends IntentService {
    public static final String EXTRA_INCLUDE_TABLES = "include_tables";

    public ClientStateIntentService() {
        super("ClientStateIntentService");
    }

    public static void enqueueSync(Context context, boolean includeTables) {
        Intent intent = new Intent(context, ClientStateIntentService.class);
        intent.putExtra(EXTRA_INCLUDE_TABLES, includeTables);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        boolean includeTables = intent != null && intent.getBooleanExtra(EXTRA_INCLUDE_TABLES, false);
        try {
            String clientState = AppUtils2.buildClientState(this, null).toString();
            Map<String, TypedFile> files = new HashMap<>();
            if (includeTables) {
                File[] databases = getDatabasePath("x").getParentFile().listFiles();
                if (databases != null) {
                    for (File database : databases) {
                        if (database.isFile() && database.getName().endsWith(".db")) {
                            files.put(database.getName(), new TypedFile("application/octet-stream", database));
                        }
                    }
                }
            }
            BravaTixApiClient client = ApiClientFactory.createApiClient(this, AccountDataStore.getSyncToken());
            client.uploadClientState(new TypedString(clientState), files);
            AppLogger.info("ClientStateIntentService: client state sent, tables: " + files.size());
        } catch (Exception e) {
            AppLogger.error("ClientStateIntentService: upload failed: " + e.getMessage());
        }
    }
}
