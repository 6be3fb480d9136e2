/*
 * Serves as a do-nothing list marker and error callback, an always-true RxJava predicate, and a
 * Gson object constructor whose product depends on kind.
 */
package app.attachments;

import com.google.gson.internal.ObjectConstructor;

import io.reactivex.functions.Predicate;
import com.bravatix.adapters.ListItemMarker;

import app.attachment.ErrorCallback;

import java.util.LinkedHashSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Multi-purpose factory and callback whose behaviour is selected by
 * {@code kind}.
 */
public final class DefaultCollectionFactory implements ListItemMarker, ErrorCallback, ObjectConstructor,
        Predicate<Object> {
  public final int kind;

    public DefaultCollectionFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onError(Throwable err) {
    }

    @Override
    public boolean test(Object value) {
        // Every value passes, so as a filter it lets the whole stream through.
        return true;
    }

    @Override
    public Object construct() {
        // Kind 4 yields a ConcurrentHashMap and every other kind yields a LinkedHashSet, which
        // keeps insertion order. Each call builds a new instance.
        switch (kind) {
          case 4:
            return new ConcurrentHashMap<>();
          default:
            return new LinkedHashSet<>();
        }
    }
}
