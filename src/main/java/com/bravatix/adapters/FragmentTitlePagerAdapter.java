/*
 * Fragment pager adapter that serves fragments and tab titles from its own copies of the lists
 * passed in, so later changes to the caller's lists do not reach the pager. Positions outside a
 * list return null instead of throwing.
 */
package com.bravatix.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.pager.SimpleFragmentPagerAdapter;

import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;

import java.util.ArrayList;

public final class FragmentTitlePagerAdapter extends SimpleFragmentPagerAdapter
{
	public final ArrayList titles;

	public final ArrayList fragments2;

	public final int getItemPosition(Object o) {
		// -2 is PagerAdapter.POSITION_NONE, which makes ViewPager treat every page as removed and
		// rebuild it after notifyDataSetChanged.
		return -2;
	}

	public final Fragment getItem(int position) {

		String TAG = AppLogger.TAG;

		if (AppUtils.isValidIndex(fragments2, position)) {
			return (Fragment) fragments2.get(position);
		}

		return null;
	}

	public final int getCount() {

		fragments2.size();

		String TAG = AppLogger.TAG;

		if (fragments2 != null) {
			return fragments2.size();
		}

		return 0;
	}

	public final CharSequence getPageTitle(int position)
	{
		if (AppUtils.isValidIndex(titles, position)) {
			return (CharSequence) titles.get(position);
		}

		return null;
	}

	public FragmentTitlePagerAdapter(final FragmentManager fragmentManager, final ArrayList list, final ArrayList titles)
	{
		super(fragmentManager);

		ArrayList arrayList = new ArrayList();
		fragments2 = arrayList;

		ArrayList arrayList2 = new ArrayList();
		this.titles = arrayList2;

		String TAG = AppLogger.TAG;

		// addAll throws NullPointerException on a null list, so both constructor lists must be
		// non-null.
		arrayList.addAll(list);

		arrayList2.addAll(titles);
	}
}
