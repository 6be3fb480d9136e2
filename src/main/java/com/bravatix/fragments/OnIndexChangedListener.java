/*
 * Callback contract that hands its implementer a single int position.
 */
package com.bravatix.fragments;

public interface OnIndexChangedListener {

    void onIndexChanged(int position);

}
