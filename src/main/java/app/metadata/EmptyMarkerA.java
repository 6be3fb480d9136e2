/*
 * Adds nothing to CommonUtils; reached through one shared static instance.
 */
package app.metadata;

import app.support.CommonUtils;

public final class EmptyMarkerA extends CommonUtils {
    
    public static final EmptyMarkerA instance = new EmptyMarkerA();
    
}
