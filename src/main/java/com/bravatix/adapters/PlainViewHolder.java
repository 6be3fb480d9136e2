/*
 * Adds nothing to ContactViewHolder2; its constructor only hands the row view up.
 */
package com.bravatix.adapters;

import android.view.View;

public final class PlainViewHolder extends ContactViewHolder2 {

    public PlainViewHolder(View v) {

        super(v);

    }

}
