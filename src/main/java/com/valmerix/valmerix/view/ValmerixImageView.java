package com.valmerix.valmerix.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.valmerix.valmerix.R;

import de.rensalio.android.framework.util.DimensionUtils;

/**
 * <p>
 * Implements a rectangular, rounded image view from the standard image view that maintains a radius for
 * the corners of the image.
 * </p>
 */
@SuppressLint("InlinedApi")
public class ValmerixImageView extends ImageView {
    /**
     * Default corner radius in dp. init converts it to pixels, so the radius field always holds
     * pixels.
     */
    public static final int DEFAULT_CORNER_RADIUS_DP = 6;

    private final Context context;

    private int radius; // Corner radius in pixels.
    private boolean leftTop = true;
    private boolean rightTop = true;
    private boolean leftBottom = true;
    private boolean rightBottom = true;

    /**
     * -1 never equals a canvas size, so the first onDraw always builds the clip path.
     */
    private int width = -1;
    private int height = -1;

    private Path clipPath;

    /*
     * An image view must be generated with a context for which it is assembled and displayed.
     */
    public ValmerixImageView(Context context) {
        super(context);

        this.context = context;
        init(context);
    }

    public ValmerixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        init(context);
    }

    public ValmerixImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        init(context);
    }

    private void init(Context context) {
        // Use a software layer for this view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // A software layer is needed because canvas.clipPath is not supported on
            // hardware-accelerated canvases on older API levels.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        this.radius = DimensionUtils.dpToPx(DEFAULT_CORNER_RADIUS_DP, context);
        // CENTER_CROP fills the whole view, so the rounded clip always cuts image pixels rather
        // than empty space.
        this.setScaleType(ScaleType.CENTER_CROP);
        this.setAdjustViewBounds(false);

        // This placeholder shows until a caller sets another image.
        this.setImageResource(R.drawable.profile_no_image);
    }

    /**
     * Sets the corner radius of this image and which of its corners are rounded.
     * 
     * @param radius
     *            The radius in dp, converted to pixels for this image.
     */
    public void setRoundCornerRadius(int radius, boolean leftTop, boolean rightTop, boolean leftBottom,
            boolean rightBottom) {
        // Only positive radii are permitted.
        if (radius >= 0) {
            // The radius comes in as dp. A negative value becomes 0, which gives square corners on
            // every side.
            this.radius = DimensionUtils.dpToPx(radius, context);
        } else {
            this.radius = 0;
        }

        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.leftBottom = leftBottom;
        this.rightBottom = rightBottom;

        // The size check in onDraw alone would keep the old path when only the radius or corners
        // change.
        clipPath = null; // Forces the path to be recreated.
    }

    /**
     * <p>
     * Clips the canvas to match the defined rounded rectangle shape with corner radius.
     * </p>
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onDraw(Canvas canvas) {
        // Prepare path and clip the canvas to the clip path.
        if (clipPath == null || width != canvas.getWidth() || height != canvas.getHeight()) {
            // The path is rebuilt whenever the canvas size changes and is reused otherwise.
            width = canvas.getWidth();
            height = canvas.getHeight();
            clipPath = new Path();

            // Use standard rounded rectangle.
            clipPath.addRoundRect(new RectF(0, 0, width, height), radius, radius, Path.Direction.CW);

            // Square off the corners that should not be rounded.
            int shiftRadius = radius * 2;
            
            // Each square shares the rounded rectangle's clockwise direction, so under the default
            // winding fill they add to the shape. For example, a 12 px radius gives 24 px squares
            // over the unrounded corners.
            if(!leftTop) {
                clipPath.addRect(0, 0, shiftRadius, shiftRadius, Path.Direction.CW);
            }
            
            if(!rightTop) {
                clipPath.addRect(canvas.getWidth() - shiftRadius, 0, canvas.getWidth(), shiftRadius, Path.Direction.CW);
            }
            
            if(!leftBottom) {
                clipPath.addRect(0, canvas.getHeight() - shiftRadius, shiftRadius, canvas.getHeight(), Path.Direction.CW);
            }
            
            if(!rightBottom) {
                clipPath.addRect(canvas.getWidth() - shiftRadius, canvas.getHeight() - shiftRadius,
                        canvas.getWidth(), canvas.getHeight(), Path.Direction.CW);
            }
        }

        // Clip the canvas.
        canvas.clipPath(clipPath);
        
        // Draw the image with the applied path.
        super.onDraw(canvas);
    }
}
