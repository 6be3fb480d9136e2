package app.attachments;

import android.os.Parcel;

import androidx.core.os.ParcelableCompatCreatorCallbacks;

import com.google.gson.internal.ObjectConstructor;

import io.reactivex.functions.Predicate;
import com.bravatix.adapters.ListItemMarker;

import app.attachment.ErrorCallback;

import java.util.LinkedHashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Multi-purpose factory and callback whose behaviour is selected by
 * {@code kind}.
 */
public final class DefaultCollectionFactory implements c4.m_2, ListItemMarker, ErrorCallback, ObjectConstructor,
        ParcelableCompatCreatorCallbacks, Predicate<Object> {
  public final int kind;

    public DefaultCollectionFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source, ClassLoader loader) {
        return new z5.w_2(source, loader);
    }

    @Override
    public Object get() {
        // Each call creates a new single-thread executor, so no thread is shared between results.
        return new b2.a_2(Executors.newSingleThreadExecutor());
    }

    @Override
    public void onFinished() {
    }

    @Override
    public Object[] newArray(int size) {
        // Returns an array of the requested size with every slot null.
        return new z5.w_2[size];
    }

    @Override
    public void onError(Throwable err) {
    }

    @Override
    public boolean test(Object value) {
        // Accepts every value.
        return true;
    }

    @Override
    public Object construct() {
        // Kind 4 gives a new ConcurrentHashMap; every other kind gives a new LinkedHashSet, which
        // keeps insertion order.
        switch (kind) {
          case 4:
            return new ConcurrentHashMap<>();
          default:
            return new LinkedHashSet<>();
        }
    }
}
