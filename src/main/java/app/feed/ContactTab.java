/*
 * Empty MathUtils subclass; FilterChipListener creates a fresh one for "contact".
 */
package app.feed;

import vision.internal.MathUtils;

public final class ContactTab
extends MathUtils {
}
