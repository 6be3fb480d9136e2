/*
 * Orders ClassDescriptor objects by the value of the key TypeUtils.keyOf gives each, compared with
 * JsonBuilder.compareValues; any other type fails with ClassCastException.
 */
package app.metadata;

import java.util.Comparator;

import descriptors.ClassDescriptor;

import json.JsonBuilder;

import types.TypeUtils;

public final class ByKeyComparator implements Comparator {
    
    @Override
    public final int compare(Object a, Object b) {
        return JsonBuilder
                        .compareValues
                            (
                                    TypeUtils.keyOf((ClassDescriptor) a).value(),
                                    TypeUtils.keyOf((ClassDescriptor) b).value()
                            );
        
    }

}
