/*
 * A topic's text and iuid, read and written through plain accessors. toString prints both, quoting
 * each value.
 */
package com.bravatix.models;

public class Topic {
    String text;
    String iuid;

    public String getIuid() {
        return iuid;
    }

    public String getText() {
        return text;
    }

    public void setIuid(String iuid) {
        this.iuid = iuid;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "Topic{" +
                "iuid='" + iuid + '\'' +
                ", text='" + text + '\'' +
                '}';
    }
}
