package com.valmerix.valmerix.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * <p>
 * Implements a custom transformation for view pager.
 * </p>
 */
public final class RotateScalePageTransformer implements ViewPager.PageTransformer {
    private final Interpolator interpolator = new DecelerateInterpolator();

    /**
     * Offset 0 is the centred page and ±1 is a neighbour. Pages outside that range keep their last
     * transform.
     */
    @Override
    public final void transformPage(View page, float offset) {
        // Limit supported range to -1 to 1;
        if (offset < -1.0f || offset > 1.0f)
            return;

        // Ease the offset.
        float normalizedFactor = interpolator.getInterpolation(Math.abs(offset));

        // Restore the sign of the offset.
        if (offset < 0.0f)
            normalizedFactor *= -1f;

        // Rotate page
        float rotation = -20f * normalizedFactor;
        // Rotation reaches at most ±20 degrees, at offset ±1.
        page.setRotationY(rotation);

        // Scale page along a cosine curve over the offset.
        float scale = (float) (1.0f - (Math.cos(normalizedFactor * Math.PI) * 0.085f));
        // A factor of 0 gives 0.915, so the centred page shrinks. A factor of ±0.5 gives 1.0 and
        // ±1 gives 1.085.
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
