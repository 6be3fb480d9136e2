/*
 * Tab row that paints its own decorations. setWillNotDraw(false) makes onDraw run, drawing a
 * coloured indicator under the selected tab, a thin bottom border across the full width, and short
 * dividers between tabs. Colours come from customColorizer when set, otherwise from
 * defaultColorizer, whose arrays the two colour setters replace. selectedPosition and
 * positionOffset are written from outside, by TabPageChangeListener, and set how far the indicator
 * has slid toward the next tab.
 */
package app.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import app.handlers.ViewDispatcher;

/**
 * A {@link LinearLayout} represents the Section tabs
 */
public final class SlidingTabStrip extends LinearLayout {

    //height of the bottom bar
    private static final int DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS = 2;

    /**
     * When non-null, replaces defaultColorizer in onDraw; both colour setters reset it to null.
     */
    public TabColorizer customColorizer;
    /**
     * setSelectedIndicatorColors replaces primary and setDividerColors replaces secondary; the
     * starting values are white and the foreground colour at alpha 32.
     */
    public final ViewDispatcher defaultColorizer;
    public final Paint bottomBorderPaint;
    public final Paint dividerPaint;
    // shows the selected tabs
    public final Paint indicatorPaint;
    public final int bottomBorderThickness;
    public final int selectedIndicatorThickness;
    /**
     * Fraction of the strip height given to dividers; onDraw clamps it to 0..1.
     */
    public final float dividerHeightRatio;

    /**
     * Must be a valid child index whenever the strip has tabs, since onDraw calls getChildAt on
     * it.
     */
    public int selectedPosition;
    public float positionOffset;

    public SlidingTabStrip(Context context) {
        super(context, null);
        setWillNotDraw(false);  //enables the onDraw method

        // Sizes are dp values times density; at density 2 the border is 4 px and the indicator 10
        // px.
        final float density = getResources().getDisplayMetrics().density;
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        final int themeForegroundColor = outValue.data;
        // The border is the theme foreground colour at alpha 64 of 255.
        final int defaultBottomBorderColor = Color.argb(64, Color.red(themeForegroundColor),
                Color.green(themeForegroundColor), Color.blue(themeForegroundColor));
        defaultColorizer = new ViewDispatcher();
        defaultColorizer.primary = new int[]{Color.WHITE};
        defaultColorizer.secondary = new int[]{Color.argb(32, Color.red(themeForegroundColor),
                Color.green(themeForegroundColor), Color.blue(themeForegroundColor))};

        bottomBorderThickness = (int) (DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(defaultBottomBorderColor);

        selectedIndicatorThickness = (int) (5 * density);
        indicatorPaint = new Paint();


        dividerHeightRatio = 0.5f;
        dividerPaint = new Paint();
        // Below density 1 this truncates to 0, which Paint draws as a hairline.
        dividerPaint.setStrokeWidth((int) (1 * density));
    }

    public void setCustomTabColorizer(TabColorizer customTabColorizer) {
        customColorizer = customTabColorizer;
        invalidate();
    }

    /**
     * Sets the colors of the selected tab indicator, cycled over the tabs.
     */
    public void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customColorizer = null;
        // The array must not be empty: onDraw picks a colour with a modulo by its length, which
        // would throw ArithmeticException.
        defaultColorizer.primary = colors;
        invalidate();
    }

    /**
     * Same rule as the indicator colours: the array must be non-empty, and custom colouring is
     * dropped.
     */
    public void setDividerColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customColorizer = null;
        defaultColorizer.secondary = colors;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        final int dividerHeightPx = (int) (Math.min(Math.max(0f, dividerHeightRatio), 1f) * height);
        final TabColorizer tabColorizer = customColorizer != null ? customColorizer : defaultColorizer;

        // draws tab indicator
        if (childCount > 0) {
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int[] indicatorColors = tabColorizer.getIndicatorColors();
            // Colours cycle by tab index; with 2 colours, tab 3 uses colours[1].
            int color = indicatorColors[selectedPosition % indicatorColors.length];

            // Mid-swipe, when not on the last tab, the colour and both edges move toward the next
            // tab. Example: left 0, next left 200, offset 0.25 gives left = 0.25·200 + 0.75·0 =
            // 50.
            if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = indicatorColors[(selectedPosition + 1) % indicatorColors.length];

                if (color != nextColor) {
                    // Blending happens only when the colours differ; at offset 0.25 the result is
                    // a quarter of the next colour.
                    color = blendColors(nextColor, color, positionOffset);
                }

                View nextTitle = getChildAt(selectedPosition + 1);
                left = (int) (positionOffset * nextTitle.getLeft() + (1.0f - positionOffset) * left);
                right = (int) (positionOffset * nextTitle.getRight() + (1.0f - positionOffset) * right);
            }

            indicatorPaint.setColor(color);

            canvas.drawRect(left, height - selectedIndicatorThickness, right,
                    height, indicatorPaint);
        }

        // Draws bottom border
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);

        // Dividers are centred vertically: height 48 with ratio 0.5 gives 24 px dividers starting
        // at (48 − 24) / 2 = 12.
        final int separatorTop = (height - dividerHeightPx) / 2;

        // Draws divider
        for (int i = 0; i < childCount - 1; i++) {
            // One divider follows each tab except the last.
            View child = getChildAt(i);


            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)child.getLayoutParams();
             int spacingStart = lp.getMarginEnd();

            int[] dividerColors = tabColorizer.getDividerColors();
            dividerPaint.setColor(dividerColors[i % dividerColors.length]);
            // Both x ends are the tab's right edge plus its end margin, so each divider is a
            // vertical line at that x.
            canvas.drawLine(child.getRight()+spacingStart, separatorTop,
                    child.getRight()+lp.getMarginEnd(), separatorTop + dividerHeightPx, dividerPaint);
        }
    }

    /**
     * Linear per-channel mix: ratio 1 gives color1 and 0 gives color2; for example, red 200 and
     * 100 at ratio 0.25 give 125. Color.rgb makes the result fully opaque, whatever the inputs'
     * alpha.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

}
