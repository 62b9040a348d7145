/*
 * Shared stateless runnable that writes true under hasFirstStart in the repository preferences, so
 * LoginFragment no longer shows its first-start dialog.
 */
package com.valmerix.valmerix.fragments;

import com.valmerix.valmerix.ValmerixRepository;

final class FirstStartRunnable implements Runnable {
    private static final FirstStartRunnable INSTANCE = new FirstStartRunnable();

    private FirstStartRunnable() {
    }

    public static Runnable getInstance() {
        return INSTANCE;
    }

    @Override
    public final void run() {
        // store on first start
        ValmerixRepository.getInstance().preferences.edit().putBoolean("hasFirstStart", true).commit();
    }
}
