/*
 * Serves two callback roles: as a failure listener it logs model preload errors through
 * DetectorWrapper.logger under the MobileVisionBase tag, and as a cache listener its configure
 * reads the ActivityCallback2 set from the manager and returns a fresh ModelPreloadListener.
 */
package vision.internal;

import com.google.android.gms.tasks.OnFailureListener;

import cache.CacheListener;
import app.contacts.connection.ContactConnectionManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public final class ModelPreloadListener implements OnFailureListener, CacheListener {

    /**
     * Two shared instances exist; they behave alike because the class holds no fields.
     */
    public static final ModelPreloadListener instance = new ModelPreloadListener();
    public static final ModelPreloadListener factory = new ModelPreloadListener();

    @Override
    public final void onFailure(Exception e) {
        DetectorWrapper.logger.a("MobileVisionBase", "Error preloading model resource", e);
    }

    @Override
    public Object configure(ContactConnectionManager manager) {
        Set set = manager.getSetOf(ActivityCallback2.class);
        ModelPreloadListener preloader = new ModelPreloadListener();
        new HashMap<>();
        new HashMap<>();
        Iterator iterator = set.iterator();
        if (iterator.hasNext()) {
            androidx.collection.a_2.x(iterator.next());
            throw null;
        }
        return preloader;
    }
}
