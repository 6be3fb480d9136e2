/*
 * Empty MathUtils subclass; FilterChipListener creates a fresh one for "topic".
 */
package app.feed;

import vision.internal.MathUtils;

public final class TopicTab
extends MathUtils {
}
