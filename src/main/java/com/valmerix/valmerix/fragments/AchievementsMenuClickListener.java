/*
 * Binds one AchievementsFragment to a view so that each tap toggles that fragment's menu through a
 * static helper.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

/**
 * Click listener that passes every click to AchievementsFragment.toggleMenu, with the fragment it was
 * created for.
 */
final class AchievementsMenuClickListener implements View.OnClickListener {
    /**
     * Set once by the private constructor, and create is the only way to build an instance.
     */
    private final AchievementsFragment target;
    private AchievementsMenuClickListener(AchievementsFragment target) {
        this.target = target;
    }

    public static View.OnClickListener create(AchievementsFragment target) {
        return new AchievementsMenuClickListener(target);
    }


    @Override
    public void onClick(View view) {
        AchievementsFragment.toggleMenu(target);
    }
}
