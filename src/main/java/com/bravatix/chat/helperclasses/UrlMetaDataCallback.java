package com.bravatix.chat.helperclasses;

import kotlin.jvm.functions.Function1;

import logging.LogFormatter;

public final class UrlMetaDataCallback implements Function1 {

    public final UrlMetaDataCache cache;
    public final int kind;

    public UrlMetaDataCallback(final UrlMetaDataCache cache, final int i) {
        this.kind = i;
        this.cache = cache;
    }

    /**
     * Kind picks both the handler and the argument type: 0 takes a String, 1 a LogFormatter, and
     * anything else a Throwable. A mismatch throws ClassCastException.
     */
    @Override
    public Object invoke(final Object o) {
        if (this.kind == 0) {
            return UrlMetaDataCache.fetchDocument(this.cache, (String) o);

        } else if (this.kind == 1) {
            return UrlMetaDataCache.handleSuccess(this.cache, (LogFormatter) o);

        } else {
            return UrlMetaDataCache.handleFailure(this.cache, (Throwable) o);

        }
    }
}
