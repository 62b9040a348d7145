/*
 * Posted to the main thread by FaqLoadRunnable, it replaces the adapter's contents with the loaded
 * list, then hides the progress bar and shows the list; it does not check the active flag.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

import java.util.List;

final class FaqListRunnable implements Runnable
{
    private final FaqLoadRunnable owner;
    private final List faqs;

    FaqListRunnable(FaqLoadRunnable owner, List faqs)
    {
        this.owner = owner;
        this.faqs = faqs;
    }

    @Override
    public final void run()
    {
        owner.fragment.adapter.clear();
        owner.fragment.adapter.addAll(faqs);
        owner.fragment.adapter.notifyDataSetChanged();

        owner.fragment.progressBar.setVisibility(View.GONE);
        owner.fragment.listView.setVisibility(View.VISIBLE);
    }
}
