/*
 * Wraps any object in a single field named data, set once by the constructor.
 */
package com.bravatix.models;

public class GenericPutModel {
    Object data;

    public GenericPutModel(Object data) {
        this.data = data;
    }
}
