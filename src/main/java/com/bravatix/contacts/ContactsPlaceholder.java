/*
 * Declares an empty final class with no fields or methods.
 */
package com.bravatix.contacts;

public final class ContactsPlaceholder {
}
