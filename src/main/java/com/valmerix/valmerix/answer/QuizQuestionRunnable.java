package com.valmerix.valmerix.answer;

import com.valmerix.valmerix.model.QuizQuestion;

/**
 * Binds one QuizQuestion to a DayDetailFragment. Each run calls access$5500 with both, and
 * instances come only from create.
 */
final class QuizQuestionRunnable implements Runnable {
    private final DayDetailFragment fragment;
    private final QuizQuestion question;

    private QuizQuestionRunnable(DayDetailFragment fragment, QuizQuestion question) {
        super();
        this.fragment = fragment;
        this.question = question;
    }

    public static Runnable create(DayDetailFragment fragment, QuizQuestion question) {
        return new QuizQuestionRunnable(fragment, question);
    }

    @Override
    public void run() {
        DayDetailFragment.access$5500(this.fragment, this.question);
    }
}
