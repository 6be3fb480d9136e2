/*
 * Shows the owning adapter's footer view while its showProgress flag is set, and removes it from
 * the layout otherwise; the flag is checked again on every bind.
 */
package com.bravatix.adapters;

import android.view.View;

import com.bravatix.R;
import com.bravatix.utils.AppLogger;

public final class FooterHolder extends ItemHolder {

	public final ContactListAdapter3 owner;
	
	public View footerView = null;
	public FooterHolder(ContactListAdapter3 owner, View v) {
		super(v);
		this.owner = owner;
		if (v != null){
			// Looked up once here, so each bind only toggles visibility.
			this.footerView = v.findViewById(R.id.footerView);
		}
	}

	@Override
	public final void bindPosition(int position) {

		if (owner.showProgress){
			String tag = AppLogger.TAG;
			footerView.setVisibility(View.VISIBLE);
		} else {
			String tag = AppLogger.TAG;
			footerView.setVisibility(View.GONE);
		}
		
	}

}
