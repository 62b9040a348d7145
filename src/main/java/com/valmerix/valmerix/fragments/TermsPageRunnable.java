/*
 * Applies a loaded terms page on the main thread, where TermsPageLoader posts it. It reaches the
 * fragment through the loader and writes the text view, progress bar and scroll view.
 */
package com.valmerix.valmerix.fragments;

import android.text.Spanned;
import android.view.View;

import com.valmerix.valmerix.model.DynamicPage;

final class TermsPageRunnable implements Runnable
{
    private final TermsPageLoader owner;
    private final DynamicPage page;
    private final Spanned spanned;

    TermsPageRunnable(TermsPageLoader owner, DynamicPage page, Spanned spanned)
    {
        this.owner = owner;
        this.page = page;
        // Null when page.content is null; the content check in run means setText never receives
        // it.
        this.spanned = spanned;
    }

    /**
     * The text is filled in and the loading view swapped for the content layout together, so the
     * content is never visible half-updated.
     */
    @Override
    public final void run()
    {
        // Skips when the panel is no longer active or the page content is null or empty, leaving
        // the loading view showing.
        if (owner.fragment.resumed && page.content != null && page.content.length() > 0)
        {
            owner.fragment.termsTextView.setText(spanned);
            owner.fragment.progressBar.setVisibility(View.GONE);
            owner.fragment.scrollView.setVisibility(View.VISIBLE);
        }
    }
}
