/*
 * Crop tool fragment inside the image editor. onViewCreated borrows the editor's CropImageView,
 * wires the save button and seven ratio buttons to CropAspectClickListener, and starts in free
 * mode. For each known ratio, applyRatio resets every button to the inactive tint, tints the
 * chosen one and configures the crop view. resetAfterSave takes the editor out of crop mode once a
 * save succeeds or fails. Rx work started from here is held in disposables, which onStop calls and
 * onDestroy disposes.
 */
package image.crop;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import callbacks.ContactInfo3;
import logging.Logger2;
import app.imageedit.LayoutIds;
import image.editor.ImageEditUtils;

import com.canhub.cropper.CropImageView;

public class CropFragment
extends Logger2 {
    /**
     * Created once in the constructor and never replaced. The save path in CropAspectClickListener
     * adds its DisposableRef here.
     */
    public final v7.b_2 disposables;
    /**
     * The icon and label fields stay null until onViewCreated, so applyRatio or resetRatioIcons
     * called earlier would pass null views to the tint helper.
     */
    public ImageView fitImageIcon;
    public TextView fitImageLabel;
    public ImageView freeRatioIcon;
    public TextView freeRatioLabel;
    /**
     * The editor's own CropImageView, not inflated by this fragment. resetAfterSave hides it.
     */
    public CropImageView cropView;
    public ImageView ratio169Icon;
    public TextView ratio169Label;
    public ImageView ratio34Icon;
    public TextView ratio34Label;
    public ImageView ratio43Icon;
    public TextView ratio43Label;
    public ImageView ratio916Icon;
    public TextView ratio916Label;
    public ImageView squareIcon;
    public TextView squareLabel;

    public CropFragment() {
        v7.b_2 compositeDisposable;
        this.disposables = compositeDisposable = new v7.b_2();
    }

    // Highlights the chosen ratio and applies it to the crop view.
    public final void applyRatio(CropRatio cropRatio) {
        // Switches on the ordinal, so the case numbers depend on CropRatio's declaration order;
        // reordering the enum changes which button each ratio highlights. Ordinals are never
        // negative, so only values above 6 reach the default branch, which returns without
        // changing anything.
        int ordinal = cropRatio.ordinal();
        switch (ordinal) {
            default: {
                return;
            }
            case 6: {
                this.resetRatioIcons();
                ImageEditUtils.tintViewWithColor(this.requireContext(), this.ratio169Icon, this.ratio169Label, 2131099920);
                // Fixed ratios pass width first. For example, 16:9 passes (16, 9), and its
                // portrait twin 9:16 below passes (9, 16).
                this.cropView.f(16, 9);
                return;
            }
            case 5: {
                this.resetRatioIcons();
                ImageEditUtils.tintViewWithColor(this.requireContext(), this.ratio916Icon, this.ratio916Label, 2131099920);
                this.cropView.f(9, 16);
                return;
            }
            case 4: {
                this.resetRatioIcons();
                ImageEditUtils.tintViewWithColor(this.requireContext(), this.ratio43Icon, this.ratio43Label, 2131099920);
                this.cropView.f(4, 3);
                return;
            }
            case 3: {
                this.resetRatioIcons();
                ImageEditUtils.tintViewWithColor(this.requireContext(), this.ratio34Icon, this.ratio34Label, 2131099920);
                this.cropView.f(3, 4);
                return;
            }
            case 2: {
                this.resetRatioIcons();
                ImageEditUtils.tintViewWithColor(this.requireContext(), this.squareIcon, this.squareLabel, 2131099920);
                this.cropView.f(1, 1);
                return;
            }
            case 1: {
                this.resetRatioIcons();
                ImageEditUtils.tintViewWithColor(this.requireContext(), this.fitImageIcon, this.fitImageLabel, 2131099920);
                // Fit-image uses the editor's current bitmap size; a 1080x720 bitmap passes (1080,
                // 720). The bitmap must exist, or getWidth throws NullPointerException.
                Bitmap bitmap = this.getEditor().currentBitmap;
                this.cropView.f(bitmap.getWidth(), bitmap.getHeight());
                return;
            }
            case 0: 
        }
        this.resetRatioIcons();
        ImageEditUtils.tintViewWithColor(this.requireContext(), this.freeRatioIcon, this.freeRatioLabel, 2131099920);
        // Free mode only turns off the fixed aspect ratio and passes no width or height.
        this.cropView.setFixedAspectRatio(false);
    }

    public final void resetRatioIcons() {
        // All seven icon and label pairs get tint 2131101106. applyRatio then overrides the chosen
        // pair with 2131099920, so exactly one pair differs after each call.
        ImageEditUtils.tintViewWithColor(this.requireContext(), this.ratio34Icon, this.ratio34Label, 2131101106);
        ImageEditUtils.tintViewWithColor(this.requireContext(), this.ratio43Icon, this.ratio43Label, 2131101106);
        ImageEditUtils.tintViewWithColor(this.requireContext(), this.freeRatioIcon, this.freeRatioLabel, 2131101106);
        ImageEditUtils.tintViewWithColor(this.requireContext(), this.fitImageIcon, this.fitImageLabel, 2131101106);
        ImageEditUtils.tintViewWithColor(this.requireContext(), this.squareIcon, this.squareLabel, 2131101106);
        ImageEditUtils.tintViewWithColor(this.requireContext(), this.ratio916Icon, this.ratio916Label, 2131101106);
        ImageEditUtils.tintViewWithColor(this.requireContext(), this.ratio169Icon, this.ratio169Label, 2131101106);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with a null parent, so the view is not attached here and no parent supplies
        // layout params for its root.
        return layoutInflater.inflate(LayoutIds.fragment_edit_image_crop, null);
    }

    @Override
    public final void onDestroy() {
        // The disposables are released before the superclass teardown runs.
        this.disposables.dispose();
        super.onDestroy();
    }

    @Override
    public final void onStop() {
        this.disposables.d();
        super.onStop();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Must come before the applyRatio(FREE) call below, which uses cropView; without it, free
        // mode would throw NullPointerException.
        this.cropView = this.getEditor().cropImageView;
        view.findViewById(2131362153).setOnClickListener(new ContactInfo3(this, 11));
        // Button 2131362994 gets index 0, the save path. The button above it uses a ContactInfo3
        // listener instead.
        view.findViewById(2131362994).setOnClickListener(new CropAspectClickListener(this, 0));
        View view1 = view.findViewById(2131364109);
        View view2 = view.findViewById(2131364919);
        View view3 = view.findViewById(2131364870);
        View view4 = view.findViewById(2131363324);
        View view5 = view.findViewById(2131365114);
        View view6 = view.findViewById(2131363343);
        View view7 = view.findViewById(2131364019);
        // Every icon and label must be assigned before applyRatio below, because resetRatioIcons
        // tints all of them.
        this.fitImageIcon = (ImageView)view.findViewById(2131364110);
        this.squareIcon = (ImageView)view.findViewById(2131364920);
        this.ratio169Icon = (ImageView)view.findViewById(2131364871);
        this.ratio916Icon = (ImageView)view.findViewById(2131364020);
        this.ratio43Icon = (ImageView)view.findViewById(2131363325);
        this.ratio34Icon = (ImageView)view.findViewById(2131365115);
        this.freeRatioIcon = (ImageView)view.findViewById(2131363344);
        this.fitImageLabel = (TextView)view.findViewById(2131364111);
        this.squareLabel = (TextView)view.findViewById(2131364921);
        this.ratio916Label = (TextView)view.findViewById(2131364021);
        this.ratio169Label = (TextView)view.findViewById(2131364872);
        this.ratio34Label = (TextView)view.findViewById(2131365116);
        this.ratio43Label = (TextView)view.findViewById(2131363326);
        this.freeRatioLabel = (TextView)view.findViewById(2131363345);
        // Starts in free mode, with every button inactive except free.
        this.applyRatio(CropRatio.FREE);
        // Index mapping: view6 gives 1 (free), view1 2 (fit), view2 3 (square), view7 4 (9:16),
        // view3 5 (16:9), view4 6 (4:3) and view5 7 (the default, 3:4).
        view6.setOnClickListener(new CropAspectClickListener(this, 1));
        view1.setOnClickListener(new CropAspectClickListener(this, 2));
        view2.setOnClickListener(new CropAspectClickListener(this, 3));
        view7.setOnClickListener(new CropAspectClickListener(this, 4));
        view3.setOnClickListener(new CropAspectClickListener(this, 5));
        view4.setOnClickListener(new CropAspectClickListener(this, 6));
        view5.setOnClickListener(new CropAspectClickListener(this, 7));
    }

    // Hides the crop view and returns the editor to its preview state.
    public final void resetAfterSave() {
        // Called by CropResultCallback after both a successful save and a failure, so the editor
        // leaves crop mode either way. Visibility 8 is View.GONE and 0 is View.VISIBLE: the crop
        // view drops out of layout and the zoomable preview returns. The pager also goes back to
        // page 0 and the tool container is emptied.
        this.editor.editMode = 0;
        this.cropView.setVisibility(8);
        this.editor.previewImage.setVisibility(0);
        this.editor.previewImage.setScaleEnabled(true);
        this.editor.viewPager.setCurrentItem(0);
        this.editor.toolContainer.removeAllViews();
    }
}
