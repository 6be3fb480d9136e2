package com.bravatix.chat.helperclasses;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jsoup.nodes.Document;

public final class UrlMetaDataCallback implements Function1 {

    public final UrlMetaDataCache cache;
    public final int kind;

    public UrlMetaDataCallback(final UrlMetaDataCache cache, final int i) {
        this.kind = i;
        this.cache = cache;
    }

    /**
     * Kind picks both the handler and the argument type: 0 takes a String, 1 a Document, and
     * anything else a Throwable. A mismatch throws ClassCastException.
     */
    @Override
    public Object invoke(final Object o) {
        if (this.kind == 0) {
            return this.cache.fetchDocument((String) o);

        } else if (this.kind == 1) {
            this.cache.onSuccess((Document) o);
            return Unit.INSTANCE;

        } else {
            this.cache.onFailure((Throwable) o);
            return Unit.INSTANCE;

        }
    }
}
