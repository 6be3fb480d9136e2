/*
 * Wraps one Identity, read through getIdentity; the class itself never assigns it.
 */
package com.bravatix.models;

public class IdentityUpdateResponse {
    Identity identity;

    public IdentityUpdateResponse() {
    }

    public Identity getIdentity() {
        return identity;
    }
}
