/*
 * Callback for PaintToolFragment whose act code picks its job. As a g consumer, act 2 shows the
 * progress dialog. Act 3 takes the finished bitmap, resets the paint layer and leaves paint mode.
 * Any other act treats the value as a Throwable and asks whether to go back. Acts 0 and 1 serve
 * applySize as the eraser and brush size callbacks that selectTool gives to BrushToolHolder.
 */
package app.editor.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import app.dispatch4.BrushSize;
import app.ui.listeners.DialogActionListener;

import iamutkarshtiwari.github.io.ananas.editimage.view.CustomPaintView;

import image.editor.ImageEditUtils;

import app.util.fn.g;

public final class PaintResultConsumer implements g {
    public final int act;
    public final PaintToolFragment owner;

    public PaintResultConsumer(PaintToolFragment paintToolFragment, int i) {
        this.act = i;
        this.owner = paintToolFragment;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.act;
        PaintToolFragment paintToolFragment = this.owner;
        switch (i) {
            case 2:
                paintToolFragment.progressDialog.show();
                return;
            case 3:
                Bitmap bitmap = (Bitmap) obj;
                CustomPaintView customPaintView = paintToolFragment.paintView;
                Bitmap bitmap2 = customPaintView.b;
                // The guard keeps recycle from being called on a null bitmap or on one that is
                // already freed.
                if (bitmap2 != null && !bitmap2.isRecycled()) {
                    customPaintView.b.recycle();
                }
                // A blank ARGB_8888 bitmap sized to the view's measured size replaces the old one,
                // and a new Canvas lets later strokes draw onto it. A zero measured width or
                // height makes createBitmap throw.
                customPaintView.b = Bitmap.createBitmap(customPaintView.getMeasuredWidth(), customPaintView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                customPaintView.d = new Canvas(customPaintView.b);
                paintToolFragment.editActivity.m(bitmap, true);
                paintToolFragment.exitPaintMode();
                return;
            default:
                Throwable th = (Throwable) obj;
                Log.e("T6.d", "savePaintImage: Exception", th);
                // The exception is logged first. The user then gets a CONFIRM/CANCEL prompt whose
                // confirm action is a DialogActionListener built with this fragment and 6.
                paintToolFragment.editActivity.o("Unknown error occurred while applying changes, do you wish to go back?", "CONFIRM", new DialogActionListener(paintToolFragment, 6), "CANCEL");
                return;
        }
    }

    // Stores the chosen eraser (0) or brush size, persists it and applies it to the paint view
    public void applySize(BrushSize size) {
        PaintToolFragment paintToolFragment = this.owner;
        switch (this.act) {
            case 0:
                // onViewCreated reads the width saved under eraser_size to restore eraserSize next
                // time.
                paintToolFragment.eraserSize = size;
                Context requireContext = paintToolFragment.requireContext();
                int width = size.width;
                ImageEditUtils.saveIntPreference(width, "eraser_size", requireContext);
                paintToolFragment.paintView.setEraserStrokeWidth(width);
                return;
            default:
                // Any act other than 0 takes this brush branch, and onViewCreated restores
                // brush_size the same way.
                paintToolFragment.brushSize = size;
                Context requireContext2 = paintToolFragment.requireContext();
                int brushWidth = size.width;
                ImageEditUtils.saveIntPreference(brushWidth, "brush_size", requireContext2);
                paintToolFragment.paintView.setWidth(brushWidth);
                return;
        }
    }
}
