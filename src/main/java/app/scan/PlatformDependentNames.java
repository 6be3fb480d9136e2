/*
 * Holds the qualified name kotlin.internal.PlatformDependent as a shared constant for name
 * comparisons.
 */
package app.scan;

import app.scan.names.QualifiedName;

public abstract class PlatformDependentNames {
    public static final QualifiedName PLATFORM_DEPENDENT = new QualifiedName("kotlin.internal.PlatformDependent");
}
