/*
 * Main-thread step that labels the buddy button surrender when inFeud is true, or declareFeud
 * otherwise. It also attaches a ProfileFeudClick carrying the same flag and user id, so the label
 * and the click action always match.
 */
package com.valmerix.valmerix.fragments;

import com.valmerix.valmerix.R;

final class ProfileUpdateRunnable implements Runnable {

    private final ProfileFragment profile;
    private final boolean inFeud;
    private final int userId;

    private ProfileUpdateRunnable(ProfileFragment profile, boolean inFeud, int userId) {
        this.profile = profile;
        this.inFeud = inFeud;
        this.userId = userId;
    }

    public static Runnable create(ProfileFragment profile, boolean inFeud, int userId) {
        return new ProfileUpdateRunnable(profile, inFeud, userId);
    }

    @Override
    public final void run() {
        if (inFeud) {
            profile.buddyButton.setText(R.string.surrender);
        } else {
            profile.buddyButton.setText(R.string.declareFeud);
        }
        profile.buddyButton.setOnClickListener(ProfileFeudClick.create(profile, inFeud, userId));
    }
}
