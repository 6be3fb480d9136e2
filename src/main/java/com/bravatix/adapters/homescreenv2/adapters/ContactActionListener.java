/*
 * Receives a contact tap together with its view, and an item action given as three strings.
 */
package com.bravatix.adapters.homescreenv2.adapters;

import android.view.View;

import com.bravatix.models.IContact;

public interface ContactActionListener {
    void onContactClick(View view, IContact iContact);

    void onItemAction(String str, String str2, String str3);
}
