/*
 * Collects one analytics event — its name, status and a params map — and passes it to
 * AnalyticsHelper.sendEvent. putField and putTag fill the map under "field_" and "tag_" prefixed
 * keys. send optionally adds common user params to the same map first. A status has to be set,
 * directly or through setStatus, before send, or the event is dropped with an error log.
 */
package analytics;

import com.bravatix.models.UserSettings;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import java.util.HashMap;

import app.videocompression.ErrorLogger;

import net.BravaTix.BravaTix;

public final class EventLogger {
    public String status;
    public final String eventName;
    public final boolean includeUserData;
    public final boolean includeIuid;
    /**
     * Filled by putField and putTag; in send, addCommonParams can add further entries to this same
     * map.
     */
    public final HashMap params;

    public EventLogger(String eventName, boolean includeUserData) {
        // includeIuid defaults to false.
        this(eventName, includeUserData, false);
    }

    public EventLogger(String eventName, boolean includeUserData, boolean includeIuid) {
        this.eventName = eventName;
        this.includeUserData = includeUserData;
        this.includeIuid = includeIuid;
        params = new HashMap();
    }

    public final void send() {
        if (status != null && !AppUtils.isBlank(status)) {
            try {
                if (includeUserData) {
                    // Common params are added only when includeUserData is set. The includeIuid
                    // flag and the device iuid are passed on to addCommonParams.
                    AppUtils.addCommonParams(BravaTix.instance, params, UserSettings.getInstance().getUserDeviceIuid(), includeIuid);
                }
                AnalyticsHelper.getInstance().sendEvent(eventName, status, null, params);
            } catch (Exception e) {
                ErrorLogger.logException(e, "IAnalyticsLogger: Exception while logging: ");
            }
        } else {
            AppLogger.logError("IAnalyticsLogger: Event not found for " + eventName + ", returning...");
        }
    }

    public final EventLogger setStatus(String status) {
        this.status = status;
        return this;
    }

    public final EventLogger putField(String key, String value) {
        // A null value adds nothing. For example, putField("load_time_ms", "650") stores
        // "field_load_time_ms" = "650".
        if (value != null) {
            String it = "field_".concat(key);
            params.put(it, value);
        }
        return this;
    }


    /**
     * Unlike putField, this returns nothing and cannot be chained.
     */
    public final void putTag(String key, String value) {
        if (value != null) {
            String it = "tag_".concat(key);
            params.put(it, value);
        }
    }


    // Bit 2 of the mask means includeUserData was left at its default (false)
    public EventLogger(String eventName, boolean includeUserData, int defaultMask) {
        // For example, mask 2 with true gives false, while mask 1 with true keeps true.
        this(eventName, (defaultMask & 2) != 0 ? false : includeUserData, false);
    }
}
