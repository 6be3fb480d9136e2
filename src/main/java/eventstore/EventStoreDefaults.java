/*
 * Keeps three shared static instances, each built with 5, that other classes read as fixed
 * providers. ComponentProvider's kind-0 path reads stringCache for its String and listCache for
 * its Integer.
 */
package eventstore;

import helpers.AppHelper;
import app.media.MediaUtils;
import app.session.SessionServices;

public abstract class EventStoreDefaults {
    public static final SessionServices stringCache = new SessionServices(5);
    public static final MediaUtils listCache = new MediaUtils(5);
    public static final AppHelper pendingCache = new AppHelper(5);
}
