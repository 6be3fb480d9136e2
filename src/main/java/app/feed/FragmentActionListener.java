/*
 * Click listener that routes HomeFragment buttons by index to static handlers on HomeFragment. The
 * mapping is 0 profile, 1 invisible-button tap, 2 favorites, 3 location map, 4 notifications, 5
 * new message, 6 emergency, and any other index add contact. Only the notification and add-contact
 * handlers receive the clicked view.
 */
package app.feed;

import android.view.View;

public final class FragmentActionListener
implements View.OnClickListener {
    public final int index;
    public final HomeFragment fragment;

    public FragmentActionListener(HomeFragment homeFragment, int index) {
        this.index = index;
        this.fragment = homeFragment;
    }

    public final void onClick(View view) {
        switch (this.index) {
            default: {
                HomeFragment.onAddContactClick(this.fragment, view);
                return;
            }
            case 6: {
                HomeFragment.onEmergencyClick(this.fragment);
                return;
            }
            case 5: {
                HomeFragment.onNewMessageClick(this.fragment);
                return;
            }
            case 4: {
                HomeFragment.onNotificationClick(this.fragment, view);
                return;
            }
            case 3: {
                HomeFragment.onLocationMapClick(this.fragment);
                return;
            }
            case 2: {
                HomeFragment.onFavoritesClick(this.fragment);
                return;
            }
            case 1: {
                HomeFragment.onInvisibleButtonTap(this.fragment);
                return;
            }
            // Index 0 leaves the switch and reaches the profile call below.
            case 0: 
        }
        HomeFragment.onProfileClick(this.fragment);
    }
}
