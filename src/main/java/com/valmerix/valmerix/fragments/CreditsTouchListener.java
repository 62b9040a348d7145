/*
 * Stamps the current time into the owning CreditsFragment on every touch, which holds its
 * auto-scroll off for two seconds; returning false leaves the event to the ScrollView, so manual
 * scrolling still works.
 */
package com.valmerix.valmerix.fragments;

import android.view.MotionEvent;
import android.view.View;

final class CreditsTouchListener implements View.OnTouchListener
{
    private final CreditsFragment owner;

    private CreditsTouchListener(CreditsFragment owner)
    {
        this.owner = owner;
    }

    public static View.OnTouchListener create(CreditsFragment fragment)
    {
        return new CreditsTouchListener(fragment);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent)
    {
        owner.lastTouchMillis = System.currentTimeMillis();
        return false;
    }
}
