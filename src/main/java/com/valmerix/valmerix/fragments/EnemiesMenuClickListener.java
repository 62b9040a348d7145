/*
 * Toggles the menu of the EnemiesFragment it was created for through the static
 * EnemiesFragment.toggleMenu, ignoring the clicked view.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

final class EnemiesMenuClickListener implements View.OnClickListener {

    private final EnemiesFragment fragment;

    private EnemiesMenuClickListener(EnemiesFragment fragment) {
        this.fragment = fragment;
    }
    
    /**
     * Package-private factory, and the only way to build one since the constructor is private.
     */
    static View.OnClickListener create(EnemiesFragment fragment){
        return new EnemiesMenuClickListener(fragment);
    }

    @Override
    public final void onClick(View v) {
        EnemiesFragment.toggleMenu(fragment);
    }

}
