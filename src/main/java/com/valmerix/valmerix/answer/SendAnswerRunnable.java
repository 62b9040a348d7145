/*
 * Defers a GameFragment.sendAnswer call with arguments fixed at creation, so the call can be
 * posted or scheduled and run later. Instances come only from create.
 */
package com.valmerix.valmerix.answer;

import com.valmerix.valmerix.model.ForceMode;
import com.valmerix.valmerix.model.InputMode;

/**
 * Passes a spot id, input mode, brand id, force mode and answer callback to
 * GameFragment.sendAnswer, unchanged and in that order.
 */
final class SendAnswerRunnable implements Runnable {
    private final GameFragment fragment;
    /**
     * Boxed Integer, so it may be null. It is forwarded as is.
     */
    private final Integer spotId;
    private final InputMode inputMode;
    /**
     * Primitive, so it is copied at creation and cannot change before the run.
     */
    private final int brandId;
    private final ForceMode forceMode;
    /**
     * Handed on to sendAnswer, the same callback object on every run.
     */
    private final GameFragment.AnswerCallback callback;

    private SendAnswerRunnable(GameFragment fragment, Integer spotId, InputMode inputMode, int brandId, ForceMode forceMode, GameFragment.AnswerCallback callback) {
        super();
        this.fragment = fragment;
        this.spotId = spotId;
        this.inputMode = inputMode;
        this.brandId = brandId;
        this.forceMode = forceMode;
        this.callback = callback;
    }

    public static Runnable create(GameFragment fragment, Integer spotId, InputMode inputMode, int brandId, ForceMode forceMode, GameFragment.AnswerCallback callback) {
        return new SendAnswerRunnable(fragment, spotId, inputMode, brandId, forceMode, callback);
    }

    @Override
    public void run() {
        // Each run issues a new sendAnswer call with the same values, so posting one instance
        // twice sends the answer twice.
        this.fragment.sendAnswer(this.spotId, this.inputMode, this.brandId, this.forceMode, this.callback);
    }
}
