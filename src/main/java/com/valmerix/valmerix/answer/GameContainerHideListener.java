/*
 * Animation callback that waits for the end of the animation before hiding a GameFragment's game
 * container. Start and repeat events do nothing.
 */
package com.valmerix.valmerix.answer;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the answer input container of a GameFragment when the animation ends.
 */
final class GameContainerHideListener implements Animation.AnimationListener {
    private final GameFragment fragment;

    GameContainerHideListener(GameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE, not INVISIBLE, so the container also gives up its layout space. The fragment's
        // package-visible field is read directly.
        fragment.gameContainer.setVisibility(View.GONE);
    }
}
