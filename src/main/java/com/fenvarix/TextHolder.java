/*
 * Mutable holder for a single string; text starts as null.
 */
package com.fenvarix;

public final class TextHolder {
    public String text;
}
