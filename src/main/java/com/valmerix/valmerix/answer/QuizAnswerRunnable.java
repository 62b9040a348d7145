package com.valmerix.valmerix.answer;

import com.valmerix.valmerix.model.ForceMode;
import com.valmerix.valmerix.model.InputMode;

/**
 * Passes an answer, input mode, index, force mode and answer callback to
 * GameFragment.sendAnswer, unchanged and in that order.
 */
final class QuizAnswerRunnable implements Runnable {
    private final GameFragment fragment;
    /**
     * Boxed Integer, so it may be null. It is forwarded as is.
     */
    private final Integer answer;
    private final InputMode inputMode;
    private final int index;
    private final ForceMode forceMode;
    private final GameFragment.AnswerCallback callback;

    private QuizAnswerRunnable(GameFragment fragment, Integer answer, InputMode inputMode, int index, ForceMode forceMode, GameFragment.AnswerCallback callback) {
        super();
        this.fragment = fragment;
        this.answer = answer;
        this.inputMode = inputMode;
        this.index = index;
        this.forceMode = forceMode;
        this.callback = callback;
    }

    public static Runnable create(GameFragment fragment, Integer answer, InputMode inputMode, int index, ForceMode forceMode, GameFragment.AnswerCallback callback) {
        return new QuizAnswerRunnable(fragment, answer, inputMode, index, forceMode, callback);
    }

    @Override
    public void run() {
        this.fragment.sendAnswer(this.answer, this.inputMode, this.index, this.forceMode, this.callback);
    }
}
