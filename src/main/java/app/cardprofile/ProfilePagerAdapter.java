/*
 * Supplies one CardProfileFragment page per profile to a view pager. Each page gets the shared
 * elements map, its own profile map and the map of all profiles as serializable arguments. The
 * page count comes from profile.profileList, while titles and arguments read the profiles list, so
 * both must hold matching entries in the same order. The three data fields start null and must be
 * set before the pager asks for pages.
 */
package app.cardprofile;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.eltavik.profiledisplay.ProfileV2Del;

import java.util.ArrayList;
import java.util.HashMap;

public final class ProfilePagerAdapter extends FragmentPagerAdapter {

	public final ProfileV2Del profile;
	public HashMap elements = null;
	public ArrayList profiles = null;
	public HashMap allProfiles = null;

	public ProfilePagerAdapter(ProfileV2Del profile, FragmentManager fm) {
		super(fm);
		this.profile = profile;
	}

	@Override
	public int getCount() {
		return profile.profileList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		HashMap profile = (HashMap)profiles.get(position);
		ArrayList title = null;
		// The label value is a list, and its first entry becomes the title.
		if(profile.containsKey("label")) {
			title = (ArrayList)((HashMap)profiles.get(position)).get("label");
		}
		String value = "";
		if(title != null && title.size() > 0) {
			value = (String)title.get(0);
		}
		// A missing or empty label falls back to a zero-based name, so position 0 becomes Profile
		// 0.
		if(TextUtils.isEmpty(value)) {
			StringBuilder sb = new StringBuilder();
			sb.append("Profile ");
			sb.append(Integer.toString(position));
			value = sb.toString();
		}
		return value;
	}

	@Override
	public Fragment getItem(int position) {
		Bundle args = new Bundle();
		args.putSerializable("elements", elements);
		args.putSerializable("profile", (HashMap)profiles.get(position));
		args.putSerializable("all_profile", allProfiles);
		Fragment fragment = new CardProfileFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
