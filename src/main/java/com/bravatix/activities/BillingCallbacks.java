/*
 * An empty interface with no methods, implemented by the upgrade-plans billing listener.
 */
package com.bravatix.activities;

public interface BillingCallbacks {
}
