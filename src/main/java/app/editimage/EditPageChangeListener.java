/*
 * Keeps the activity's PagerState L in step with the ViewPager: selecting page 0 sets active to
 * true, any other page sets it to false, and refresh runs after each change. Scroll callbacks are
 * left empty.
 */
package app.editimage;

import androidx.viewpager.widget.ViewPager;

import iamutkarshtiwari.github.io.ananas.editimage.EditImageActivity;

import pager.PagerState;

public final class EditPageChangeListener implements ViewPager.OnPageChangeListener {
    
    
    public final EditImageActivity activity;
    
    
    public EditPageChangeListener(EditImageActivity a) {
        this.activity = a;
    }
    
    
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    
    @Override
    public final void onPageSelected(int position) {
        EditImageActivity a = activity;
        
        if (position == 0) {
            PagerState state = a.L;
            // active is assigned before refresh, so refresh runs with the new value already in
            // place.
            state.active = true;
            state.refresh();
        }
        else {
            PagerState state = a.L;
            state.active = false;
            state.refresh();
            
        }
    }
    
    @Override
    public final void onPageScrollStateChanged(int state) {
    }
    
}
