/*
 * Builds the FragmentMapDelegate for a map fragment once both an Activity and a map handle are
 * present, then hands it the getMapAsync callbacks queued in pendingRequests. onHandleReady stores
 * the handle and then tries to build the delegate. createDelegate is public, so it can be called
 * again after the activity is set.
 */
package app.map.fragment;

import android.app.Activity;
import android.os.RemoteException;

import androidx.fragment.app.Fragment;

import app.attachment.ProxyHandler;
import app.core.JsonBuilder;
import app.dynamic.ObjectWrapper;
import app.errors.IllegalStateError;
import app.lifecycle.MapAvailabilityCallback;
import app.map.internal.MapDelegateFactory;
import app.map.internal.RemoteMapDelegate;
import app.services.RemoteInitException;

import java.util.ArrayList;
import java.util.Iterator;

public final class FragmentMapHelper extends MapAvailabilityCallback {
    public Activity activity;
    public final Fragment fragment;
    public ProxyHandler mapHandle;
    public final ArrayList pendingRequests = new ArrayList();

    public FragmentMapHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onHandleReady(ProxyHandler ph) {
        mapHandle = ph;
        createDelegate();
    }

    public final void createDelegate() {
        // Does nothing until both are set and no delegate exists, so calls made after a delegate
        // exists do nothing.
        if (activity != null && mapHandle != null && mapDelegate == null) {

            Activity activity2 = activity;
            try {
                // Initialization runs under a class-wide lock.
                synchronized (BaseChatViewHolder.class) {
                    BaseChatViewHolder.initialize(activity2);
                }
                MapDelegateFactory factory = JsonBuilder.getMapDelegateFactory(activity);
                RemoteMapDelegate delegate = factory.createMapDelegate(new ObjectWrapper(activity));
                if (delegate != null) {
                    mapHandle.setMapDelegate(new FragmentMapDelegate(fragment, delegate));
                } else {
                    // On a null delegate or a RemoteInitException, pendingRequests stays queued
                    // for a later attempt.
                    return;
                }

            } catch (RemoteException e) {
                throw new IllegalStateError(10, e);

            } catch (RemoteInitException e2) {
                return;
            }

            // Hand the callbacks queued before the delegate existed to it.
            Iterator it = pendingRequests.iterator();

            while (it.hasNext()) {
                ((FragmentMapDelegate) mapDelegate).getMapAsync((ActivityCallback2) it.next());
            }

            // Cleared after delivery so no callback is sent twice.
            pendingRequests.clear();

        }
    }
}
