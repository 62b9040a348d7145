/*
 * Animation listener bound to one GameFragment; only onAnimationEnd acts.
 */
package com.valmerix.valmerix.answer;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the bonus quiz container of a GameFragment when the animation ends.
 */
final class BonusQuizHideListener implements Animation.AnimationListener {
    private final GameFragment fragment;

    BonusQuizHideListener(GameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the container stops taking layout space once the
        // animation finishes; start and repeat events do nothing.
        fragment.bonusQuizContainer.setVisibility(View.GONE);
    }
}
