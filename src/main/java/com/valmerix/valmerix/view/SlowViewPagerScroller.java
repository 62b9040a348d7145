package com.valmerix.valmerix.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

import de.rensalio.android.framework.util.log.XLog;

/**
 * <p>
 * Creates a scroller that allows a ViewPager to be scrolled at a more calm
 * speed.
 * </p>
 */
public final class SlowViewPagerScroller extends Scroller {
    private double durationFactor = 40;

    private SlowViewPagerScroller(Context context, Interpolator interpolator) {
	super(context, interpolator, true);
    }

    @Override
    public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
	// applyTo sets the factor to 0.9, so a 250 ms scroll runs for 225 ms.
	super.startScroll(startX, startY, dx, dy, (int) (duration * durationFactor));
    }

    @Override
    public final void startScroll(int startX, int startY, int dx, int dy) {
	// Calls without a duration always take 15 seconds, regardless of distance.
	int defaultDuration = 15 * 1000;
	super.startScroll(startX, startY, dx, dy, defaultDuration);
    }

    public static final SlowViewPagerScroller applyTo(Context context, ViewPager viewPager) {
	SlowViewPagerScroller scroller = null;

	try {
	    // Gets the scroller field of the view pager.
	    Field viewPagerScroller = ViewPager.class.getDeclaredField("mScroller");
	    viewPagerScroller.setAccessible(true);

	    // Gets the scroller interpolator field of the view pager.
	    Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
	    interpolatorField.setAccessible(true);

	    // Replace the interpolator of the view pager.
	    interpolatorField.set(ViewPager.class, new DecelerateInterpolator());

	    // Create own scroller and change the controlling scroller of the view pager.
	    scroller = new SlowViewPagerScroller(context, (Interpolator) interpolatorField.get(null));
	    scroller.durationFactor = 0.9f;
	    viewPagerScroller.set(viewPager, scroller);
	} catch (Exception e) {
	    // If this fails before the scroller is built, null is returned. Otherwise the scroller may
	    // come back without being installed.
	    XLog.logExceptionWithMessage("Unable to apply Scroller '" + scroller + "' to Viewpager '" + viewPager
		    + "'.", e);
	}

	return (scroller);
    }
}
