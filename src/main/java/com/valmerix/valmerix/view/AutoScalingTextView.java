/*
 * Picks the text size at measure time. Each onMeasure starts from the maximum and steps down one
 * pixel at a time until every measured piece fits the inner width, then applies that size before
 * the normal measure. Because it restarts from the maximum, the text can grow again when the width
 * or the text changes.
 */
package com.valmerix.valmerix.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A text view that shrinks its text size, down from a maximum, until its text fits the available
 * width: the whole text on a single-line view, otherwise its longest word.
 */
public class AutoScalingTextView extends TextView {

    private float maxTextSize;

    public AutoScalingTextView(Context context) {
        this(context, null);
    }

    public AutoScalingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The size from the layout or style becomes the starting maximum.
        maxTextSize = getTextSize();
    }

    /**
     * @param maxTextSize The largest text size in pixels.
     */
    public void setMaxTextSize(int maxTextSize) {
        this.maxTextSize = maxTextSize;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && width > 0) {
            Paint paint = new Paint(getPaint());
            float size = maxTextSize;
            paint.setTextSize(size);
            String text = getText().toString();
            // The size carries over between words, so it ends at what the longest word needs.
            // Example: width 200, a word 250 px wide at size 40, shrinks to about 32.
            for (String word : getMaxLines() == 1 ? new String[] { text } : text.split("\\s+")) {
                // Stops at 1 px even if the word still does not fit.
                while (size > 1 && paint.measureText(word) > width) {
                    paint.setTextSize(--size);
                }
            }
            if (size != getTextSize()) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
