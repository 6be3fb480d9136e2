/*
 * Process-wide singleton holding, in memory only, the selected server index (0 by default) and
 * whether the last sync downloaded a new contact.
 */
package net.BravaTix;

import android.util.Log;

public class TempSettings {
	private static final String TAG = "TempSettings";
	private int serverIndex = 0;
	public static TempSettings singleInstance = null;
    private boolean contactDownloadedInLastSync;
	
	private TempSettings() {
        Log.i(TAG, "singleInstance is being created");
	}

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static TempSettings getInstance() {
		if(singleInstance == null) {
			singleInstance = new TempSettings();
		}
		return singleInstance;
	}

	public int getServerIndex() {
		return serverIndex;
	}

	public void setServerIndex(int serverIndex) {
		this.serverIndex = serverIndex;
	}

    public boolean newContactDownloadedInLastSync() {
        return contactDownloadedInLastSync;
    }

    public void setNewContactDownloadedInLastSync(boolean contactDownloaded) {
        this.contactDownloadedInLastSync = contactDownloaded;
    }

}
