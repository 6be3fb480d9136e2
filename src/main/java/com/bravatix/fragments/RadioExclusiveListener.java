/*
 * Keeps two plan radio buttons exclusive. Index 0 unchecks rb_1year whenever its button becomes
 * checked; any other index unchecks rb_2year. Unchecking the other button fires its listener with
 * isChecked false, which does nothing, so the two never loop.
 */
package com.bravatix.fragments;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import net.BravaTix.R;

public final class RadioExclusiveListener implements CompoundButton.OnCheckedChangeListener {

	public final int index;
	public final PlanDetailsFragment owner;

	public RadioExclusiveListener(PlanDetailsFragment f, int index) {
		this.index = index;
		this.owner = f;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (this.index){

			case 0:{
				if(isChecked){
					((RadioButton)this.owner.rootView.findViewById(R.id.rb_1year)).setChecked(false);
				}
				return;
			}

			default: {
				if(isChecked){
					((RadioButton)this.owner.rootView.findViewById(R.id.rb_2year)).setChecked(false);
				}
			}
		}
	}
}
