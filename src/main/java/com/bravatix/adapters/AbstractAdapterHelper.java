/*
 * Declares an empty abstract base type with no fields or methods of its own.
 */
package com.bravatix.adapters;

public abstract class AbstractAdapterHelper {
}
