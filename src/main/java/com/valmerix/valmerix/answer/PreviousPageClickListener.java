package com.valmerix.valmerix.answer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Moves the {@linkplain ViewPager} to the previous page.
 */
final class PreviousPageClickListener implements View.OnClickListener {

    /**
     * The listener only carries the pager and moves it one page back.
     */
    private final ViewPager pager;

    private PreviousPageClickListener(final ViewPager pager) {
        this.pager = pager;
    }

    /**
     * @param pager
     *            The {@linkplain ViewPager} which should be modified by this
     *            listener.
     * @return The new instance of {@link PreviousPageClickListener}.
     */
    public static View.OnClickListener create(final ViewPager pager) {
        return new PreviousPageClickListener(pager);
    }

    @Override
    public final void onClick(final View view) {
        pager.setCurrentItem(pager.getCurrentItem() - 1, true);
    }
}
