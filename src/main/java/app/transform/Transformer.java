/*
 * Declares a single method mapping a ContactRecentContinuation to a TypeDescriptor.
 */
package app.transform;

import types.TypeDescriptor;

import contacts.ContactRecentContinuation;

public interface Transformer {

  TypeDescriptor transform(ContactRecentContinuation contact);
}
