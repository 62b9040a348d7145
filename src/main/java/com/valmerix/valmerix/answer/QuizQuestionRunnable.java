package com.valmerix.valmerix.answer;

import com.valmerix.valmerix.model.QuizQuestion;

/**
 * Binds one QuizQuestion to a GameFragment. Each run calls showQuizQuestion with both, and
 * instances come only from create.
 */
final class QuizQuestionRunnable implements Runnable {
    private final GameFragment fragment;
    private final QuizQuestion question;

    private QuizQuestionRunnable(GameFragment fragment, QuizQuestion question) {
        super();
        this.fragment = fragment;
        this.question = question;
    }

    public static Runnable create(GameFragment fragment, QuizQuestion question) {
        return new QuizQuestionRunnable(fragment, question);
    }

    @Override
    public void run() {
        this.fragment.showQuizQuestion(this.question);
    }
}
