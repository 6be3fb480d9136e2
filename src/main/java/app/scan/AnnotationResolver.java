/*
 * Contract for resolving a type descriptor from an identifier, testing assignability between a
 * qualified name and a member, and collecting members.
 */
package app.scan;

import app.scan.descriptor.ClassDescriptor;
import app.scan.names.ClassIdentifier;
import app.scan.names.MemberName;
import app.scan.names.QualifiedName;

import java.util.Collection;

public interface AnnotationResolver {

    ClassDescriptor resolveType(ClassIdentifier hint);

    boolean isAssignable(QualifiedName source, MemberName target);

    Collection collectMembers(QualifiedName qualifiedName);
}
