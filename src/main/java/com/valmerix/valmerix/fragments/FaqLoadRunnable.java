/*
 * While the fragment is active, fetches FAQ entries from the repository; a null result reschedules
 * this runnable 5 seconds later, and any list, even an empty one, is posted to the main thread as
 * FaqListRunnable.
 */
package com.valmerix.valmerix.fragments;

import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.model.FaqEntry;

import de.rensalio.android.framework.async.TaskExecutor;

import java.util.List;

final class FaqLoadRunnable implements Runnable
{
    final FaqFragment fragment;

    FaqLoadRunnable(FaqFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void run()
    {
        if (fragment.active)
        {
            List<FaqEntry> faqs = ValmerixRepository.getInstance().getFaqEntries();
            if (faqs != null)
                TaskExecutor.postToMain(new FaqListRunnable(this, faqs));
            else
                TaskExecutor.scheduleAsync(this, 5000L);
        }
    }
}
