/*
 * A callback that receives a chosen contact together with a string naming its kind.
 */
package com.bravatix.adapters.homescreenv2.adapters;

import com.bravatix.models.IContact;

public interface ContactSelectListener {

    void select(IContact contact, String contactKind);
}
