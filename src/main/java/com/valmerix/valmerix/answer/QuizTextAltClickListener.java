package com.valmerix.valmerix.answer;

import android.view.View;

/**
 * Click listener for one text option. A click passes the captured text to
 * SponsorHideCallback.TextSelector.access$3200.
 */
final class QuizTextAltClickListener implements View.OnClickListener {
    private final SponsorHideCallback.TextSelector outer;
    private final String text;

    private QuizTextAltClickListener(SponsorHideCallback.TextSelector outer, String text) {
        super();
        this.outer = outer;
        this.text = text;
    }

    public static View.OnClickListener create(SponsorHideCallback.TextSelector outer, String text) {
        return new QuizTextAltClickListener(outer, text);
    }

    @Override
    public void onClick(View view) {
        SponsorHideCallback.TextSelector.access$3200(this.outer, this.text);
    }
}
