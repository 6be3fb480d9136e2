/*
 * Implements two callback interfaces. b rebuilds an L0_2 from a Bundle, and accept logs a
 * Throwable handed to it. b reads each value under its L0_2 key constant with a default, so a
 * Bundle missing some keys still yields a result.
 */
package app.auth.ui;

import J0.L0_2;
import J0.V_2;
import J0.b0_2;

import android.os.Bundle;

import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

public final class MqttNotificationHandler implements x7.g, J0.e {
    @Override
    public J0.f_2 b(Bundle bundle) {
        // Nested bundles are decoded through b0_2.A and V_2.y. A missing item falls back to
        // b0_2.g, and a missing config becomes null.
        Bundle itemBundle = bundle.getBundle(L0_2.H);
        b0_2 item = itemBundle != null ? (b0_2) b0_2.A.b(itemBundle) : b0_2.g;
        // Missing time values default to -9223372036854775807, missing offsets and ints to 0, and
        // missing flags to false.
        long firstTime = bundle.getLong(L0_2.I, -9223372036854775807L);
        long secondTime = bundle.getLong(L0_2.J, -9223372036854775807L);
        long thirdTime = bundle.getLong(L0_2.K, -9223372036854775807L);
        boolean firstFlag = bundle.getBoolean(L0_2.L, false);
        boolean secondFlag = bundle.getBoolean(L0_2.M, false);
        Bundle configBundle = bundle.getBundle(L0_2.N);
        V_2 config = configBundle != null ? (V_2) V_2.y.b(configBundle) : null;
        boolean markerFlag = bundle.getBoolean(L0_2.O, false);
        long firstOffset = bundle.getLong(L0_2.P, 0L);
        long fourthTime = bundle.getLong(L0_2.Q, -9223372036854775807L);
        int firstIndex = bundle.getInt(L0_2.R, 0);
        int secondIndex = bundle.getInt(L0_2.S, 0);
        long secondOffset = bundle.getLong(L0_2.T, 0L);
        L0_2 result = new L0_2();
        result.b(L0_2.F, item, null, firstTime, secondTime, thirdTime, firstFlag, secondFlag, config, firstOffset, fourthTime, firstIndex, secondIndex, secondOffset);
        // markerFlag is not among the arguments passed to result.b, so it is set on y afterwards.
        result.y = markerFlag;
        return result;
    }

    @Override
    public void accept(Object o) {
        // The argument must be a Throwable, or the cast throws ClassCastException. A null message
        // is logged as the text "null".
        Throwable throwable = (Throwable) o;
        String message = throwable.getMessage();
        AppLogger.log("checkIntouchIdAvailability: Crash! Reason: " + message);
        AppUtils.logException("Error while processing notification from MQTT.", throwable);
    }
}
