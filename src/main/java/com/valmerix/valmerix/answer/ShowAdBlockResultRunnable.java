/*
 * Defers GameFragment.showAdBlockResult so it can be posted and run later. It is built only
 * through create, as the constructor is private.
 */
package com.valmerix.valmerix.answer;

import com.valmerix.valmerix.model.GameData;

/**
 * Binds GameData to a GameFragment. Each run passes the same data to showAdBlockResult.
 */
final class ShowAdBlockResultRunnable implements Runnable {
    private final GameFragment fragment;
    /**
     * Held by reference. Changes made to the GameData object before the run are seen by
     * showAdBlockResult.
     */
    private final GameData data;

    private ShowAdBlockResultRunnable(GameFragment fragment, GameData data) {
        super();
        this.fragment = fragment;
        this.data = data;
    }

    public static Runnable create(GameFragment fragment, GameData data) {
        return new ShowAdBlockResultRunnable(fragment, data);
    }

    @Override
    public void run() {
        this.fragment.showAdBlockResult(this.data);
    }
}
