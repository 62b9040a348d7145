/*
 * Stateless singleton task that checks the user out through ValmerixRepository and then posts a
 * FragmentChangedEvent, so subscribers only see the event after checkOut has returned.
 */
package com.valmerix.valmerix.fragments;

import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.event.FragmentChangedEvent;

import de.greenrobot.event.EventBus;

final class FragmentChangedRunnable implements Runnable {
    private static final FragmentChangedRunnable INSTANCE = new FragmentChangedRunnable();
    private FragmentChangedRunnable() {}

    public static Runnable getInstance() {
        return INSTANCE;
    }


    @Override
    public void run() {
        ValmerixRepository.getInstance().checkOut();
        EventBus.getDefault().post(new FragmentChangedEvent());
    }
}
