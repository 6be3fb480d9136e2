/*
 * Bridges a support-library Fragment to a remote map view by packing each lifecycle call into a
 * parcel and sending it to the RemoteMapDelegate under its own code. Bundles are never handed over
 * directly: each is copied into a fresh Bundle, sent, and copied back, so changes made on the far
 * side reach the caller's bundle. onCreateView and onSaveInstanceState also read a reply, and
 * onCreateView uses it to get the map's View. Every RemoteException is rethrown as
 * IllegalStateError with code 10.
 */
package app.map.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.dynamic.IObjectWrapper;
import app.dynamic.MapDelegate;
import app.dynamic.ObjectWrapper;
import app.errors.IllegalStateError;
import app.map.internal.BitmapDescriptors;
import app.map.internal.RemoteMapDelegate;

import com.google.android.gms.common.internal.J_2;
import com.google.android.gms.internal.maps.zzc;
import com.google.android.gms.maps.GoogleMapOptions;

// Forwards the fragment's lifecycle calls to the remote map delegate as binder transactions.
public final class FragmentMapDelegate implements MapDelegate {
    /**
     * Source of the arguments that may carry map options in onCreate.
     */
    public final Fragment fragment;
    /**
     * Receives every call; the codes used here are 2 to 10, 12, 15 and 16.
     */
    public final RemoteMapDelegate delegate;

    public FragmentMapDelegate(Fragment fragment, RemoteMapDelegate delegate) {
        this.delegate = delegate;
        J_2.h(fragment);
        this.fragment = fragment;
    }

    @Override
    public final void onInflate(Activity activity, Bundle attrs, Bundle savedInstanceState) {
        // attrs must not be null here; the options read under MapOptions are written ahead of the
        // bundle.
        GoogleMapOptions options = (GoogleMapOptions) attrs.getParcelable("MapOptions");

        try {

            Bundle revised = new Bundle();
            BitmapDescriptors.copyBundle(savedInstanceState, revised);
            ObjectWrapper wrappedActivity = new ObjectWrapper(activity);
            Parcel data = delegate.zza();
            zzc.zzg(data, wrappedActivity);
            zzc.zze(data, options);
            zzc.zze(data, revised);
            delegate.zzc(2, data);
            // Copies the bundle back so values written remotely land in savedInstanceState.
            BitmapDescriptors.copyBundle(revised, savedInstanceState);

        } catch (RemoteException e) {
            // IllegalStateError is unchecked, since these overrides declare no exceptions, so a
            // failed transaction propagates to the fragment's caller.
            throw new IllegalStateError(10, e);
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {

            Bundle revised = new Bundle();
            BitmapDescriptors.copyBundle(savedInstanceState, revised);
            // Map options from the fragment's arguments travel in the sent bundle, so the remote
            // side sees them even when savedInstanceState lacks them.
            Bundle arguments = fragment.getArguments();
            if (arguments != null) {
                if (arguments.containsKey("MapOptions")) {
                    BitmapDescriptors.putParcelable(revised, "MapOptions", arguments.getParcelable("MapOptions"));
                }
            }

            Parcel data = delegate.zza();
            zzc.zze(data, revised);
            delegate.zzc(3, data);
            BitmapDescriptors.copyBundle(revised, savedInstanceState);

        } catch (RemoteException e) {
            throw new IllegalStateError(10, e);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IObjectWrapper wrapped;

        try {

            Bundle revised = new Bundle();
            BitmapDescriptors.copyBundle(savedInstanceState, revised);
            // StrictMode is relaxed to permitAll for this transaction only; the finally below
            // restores the old policy even when the call throws.
            StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(threadPolicy).permitAll().build());

            try {
                ObjectWrapper wrappedInflater = new ObjectWrapper(inflater);
                ObjectWrapper wrappedContainer = new ObjectWrapper(container);
                Parcel data = delegate.zza();
                zzc.zzg(data, wrappedInflater);
                zzc.zzg(data, wrappedContainer);
                zzc.zze(data, revised);
                Parcel reply = delegate.zzH(4, data);
                // The reply carries a binder for the created view, which is wrapped here and
                // unwrapped and cast to View on return.
                wrapped = ObjectWrapper.asInterface(reply.readStrongBinder());
                reply.recycle();
            } finally {
                StrictMode.setThreadPolicy(threadPolicy);
            }
            BitmapDescriptors.copyBundle(revised, savedInstanceState);

        } catch (RemoteException e) {
            throw new IllegalStateError(10, e);
        }

        return (View) ObjectWrapper.unwrap(wrapped);
    }

    @Override
    public final void onResume() {
        try {

            // Lifecycle calls without arguments send a request parcel with nothing added, so only
            // the code tells them apart.
            delegate.zzc(5, delegate.zza());

        } catch (RemoteException e) {
            throw new IllegalStateError(10, e);
        }

    }

    @Override
    public final void onPause() {
        try {

            delegate.zzc(6, delegate.zza());

        } catch (RemoteException e) {
            throw new IllegalStateError(10, e);
        }

    }

    @Override
    public final void onStart() {
        try {

            delegate.zzc(15, delegate.zza());

        } catch (RemoteException e) {
            throw new IllegalStateError(10, e);
        }

    }

    @Override
    public final void onStop() {
        try {

            delegate.zzc(16, delegate.zza());

        } catch (RemoteException e) {
            throw new IllegalStateError(10, e);
        }

    }

    @Override
    public final void onDestroyView() {
        try {

            delegate.zzc(7, delegate.zza());

        } catch (RemoteException e) {
            throw new IllegalStateError(10, e);
        }

    }

    @Override
    public final void onDestroy() {
        try {

            delegate.zzc(8, delegate.zza());

        } catch (RemoteException e) {
            throw new IllegalStateError(10, e);
        }

    }

    @Override
    public final void onLowMemory() {
        try {

            delegate.zzc(9, delegate.zza());

        } catch (RemoteException e) {
            throw new IllegalStateError(10, e);
        }

    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        try {

            Bundle outState2 = new Bundle();
            BitmapDescriptors.copyBundle(outState, outState2);
            Parcel data = delegate.zza();
            zzc.zze(data, outState2);
            Parcel reply = delegate.zzH(10, data);
            // A nonzero int flags that a saved bundle follows; on zero, outState2 keeps only the
            // copied input.
            if (reply.readInt() != 0) {
                outState2.readFromParcel(reply);
            }
            reply.recycle();
            // Copies the result, updated or not, back into the caller's outState.
            BitmapDescriptors.copyBundle(outState2, outState);

        } catch (RemoteException e) {
            throw new IllegalStateError(10, e);
        }

    }

    public final void getMapAsync(ActivityCallback2 callback) {
        try {

            // The callback is wrapped with kind 1 before being written as a binder under code 12.
            VerificationStateValue wrappedCallback = new VerificationStateValue(callback, 1);
            Parcel data = delegate.zza();
            zzc.zzg(data, wrappedCallback);
            delegate.zzc(12, data);

        } catch (RemoteException e) {
            throw new IllegalStateError(10, e);
        }

    }
}
