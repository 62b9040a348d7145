package com.valmerix.valmerix.fragments;

import android.view.View;

import com.valmerix.valmerix.model.NotificationsHistory;

/**
 * Applies one loaded history page to both adapters on the main thread.
 */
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
        RadarFragment o = owner;
        int pg = page;
        NotificationsHistory hist = history;

        // Ignored if the fragment was paused while the page loaded.
        if (o.resumed) {

            synchronized (o.timeLock) {
                // Drops pages not newer than currentPage. Duplicate scroll requests and late
                // results therefore never append twice.
                if (pg <= o.currentPage) return;

                o.currentPage = pg;
            }

            // Page 1 replaces the contents instead of appending.
            if (pg == 1) {
                o.todayAdapter.clear();
                o.allAdapter.clear();
            }

            // A page with no events ends the history. Hiding both footers stops further scroll
            // loads.
            if (hist.getEvents() == null || hist.getEvents().size() == 0) {
                o.allListFooter.setVisibility(View.GONE);
                o.todayListFooter.setVisibility(View.GONE);
                o.progressLayout.setVisibility(View.GONE);
            } else {
                boolean hasToday = false;

                for (NotificationsHistory.Event event : hist.getEvents()) {
                    if (event.getCreationTime() >= o.todayStart) {
                        o.todayAdapter.add(event);
                        hasToday = true;
                    }
                }

                // If this page holds no event since todayStart, todayList stops paging.
                if (!hasToday) {
                    o.todayListFooter.setVisibility(View.GONE);
                }

                o.allAdapter.addAll(hist.getEvents());

                o.todayAdapter.notifyDataSetChanged();
                o.allAdapter.notifyDataSetChanged();

                o.progressLayout.setVisibility(View.GONE);
            }
        }
    }
}
