/*
 * A CommonUtils variant carrying one ClassDescriptor, fixed at construction and exposed as a
 * public field.
 */
package app.metadata;

import app.support.CommonUtils;

import descriptors.ClassDescriptor;

public final class KeyedWrapper extends CommonUtils {
    
    public final ClassDescriptor descriptor;
    
    public KeyedWrapper(ClassDescriptor descriptor) {
        this.descriptor = descriptor;
    }
    
}
