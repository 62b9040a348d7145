package com.valmerix.valmerix.answer;

import android.view.View;

/**
 * Click listener for one text option. A click passes the captured text to
 * SponsorHideCallback.TextSelector.access$3100.
 */
final class QuizTextClickListener implements View.OnClickListener {
    private final SponsorHideCallback.TextSelector outer;
    private final String text;

    private QuizTextClickListener(SponsorHideCallback.TextSelector outer, String text) {
        super();
        this.outer = outer;
        this.text = text;
    }

    public static View.OnClickListener create(SponsorHideCallback.TextSelector outer, String text) {
        return new QuizTextClickListener(outer, text);
    }

    @Override
    public void onClick(View view) {
        SponsorHideCallback.TextSelector.access$3100(this.outer, this.text);
    }
}
