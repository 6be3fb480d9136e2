/*
 * Gson model holding a link URL and the delivery channel flags, only the URL is exposed.
 */
package com.bravatix.models;

public class UpdateInfoLinkResponse {
    String url;
    SentVia sent_via;

    public class SentVia {
        boolean email;
        boolean phone;
    }

    public String getUrl() {
        return url;
    }
}
