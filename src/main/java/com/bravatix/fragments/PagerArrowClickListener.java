/*
 * Moves the plan pager one page from the owner's fragmentPosition: direction 0 goes forward, any
 * other value goes back. For example, position 2 goes to page 3 or page 1; ViewPager clamps a
 * target outside its page range to the nearest valid page.
 */
package com.bravatix.fragments;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public final class PagerArrowClickListener implements View.OnClickListener {

	public final int direction;
	public final PlanDetailsFragment owner;
	public final ViewPager pager;

	public PagerArrowClickListener(PlanDetailsFragment f, ViewPager pager, int direction) {
		this.direction = direction;
		this.owner = f;
		this.pager = pager;
	}

	@Override
	public final void onClick(View v) {
		ViewPager pager = this.pager;
		switch (this.direction){
			case 0:{
				pager.setCurrentItem(this.owner.fragmentPosition + 1);
				return;
			}
			default: {
				pager.setCurrentItem(this.owner.fragmentPosition - 1);
			}
		}
	}
}
