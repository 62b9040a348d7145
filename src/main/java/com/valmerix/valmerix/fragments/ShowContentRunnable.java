/*
 * Runnable that asks the hosting ValmerixActivity's sliding menu to show its content with
 * animation; CheckoutClickListener posts it to the main thread.
 */
package com.valmerix.valmerix.fragments;

import com.valmerix.valmerix.ValmerixActivity;

final class ShowContentRunnable implements Runnable {
    private final MenuFragment fragment;
    private ShowContentRunnable(MenuFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(MenuFragment fragment) {
        return new ShowContentRunnable(fragment);
    }


    @Override
    public void run() {
        ((ValmerixActivity) fragment.getActivity()).slidingMenu.showContent(true);
    }
}
