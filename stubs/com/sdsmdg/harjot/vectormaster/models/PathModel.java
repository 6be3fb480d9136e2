/*
 * Stand-in for VectorMaster's PathModel (com.sdsmdg.harjot:vectormaster, published on JitPack
 * only, not on Maven Central): one named <path> of a vector drawable whose colours and stroke
 * width can be changed at run time. Written from the app's callers.
 */
package com.sdsmdg.harjot.vectormaster.models;

import android.graphics.Paint;
import android.graphics.Path;

public class PathModel {
    private final String name;
    private final Path path;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PathModel(String name, Path path, int fillColor, int strokeColor, float strokeWidth) {
        this.name = name;
        this.path = path;
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        setFillColor(fillColor);
        setStrokeColor(strokeColor);
        setStrokeWidth(strokeWidth);
    }

    public String getName() {
        return name;
    }

    public Path getPath() {
        return path;
    }

    public void setFillColor(int fillColor) {
        fillPaint.setColor(fillColor);
    }

    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
    }

    public void setStrokeWidth(float strokeWidth) {
        strokePaint.setStrokeWidth(strokeWidth);
    }

    public Paint getFillPaint() {
        return fillPaint;
    }

    public Paint getStrokePaint() {
        return strokePaint;
    }
}
