/*
 * Wraps one java.lang.annotation.Annotation as a ProtoSources value, kept in a public final field.
 */
package app.meta;

import descriptors.ProtoSources;

import java.lang.annotation.Annotation;

public final class AnnotationHolder implements ProtoSources {
    public final Annotation annotation;

    public AnnotationHolder(Annotation annotation) {
        this.annotation = annotation;
    }
}
