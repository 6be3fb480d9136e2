/*
 * Wraps a single day count, which may be null, set at construction.
 */
package com.bravatix.models;

public class RestoreContactsRequestPostModel {
    private Integer days;

    public RestoreContactsRequestPostModel(Integer days) {
        this.days = days;
    }
}
