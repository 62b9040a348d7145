/*
 * Main-thread step posted by GameResumeTask. It hides the sponsor container of that task's
 * fragment.
 */
package com.valmerix.valmerix.answer;

import android.view.View;

final class HideSponsorBarRunnable implements Runnable {
    /**
     * The fragment is reached through the task's package-visible field, not held here.
     */
    private final GameResumeTask outer;

    HideSponsorBarRunnable(GameResumeTask outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void run() {
        // Only touches the view while resumed. INVISIBLE keeps its layout space.
        if(this.outer.fragment.isResumed()) {
            this.outer.fragment.sponsorContainer.setVisibility(View.INVISIBLE);
        }
    }
}
