/*
 * Acts as the location card's callback for its ask-permission card and its event streams. A
 * granted permission shows the location map, and a permanently denied one opens the app settings.
 * As a value consumer, type 0 takes event payloads: for a refresh aimed at this view, it reloads
 * location data and fetches pinned locations again. Any other type logs a stream error.
 */
package app.cards2;

import app.chat.observers.MqttEventPayload;
import app.util.fn.ValueConsumer;

import com.bravatix.cardfragments.basecard.BaseCardFragment;
import com.bravatix.models.AskPermissionCard;
import com.bravatix.utils.AppLogger;

public final class PermissionResultHandler implements ValueConsumer, io.reactivex.rxjava3.functions.Consumer<Object>, AskPermissionCard.OnPermissionGiven, AskPermissionCard.OnPermissionPermanentlyDenied {

    public final int handlerType;
    public final LocationCardFragment fragment;

    public PermissionResultHandler(LocationCardFragment locationCardFragment, int type) {
        this.handlerType = type;
        this.fragment = locationCardFragment;
    }

    @Override // com.bravatix.models.AskPermissionCard.OnPermissionPermanentlyDenied
    public void onPermissionPermanentlyDenied() {
        BaseCardFragment baseCardFragment = this.fragment;
        baseCardFragment.openAppSettings();
    }

    @Override // com.bravatix.models.AskPermissionCard.OnPermissionGiven
    public void onPermissionGiven() {
        LocationCardFragment locationCardFragment = this.fragment;
        locationCardFragment.showLocationMap();
    }

    @Override // app.util.fn.ValueConsumer
    public void accept(Object obj) {
        LocationCardFragment locationCardFragment = this.fragment;
        switch (this.handlerType) {
            case 0:
                MqttEventPayload mqttEventPayload = (MqttEventPayload) obj;
                // Only payloads addressed to location_view_fragment_v2 with a non-empty value map
                // go further. A null payload, another target or an empty map is ignored.
                if (mqttEventPayload != null && mqttEventPayload.iuid.equalsIgnoreCase("location_view_fragment_v2") && !mqttEventPayload.valueMap.isEmpty()) {
                    Object refreshValue = mqttEventPayload.valueMap.get("refresh");
                    // The refresh entry is cast to String, and only a value equal to refresh_data,
                    // ignoring case, triggers a reload.
                    if (refreshValue != null && ((String) refreshValue).equalsIgnoreCase("refresh_data")) {
                        locationCardFragment.loadLocationData();
                        // Local data is reloaded either way, but pinned locations are fetched only
                        // if the binding exists.
                        if (locationCardFragment.locationBinding != null) {
                            // Defaults to a hard refetch. A missing or non-Boolean entry throws
                            // during the cast or unboxing, the exception is printed, and true
                            // remains.
                            boolean isHardRefetch = true;
                            try {
                                isHardRefetch = ((Boolean) mqttEventPayload.valueMap.get("is_hard_refetch")).booleanValue();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Same pattern as above, but the default is a fetch that is not
                            // silent.
                            boolean fetchSilently = false;
                            try {
                                fetchSilently = ((Boolean) mqttEventPayload.valueMap.get("fetch_silently")).booleanValue();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A hard refetch passes false as the first argument, a soft one true.
                            // For example, {is_hard_refetch=false, fetch_silently=true} gives
                            // fetchRemotePinnedLocations(true, true).
                            if (isHardRefetch) {
                                locationCardFragment.locationBinding.fetchRemotePinnedLocations(false, fetchSilently);
                                return;
                            } else {
                                locationCardFragment.locationBinding.fetchRemotePinnedLocations(true, fetchSilently);
                                return;
                            }
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                // Any other type treats the value as a Throwable from the stream and logs it. A
                // null value is ignored.
                Throwable th = (Throwable) obj;
                if (th != null) {
                    th.printStackTrace();
                    AppLogger.log("RxBus error : " + th.getMessage());
                    return;
                }
                return;
        }
    }
}
