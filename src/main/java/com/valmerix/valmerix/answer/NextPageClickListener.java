package com.valmerix.valmerix.answer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Moves the {@linkplain ViewPager} to the next page.
 */
final class NextPageClickListener implements View.OnClickListener {

    /**
     * The listener only carries the pager and moves it one page on.
     */
    private final ViewPager pager;

    private NextPageClickListener(final ViewPager pager) {
        this.pager = pager;
    }

    /**
     * @param pager
     *            The {@linkplain ViewPager} which should be modified by this
     *            listener.
     * @return The new instance of {@link NextPageClickListener}.
     */
    public static View.OnClickListener create(final ViewPager pager) {
        return new NextPageClickListener(pager);
    }

    @Override
    public final void onClick(final View view) {
        pager.setCurrentItem(pager.getCurrentItem() + 1, true);
    }
}
