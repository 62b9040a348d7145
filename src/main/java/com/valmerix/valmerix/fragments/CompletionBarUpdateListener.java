/*
 * Redraws a MyProfileFragment's completion bar on each animator update by calling its static
 * updateCompletionBar.
 */
package com.valmerix.valmerix.fragments;

/**
 * Ignores the value it receives and calls updateCompletionBar on the stored fragment.
 */
final class CompletionBarUpdateListener
implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener {
    private final MyProfileFragment fragment;

    /**
     * Package-private and with no factory, so it is built directly with new inside this package.
     */
    CompletionBarUpdateListener(MyProfileFragment myProfileFragment) {
        this.fragment = myProfileFragment;
    }

    @Override
    public final void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
        // Runs once per animation frame, so the bar is redrawn from the fragment's own state each
        // frame.
        MyProfileFragment.updateCompletionBar(this.fragment);
    }
}
