/*
 * Gson consults this strategy for every class and field it meets, and the mode, fixed at
 * construction, picks one field policy. No class is ever skipped, so all filtering happens field
 * by field.
 */
package com.bravatix.contacts;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.annotations.Expose;
import com.bravatix.models.Photo;

import java.util.ArrayList;

/**
 * FieldExclusionStrategy implementation to allow/disallow specific fields.
 *
 * Mode 0 skips the photo data fields and ArrayList fields, mode 1 honours
 * {@link Expose#deserialize()}, mode 2 honours {@link Expose#serialize()} and any other
 * mode skips the photo data field only.
 */
public final class FieldExclusionStrategy implements ExclusionStrategy {

    /**
     * Set once in the constructor and read on every shouldSkipField call, so one instance applies
     * a single policy to all fields.
     */
    public final int mode;

    public FieldExclusionStrategy (int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean shouldSkipClass(Class clazz) {
        // Every branch returns false, so no mode excludes a whole type.
        switch (mode) {

            case 0: {
                return false;
            }

            case 1: {
                return false;
            }

            case 2: {
                return false;
            }

            default: {
                return false;
            }
        }
    }

    @Override
    public final boolean shouldSkipField(FieldAttributes f) {
        switch (mode) {
            
            case 0: {
                // Names are compared ignoring case, so a Photo field named "Data" is dropped too.
                // The ArrayList test matches the exact declared type, so a field declared as List
                // or another collection type is kept.
                return (f.getDeclaringClass() == Photo.class
                        && (f.getName().equalsIgnoreCase("data")
                            || f.getName().equalsIgnoreCase("mDataBase64")))
                        || f.getDeclaredClass() == ArrayList.class;
            }

            case 1: {
                final Expose expose = f.getAnnotation(Expose.class);

                // A field without @Expose is kept. Only an annotated field with deserialize set to
                // false is skipped.
                return expose != null && !expose.deserialize();
            }

            case 2: {
                final Expose expose = f.getAnnotation(Expose.class);

                // Same rule as mode 1, but checked against the serialize flag.
                return expose != null && !expose.serialize();
            }

            default: {
                // Unlike mode 0, mDataBase64 and ArrayList fields are kept here.
                return (f.getDeclaringClass() == Photo.class
                        && f.getName().equalsIgnoreCase("data"));
            }
        }
    }
}
