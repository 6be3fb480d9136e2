/*
 * Stand-in for VectorMaster's VectorMasterDrawable (com.sdsmdg.harjot:vectormaster, published on
 * JitPack only, not on Maven Central): a drawable read from a vector XML resource whose <path>
 * elements can be looked up by name and recoloured. Written from the app's callers; group
 * transforms and clip paths are not applied.
 */
package com.sdsmdg.harjot.vectormaster;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.PathParser;

import com.sdsmdg.harjot.vectormaster.models.PathModel;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class VectorMasterDrawable extends Drawable {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final Context context;
    private final List<PathModel> paths = new ArrayList<>();
    private float viewportWidth = 24f;
    private float viewportHeight = 24f;
    private int width = -1;
    private int height = -1;

    public VectorMasterDrawable(Context context, int resId) {
        this.context = context;
        if (resId == -1) {
            return;
        }
        XmlResourceParser parser = context.getResources().getXml(resId);
        float density = context.getResources().getDisplayMetrics().density;
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("vector".equals(parser.getName())) {
                    viewportWidth = floatAttr(parser, "viewportWidth", viewportWidth);
                    viewportHeight = floatAttr(parser, "viewportHeight", viewportHeight);
                    width = Math.round(floatAttr(parser, "width", viewportWidth) * density);
                    height = Math.round(floatAttr(parser, "height", viewportHeight) * density);
                } else if ("path".equals(parser.getName())) {
                    String data = parser.getAttributeValue(ANDROID_NS, "pathData");
                    Path path = data == null ? new Path() : PathParser.createPathFromPathData(data);
                    paths.add(new PathModel(parser.getAttributeValue(ANDROID_NS, "name"), path,
                            colorAttr(parser, "fillColor"), colorAttr(parser, "strokeColor"),
                            floatAttr(parser, "strokeWidth", 0f)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
    }

    private static float floatAttr(XmlResourceParser parser, String name, float fallback) {
        String value = parser.getAttributeValue(ANDROID_NS, name);
        if (value == null) {
            return fallback;
        }
        return Float.parseFloat(value.replaceAll("[a-z]+$", ""));
    }

    private int colorAttr(XmlResourceParser parser, String name) {
        String value = parser.getAttributeValue(ANDROID_NS, name);
        if (value == null) {
            return Color.TRANSPARENT;
        }
        if (value.startsWith("@")) {
            return ContextCompat.getColor(context, Integer.parseInt(value.substring(1)));
        }
        return Color.parseColor(value);
    }

    /** The path with this android:name, or null. */
    public PathModel getPathModelByName(String name) {
        for (PathModel model : paths) {
            if (name.equals(model.getName())) {
                return model;
            }
        }
        return null;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int save = canvas.save();
        canvas.translate(bounds.left, bounds.top);
        canvas.scale(bounds.width() / viewportWidth, bounds.height() / viewportHeight);
        for (PathModel model : paths) {
            canvas.drawPath(model.getPath(), model.getFillPaint());
            Paint stroke = model.getStrokePaint();
            if (stroke.getStrokeWidth() > 0) {
                canvas.drawPath(model.getPath(), stroke);
            }
        }
        canvas.restoreToCount(save);
    }

    @Override
    public void setAlpha(int alpha) {
        for (PathModel model : paths) {
            model.getFillPaint().setAlpha(alpha);
            model.getStrokePaint().setAlpha(alpha);
        }
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        for (PathModel model : paths) {
            model.getFillPaint().setColorFilter(colorFilter);
            model.getStrokePaint().setColorFilter(colorFilter);
        }
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
