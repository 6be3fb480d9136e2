/*
 * Supplies the ViewPager's pages from fragments already held by EditImageActivity, mapping
 * positions 0, 2, 3, 4, 5, 6 and 9 to its fields K, z, A, B, C, D and E.
 */
package app.editimage;

import editor.image.AttachmentListener;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import iamutkarshtiwari.github.io.ananas.editimage.EditImageActivity;

public final class EditPagerAdapter extends FragmentPagerAdapter {
    
    
    public final EditImageActivity activity;
    
    
    public EditPagerAdapter(EditImageActivity a, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = a;
    }
    
    
    @Override
    public final Fragment getItem(int position) {
        EditImageActivity a = activity;
        
        switch (position) {
            case 0:
                return a.K;
            case 2:
                return a.z;
            case 3:
                return a.A;
            case 4:
                return a.B;
            case 5:
                return a.C;
            case 6:
                return a.D;
            case 9:
                return a.E;
            // Positions 1, 7 and 8 get a fresh AttachmentListener on every call rather than a
            // stored field.
            default:
                return new AttachmentListener();
        }
    }
    
    @Override
    public final int getCount() {
        // Fixed at 10, so positions 0 to 9 exist and getItem must answer each.
        return 10;
    }
    
}
