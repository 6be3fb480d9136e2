/*
 * Immutable pair of a Logger2 and a MultiHolder, both set once in the constructor and exposed as
 * public fields.
 */
package app.meta;

import app.feed.query.MultiHolder;

import logging.Logger2;

public final class TypedPair {
    public final Logger2 first;
    public final MultiHolder second;

    public TypedPair(Logger2 first, MultiHolder second) {
        this.first = first;
        this.second = second;
    }
}
