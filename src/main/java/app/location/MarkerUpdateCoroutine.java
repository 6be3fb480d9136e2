/*
 * Draws an emitted list of MapMarkerLocation values onto the map held by a
 * DeviceLocationDebugActivity. invoke makes a fresh instance through create, storing the list in
 * locations, then runs invokeSuspend at once, which never suspends. Every map step goes through
 * the activity's unusedBinding, read again before each step and skipped when null. invokeSuspend
 * calls m, passes options built from every non-null LatLng, adds a marker titled "You are here"
 * with a bitmap rendered from one entry's info-window view, and passes that entry's position to j
 * while shouldCenterMap is set.
 */
package app.location;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.core.content.ContextCompat;

import com.google.android.gms.internal.maps.zza;
import com.google.android.gms.internal.maps.zzaf;
import com.google.android.gms.internal.maps.zzag;
import com.google.android.gms.internal.maps.zzc;
import com.google.android.gms.maps.model.LatLng;
import com.bravatix.location.models.MapMarkerLocation;
import com.bravatix.location.views.DeviceLocationDebugActivity;
import com.bravatix.utils.AppUtils2;

import java.util.ArrayList;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class MarkerUpdateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DeviceLocationDebugActivity activity;

    /**
     * Set only by create; invokeSuspend casts it to a List of MapMarkerLocation, so other element
     * types fail with ClassCastException.
     */
    public Object locations;

    public MarkerUpdateCoroutine(DeviceLocationDebugActivity deviceLocationDebugActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = deviceLocationDebugActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        MarkerUpdateCoroutine markerUpdateCoroutine = new MarkerUpdateCoroutine(this.activity, continuation);
        markerUpdateCoroutine.locations = value;
        return markerUpdateCoroutine;
    }

    /**
     * The value is cast to List before create, so a non-list argument fails here.
     */
    @Override
    public final Object invoke(Object value, Object completion) {
        MarkerUpdateCoroutine markerUpdateCoroutine = (MarkerUpdateCoroutine) create((List) value, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        markerUpdateCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        List list = (List) this.locations;
        DeviceLocationDebugActivity deviceLocationDebugActivity = this.activity;
        b0.c_2 mapController = deviceLocationDebugActivity.unusedBinding;
        if (mapController != null) {
            mapController.m();
        }
        // Collect the positions of all markers that have one
        ArrayList<LatLng> points = new ArrayList<>();
        // Entries whose getLatLng is null are left out, so an empty list or one with no positions
        // yields no points; for example three entries with one null position give two points.
        for (Object item : list) {
            LatLng latLng = ((MapMarkerLocation) item).getLatLng();
            if (latLng != null) {
                points.add(latLng);
            }
        }
        b0.c_2 mapController2 = deviceLocationDebugActivity.unusedBinding;
        if (mapController2 != null) {
            p2.h_2 polylineOptions = new p2.h_2();
            for (LatLng point : points) {
                polylineOptions.a.add(point);
            }
            polylineOptions.f = true;
            polylineOptions.c = ContextCompat.getColor(deviceLocationDebugActivity, 2131099931);
            polylineOptions.h = new p2.a_2(1);
            polylineOptions.v = new p2.a_2(1);
            polylineOptions.w = 2;
            // Draws the path as a polyline through the map delegate
            try {
                zza delegate = (o2.f_2) mapController2.b;
                Parcel data = delegate.zza();
                zzc.zze(data, polylineOptions);
                Parcel reply = delegate.zzH(9, data);
                zzag polyline = zzaf.zzb(reply.readStrongBinder());
                reply.recycle();
                com.google.android.gms.common.internal.J_2.h(polyline);
            } catch (RemoteException e) {
                // A RemoteException from the delegate is rethrown wrapped, ending this pass before
                // any marker is added.
                throw new Ca.a_2(10, e);
            }
        }
        // Z7.n_2.k1 picks the one entry used for the marker; when it returns null, both the marker
        // and the step guarded by shouldCenterMap are skipped.
        MapMarkerLocation mapMarkerLocation = (MapMarkerLocation) Z7.n_2.k1(list);
        if (mapMarkerLocation != null) {
            Bitmap bitmap = AppUtils2.captureViewBitmap(DeviceLocationDebugActivity.createInfoWindowView(deviceLocationDebugActivity, mapMarkerLocation));
            LatLng position = mapMarkerLocation.getLatLng();
            // Both a position and a rendered bitmap are needed; if either is null no marker is
            // added and shouldCenterMap stays set, so a later list can still reach the step below.
            if (position != null && bitmap != null) {
                b0.c_2 mapController3 = deviceLocationDebugActivity.unusedBinding;
                if (mapController3 != null) {
                    p2.f_2 markerOptions = new p2.f_2();
                    markerOptions.l0(position);
                    markerOptions.b = "You are here";
                    markerOptions.d = o2.d.j(bitmap);
                    mapController3.i(markerOptions);
                }
                // One-shot: the flag is cleared after the first pass that reaches this point, even
                // if unusedBinding is null then and j is not called, so later lists skip this step
                // until the flag is set again.
                if (deviceLocationDebugActivity.shouldCenterMap) {
                    b0.c_2 mapController4 = deviceLocationDebugActivity.unusedBinding;
                    if (mapController4 != null) {
                        mapController4.j(n2.c_2.u(new LatLng(position.latitude, position.longitude), 15.0f));
                    }
                    deviceLocationDebugActivity.shouldCenterMap = false;
                }
            }
        }
        return Unit.INSTANCE;
    }
}
