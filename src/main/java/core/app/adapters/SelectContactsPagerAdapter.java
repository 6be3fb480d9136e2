package core.app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/** The two tabs of SelectContactsForSharingActivity: search (0) and selected (1). */
public class SelectContactsPagerAdapter extends FragmentPagerAdapter {

    private final Fragment contactsFragment;
    private final Fragment selectedFragment;

    public SelectContactsPagerAdapter(FragmentManager fragmentManager, Fragment contactsFragment, Fragment selectedFragment) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.contactsFragment = contactsFragment;
        this.selectedFragment = selectedFragment;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? contactsFragment : selectedFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
