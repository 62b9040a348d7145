/*
 * Wraps GameFragment.hideGameContainer in a Runnable so it can be posted or scheduled. Instances
 * come only from create, as the constructor is private.
 */
package com.valmerix.valmerix.answer;

/**
 * Each run calls GameFragment.hideGameContainer on the held fragment.
 */
final class HideGameContainerRunnable implements Runnable {
    private final GameFragment fragment;

    private HideGameContainerRunnable(GameFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public static Runnable create(GameFragment fragment) {
        return new HideGameContainerRunnable(fragment);
    }

    @Override
    public void run() {
        this.fragment.hideGameContainer();
    }
}
