/*
 * Wraps GameFragment.hideQuizOverlay in a Runnable. Unlike most of these wrappers the class is
 * public, so code outside the package can also obtain one through create.
 */
package com.valmerix.valmerix.answer;

/**
 * Each run calls GameFragment.hideQuizOverlay on the held fragment.
 */
public final class HideQuizOverlayRunnable implements Runnable {
    private final GameFragment fragment;

    private HideQuizOverlayRunnable(GameFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public static Runnable create(GameFragment fragment) {
        return new HideQuizOverlayRunnable(fragment);
    }

    @Override
    public void run() {
        this.fragment.hideQuizOverlay();
    }
}
