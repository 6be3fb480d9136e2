/*
 * Pull-to-refresh handler that asks the profile share activity to reload its profiles. It keeps no
 * state beyond that activity.
 */
package app.cardprofile;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eltavik.profiledisplay.ProfileShareV2;

public final class ProfileRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

	public final ProfileShareV2 activity;

	public ProfileRefreshListener(ProfileShareV2 activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		int flag = ProfileShareV2.DEFAULT_FLAG;
		activity.refreshProfiles();
	}
}
