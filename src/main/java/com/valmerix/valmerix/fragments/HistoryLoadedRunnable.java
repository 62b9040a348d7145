/*
 * Applies one loaded page of notification history to a RadarFragment on the main thread, after the
 * fragment's background load posts it. It reads and writes the fragment's currentPage under
 * timeLock and drops any page that is not newer than the last one shown. It then fills both
 * adapters: the today list gets only events created at or after todayStart, and the all list gets
 * every event.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

import com.valmerix.valmerix.model.NotificationsHistory;

final class HistoryLoadedRunnable implements Runnable {

    private final int                   page;
    private final NotificationsHistory  history;
    private final RadarFragment         owner;

    HistoryLoadedRunnable(RadarFragment owner, int page, NotificationsHistory history) {
        this.page=page;
        this.history=history;
        this.owner=owner;
    }

    @Override
    public void run() {
        // Results that arrive after onPause are dropped entirely, so a paused screen is never
        // changed.
        if (owner.resumed) {

            synchronized (owner.timeLock) {
                // Several scroll callbacks can start loads for the same page, so only the first
                // result for a page number is applied. Example: with currentPage 3, a second page
                // 3 or a late page 2 returns here.
                if (page <= owner.currentPage) return;

                owner.currentPage = page;
            }

            // Page 1 only comes from a reset load, so old rows are cleared before the fresh first
            // page is added.
            if (page == 1) {
                owner.todayAdapter.clear();
                owner.allAdapter.clear();
            }

            // An empty page marks the end of the history; hiding both footers stops the scroll
            // listeners from asking for more.
            if (history.getEvents() == null || history.getEvents().size() == 0) {
                owner.allListFooter.setVisibility(View.GONE);
                owner.todayListFooter.setVisibility(View.GONE);
                owner.progressLayout.setVisibility(View.GONE);
            } else {
                boolean hasToday = false;

                for (NotificationsHistory.Event event : history.getEvents()) {
                    if (event.getCreationTime() >= owner.todayStart) {
                        owner.todayAdapter.add(event);
                        hasToday = true;
                    }
                }

                // If this page holds no event since todayStart, todayList stops paging.
                if (!hasToday) {
                    owner.todayListFooter.setVisibility(View.GONE);
                }

                owner.allAdapter.addAll(history.getEvents());

                owner.todayAdapter.notifyDataSetChanged();
                owner.allAdapter.notifyDataSetChanged();

                owner.progressLayout.setVisibility(View.GONE);
            }
        }
    }
}
