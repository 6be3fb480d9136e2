/*
 * Recognizer handle that can be closed directly or by a lifecycle it observes.
 */
package ml.text;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.common.api.OptionalModuleApi;

import java.io.Closeable;

public interface TextRecognizer extends Closeable, LifecycleObserver, OptionalModuleApi {

    /**
     * Because close is bound to ON_DESTROY, an observed lifecycle closes the recognizer when it is
     * destroyed.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void close();
}
