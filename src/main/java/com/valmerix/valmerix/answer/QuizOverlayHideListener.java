/*
 * Animation callback that waits for the end of the animation before hiding a GameFragment's quiz
 * overlay. Start and repeat events do nothing.
 */
package com.valmerix.valmerix.answer;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the quiz overlay of a GameFragment when the animation ends.
 */
final class QuizOverlayHideListener implements Animation.AnimationListener {
    private final GameFragment fragment;

    QuizOverlayHideListener(GameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE, not INVISIBLE, so the overlay also gives up its layout space. The fragment's
        // package-visible field is read directly.
        fragment.quizOverlayContainer.setVisibility(View.GONE);
    }
}
