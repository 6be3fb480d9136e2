/*
 * Declares three callbacks: an allocator-type choice, a view click, and a value change.
 */
package app.pager;

import android.view.View;

public interface CropListener {
	
	void onAllocatorSelected(int allocType, PlankContainerLayout container);
	
	void onViewClicked(int viewId, View parentView);

    void onValueSet(Object plankId, String newValue);
}
