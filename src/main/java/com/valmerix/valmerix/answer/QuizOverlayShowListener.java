/*
 * Animation callback that removes a GameFragment's game container from the layout at the end of an
 * animation. Start and repeat events do nothing.
 */
package com.valmerix.valmerix.answer;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the game container of a GameFragment once the quiz overlay has slid in over it.
 */
final class QuizOverlayShowListener implements Animation.AnimationListener {
    private final GameFragment fragment;

    QuizOverlayShowListener(GameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hiding only on end keeps the container on screen for the whole animation. GONE also
        // frees its layout space.
        fragment.gameContainer.setVisibility(View.GONE);
    }
}
