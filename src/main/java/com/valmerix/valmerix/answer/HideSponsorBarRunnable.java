package com.valmerix.valmerix.answer;

final class HideSponsorBarRunnable implements Runnable {
    private final GameResumeTask outer;

    HideSponsorBarRunnable(GameResumeTask outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void run() {
        // Only touches the view while resumed. 4 is INVISIBLE, which keeps its layout space.
        if(this.outer.fragment.isResumed()) {
            this.outer.fragment.sponsorContainer.setVisibility(4);
        }
    }
}
