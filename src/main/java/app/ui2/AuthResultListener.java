/*
 * Receives the start and the completion of a pending auth call, with its properties and any error.
 */
package app.ui2;

import android.os.Bundle;

import i0.t_2;
import app.ui2.b_2;

public interface AuthResultListener {
	public void onAuthResult(b_2 pendingCall, t_2 error, Bundle properties);
	public void onAuthStarted(b_2 pendingCall, Bundle properties);
}
