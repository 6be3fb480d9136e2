/*
 * Fragment that runs the image editor's paint tool. On view creation it restores brush size,
 * eraser size and marker color from the img_editor_shared_pref preferences. It also routes the
 * close, brush and eraser buttons to onClick and configures the CustomPaintView found in the edit
 * activity. selectTool switches between brush and eraser and opens a BrushToolHolder, whose
 * PaintResultConsumer writes the chosen size back. exitPaintMode wipes and hides the paint layer.
 * mergePaint draws the paint layer onto a copy of a source bitmap by undoing the image view's
 * scale and translation. onViewCreated assigns the views that every other method uses, so it must
 * run first.
 */
package app.editor.paint;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.actions.FragmentFactory;
import app.callbacks.CallbackDispatcher;
import app.callbacks.ClickDispatcher;
import app.dispatch4.BrushSize;
import app.dispatch4.BrushToolHolder;
import app.imageedit.DialogActivity;
import app.imageedit.LayoutIds;

import logging.Logger2;

import iamutkarshtiwari.github.io.ananas.editimage.view.CustomPaintView;

import image.editor.ImageEditUtils;

import v7.b_2;

public class PaintToolFragment extends Logger2 implements View.OnClickListener {
    public static final int DEFAULT_MODE = 0;
    /**
     * Disposed in onDestroy before the superclass call.
     */
    public final b_2 disposables = new b_2();
    public ImageView brushIcon;
    public TextView brushLabel;
    public LinearLayout brushButton;
    /**
     * Brush and eraser sizes start at BRUSH_3 and are replaced in onViewCreated from stored
     * widths.
     */
    public BrushSize brushSize = BrushSize.BRUSH_3;
    public ImageView eraserIcon;
    public TextView eraserLabel;
    public LinearLayout eraserButton;
    public BrushSize eraserSize = BrushSize.BRUSH_3;
    public View closeButton;
    public CustomPaintView paintView;
    /**
     * The default marker color is palette entry 1 parsed as a color string. onViewCreated uses the
     * same value as the fallback for marker_color.
     */
    public int markerColor = Color.parseColor(ImageEditUtils.colorPalette[1]);
    public View rootView;
    public ProgressDialog progressDialog;

    /**
     * Sets editActivity.f to 0, moves editActivity.y to item 0 and calls setVisibility(0) on
     * editActivity.e, where 0 equals View.VISIBLE.
     */
    public void exitPaintMode() {
        editActivity.f = 0;
        editActivity.y.setCurrentItem(0);
        editActivity.e.setVisibility(0);
        CustomPaintView paint = this.paintView;
        // Strokes are discarded by swapping in a blank bitmap and canvas of the measured size.
        // PaintResultConsumer's act 3 does the same reset right before calling this method, so the
        // layer is reset twice on that path.
        if (paint.b != null && !paint.b.isRecycled()) {
            paint.b.recycle();
        }
        paint.b = Bitmap.createBitmap(paint.getMeasuredWidth(), paint.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        paint.d = new Canvas(paint.b);
        // GONE hides the paint view so it also takes no layout space.
        this.paintView.setVisibility(View.GONE);
        editActivity.P.removeAllViews();
    }

    /**
     * Action 1 selects the brush. Every other value, including the 2 sent by the eraser button,
     * selects the eraser. The holder gets the current size and color plus a PaintResultConsumer
     * whose act (1 for brush, 0 for eraser) decides which size field and preference applySize
     * updates.
     */
    public void selectTool(int action) {
        if (action == 1) {
            paintView.setEraser(false);
            new BrushToolHolder(requireContext(), editActivity.P, brushSize, markerColor, new PaintResultConsumer(this, 1), true, new FragmentFactory(this, 22));
            // The two tint calls swap the same pair of color resources between the brush and
            // eraser icon/label pairs, so the chosen tool always shows the other color from the
            // idle one.
            ImageEditUtils.tintViewWithColor(requireContext(), brushIcon, brushLabel, 0x7f060110);
            ImageEditUtils.tintViewWithColor(requireContext(), eraserIcon, eraserLabel, 0x7f0605b2);
        } else {
            paintView.setEraser(true);
            // The eraser holder gets false and no FragmentFactory, unlike the brush holder.
            new BrushToolHolder(requireContext(), editActivity.P, eraserSize, markerColor, new PaintResultConsumer(this, 0), false, null);
            ImageEditUtils.tintViewWithColor(requireContext(), brushIcon, brushLabel, 0x7f0605b2);
            ImageEditUtils.tintViewWithColor(requireContext(), eraserIcon, eraserLabel, 0x7f060110);
        }
    }

    @Override
    public void onClick(View v) {
        // Compares identity with the three views assigned in onViewCreated; a click from any other
        // view does nothing.
        if (v == closeButton) {
            exitPaintMode();
        } else if (v == eraserButton) {
            selectTool(2);
        } else if (v == brushButton) {
            selectTool(1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent skips a container's layout params. The root is kept because
        // onViewCreated finds the close, eraser and brush buttons through it.
        rootView = inflater.inflate(LayoutIds.fragment_edit_paint, null);
        return rootView;
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SharedPreferences preferences = requireContext().getSharedPreferences("img_editor_shared_pref", Context.MODE_PRIVATE);
        // -1 marks a missing key. The loop keeps the first BrushSize whose width equals the stored
        // value. A stored width that no BrushSize has falls back to BRUSH_3, as does a missing
        // key.
        int savedBrushSize = preferences.getInt("brush_size", -1);
        BrushSize brushSizeFound;
        if (savedBrushSize != -1) {
            BrushSize[] sizes = BrushSize.values();
            int length = sizes.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    brushSizeFound = BrushSize.BRUSH_3;
                    break;
                }
                BrushSize size = sizes[i];
                if (size.width == savedBrushSize) {
                    brushSizeFound = size;
                    break;
                }
                i++;
            }
        } else {
            brushSizeFound = BrushSize.BRUSH_3;
        }
        this.brushSize = brushSizeFound;
        // The eraser size is resolved the same way from eraser_size, with the same BRUSH_3
        // fallback.
        preferences = requireContext().getSharedPreferences("img_editor_shared_pref", Context.MODE_PRIVATE);
        int savedEraserSize = preferences.getInt("eraser_size", -1);
        BrushSize eraserSizeFound;
        if (savedEraserSize != -1) {
            BrushSize[] sizes = BrushSize.values();
            int length = sizes.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    eraserSizeFound = BrushSize.BRUSH_3;
                    break;
                }
                BrushSize size = sizes[i];
                if (size.width == savedEraserSize) {
                    eraserSizeFound = size;
                    break;
                }
                i++;
            }
        } else {
            eraserSizeFound = BrushSize.BRUSH_3;
        }
        this.eraserSize = eraserSizeFound;
        // marker_color falls back to the same palette entry as the field default.
        markerColor = requireContext().getSharedPreferences("img_editor_shared_pref", Context.MODE_PRIVATE).getInt("marker_color", Color.parseColor(ImageEditUtils.colorPalette[1]));
        brushIcon = (ImageView) view.findViewById(0x7f0a07fd);
        eraserIcon = (ImageView) view.findViewById(0x7f0a052f);
        brushLabel = (TextView) view.findViewById(0x7f0a0800);
        eraserLabel = (TextView) view.findViewById(0x7f0a0530);
        view.findViewById(0x7f0a04b0)
                .setOnClickListener(new ClickDispatcher(this, 0x0c));
        progressDialog = DialogActivity.createProgressDialog(getActivity());
        // The paint view is looked up in the edit activity's hierarchy, not in this fragment's
        // root.
        paintView = (CustomPaintView) getEditActivity().findViewById(0x7f0a0417);
        closeButton = this.rootView.findViewById(0x7f0a0169);
        eraserButton = (LinearLayout) this.rootView.findViewById(0x7f0a052e);
        brushButton = (LinearLayout) this.rootView.findViewById(0x7f0a01ad);
        closeButton.setOnClickListener(this);
        brushButton.setOnClickListener(this);
        eraserButton.setOnClickListener(this);
        // The restored sizes and color are pushed into the paint view, with stroke alpha fully
        // opaque at 255.
        paintView.setWidth(brushSize.width);
        paintView.setColor(this.markerColor);
        paintView.setStrokeAlpha(255.0F);
        paintView.setEraserStrokeWidth(eraserSize.width);
    }

    /**
     * Returns a copy of bitmap with the paint layer drawn on top, mapped from view coordinates
     * back into bitmap coordinates. The image view's matrix is treated as pure scale plus
     * translation.
     */
    public android.graphics.Bitmap mergePaint(android.graphics.Bitmap bitmap) {
        android.graphics.Matrix matrix = editActivity.e.getImageViewMatrix();
        // copy with true yields a mutable bitmap, which Canvas needs; the passed-in bitmap is
        // never drawn on.
        android.graphics.Bitmap newBitmap = android.graphics.Bitmap.createBitmap(bitmap)
                .copy(android.graphics.Bitmap.Config.ARGB_8888, true);
        android.graphics.Canvas canvas = new android.graphics.Canvas(newBitmap);
        float[] matrixFloats = new float[9];
        matrix.getValues(matrixFloats);
        CallbackDispatcher dispatcher = new CallbackDispatcher(matrixFloats);
        float[] inverseMatrixFloats = new float[9];
        // The writes below go to inverseMatrixFloats2, a fresh array filled by arraycopy, while
        // the translations are read from dispatcher.target.
        System.arraycopy((float[]) dispatcher.target, 0, inverseMatrixFloats, 0, 9);
        CallbackDispatcher dispatcher2 = new CallbackDispatcher(inverseMatrixFloats);
        float[] inverseMatrixFloats2 = new float[9];
        System.arraycopy((float[]) dispatcher2.target, 0, inverseMatrixFloats2, 0, 9);
        float scaleX = inverseMatrixFloats2[0];
        float scaleY = inverseMatrixFloats2[4];
        // The inverse of scale s and translation t is scale 1/s and translation -t/s. For example,
        // scale 2 with translation 100 gives 0.5 and -50. The view point 300 then maps to
        // 300*0.5-50 = 100, the bitmap pixel that the forward matrix sends to 100*2+100 = 300. A
        // zero scale gives infinite entries, not an exception, because this is float division.
        inverseMatrixFloats2[0] = 1.0F / scaleX;
        // Entries 1, 3, 6 and 7 are set to 0 and entry 8 to 1, so any skew or perspective in the
        // view matrix is dropped.
        inverseMatrixFloats2[1] = 0.0F;
        inverseMatrixFloats2[2] = ((float[]) dispatcher.target)[2] / scaleX * -1.0F;
        inverseMatrixFloats2[3] = 0.0F;
        inverseMatrixFloats2[4] = 1.0F / scaleY;
        inverseMatrixFloats2[5] = ((float[]) dispatcher.target)[5] / scaleY * -1.0F;
        inverseMatrixFloats2[6] = 0.0F;
        inverseMatrixFloats2[7] = 0.0F;
        inverseMatrixFloats2[8] = 1.0F;
        CallbackDispatcher dispatcher3 = new CallbackDispatcher(inverseMatrixFloats2);
        android.graphics.Matrix inverseMatrix = new android.graphics.Matrix();
        float[] finalMatrixFloats = new float[9];
        System.arraycopy((float[]) dispatcher3.target, 0, finalMatrixFloats, 0, 9);
        inverseMatrix.setValues(finalMatrixFloats);
        float[] inverseMatrixFloats3 = new float[9];
        inverseMatrix.getValues(inverseMatrixFloats3);
        // The translation is cut toward zero to an int, so -50.7 becomes -50 and the paint can
        // shift by under one pixel.
        int translateX = (int) inverseMatrixFloats3[2];
        int translateY = (int) inverseMatrixFloats3[5];
        float scaleFactorX = inverseMatrixFloats3[0];
        float scaleFactorY = inverseMatrixFloats3[4];
        canvas.save();
        // Translating before scaling maps each drawn point as scale-then-translate, which matches
        // the inverse matrix built above.
        canvas.translate(translateX, translateY);
        canvas.scale(scaleFactorX, scaleFactorY);
        // With no paint bitmap, nothing is drawn and the unchanged copy is returned.
        if (paintView.getPaintBit() != null) {
            canvas.drawBitmap(paintView.getPaintBit(), 0.0f, 0.0f, null);
        }
        canvas.restore();
        return newBitmap;
    }
}
