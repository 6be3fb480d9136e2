package app.pager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Base of the app's fragment pager adapters: subclasses give the pages, their count and titles.
 */
public abstract class SimpleFragmentPagerAdapter extends FragmentStatePagerAdapter {
    public SimpleFragmentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
