/*
 * Handles a click that opens one user's full profile. The user id goes into the "userId" bundle
 * argument for ProfileFragment, which is shown with slide-from-bottom and fade-out animations, and
 * then the profile dialog closes. Instances come only from create, since the constructor is
 * private.
 */
package com.valmerix.valmerix.battle;

import android.os.Bundle;
import android.view.View;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.fragments.ProfileFragment;

public final class OpenProfileListener implements View.OnClickListener {
    private final PlayerProfileController controller;
    private final int userId;

    private OpenProfileListener(PlayerProfileController controller, int userId) {
        this.controller = controller;
        this.userId = userId;
    }

    public static View.OnClickListener create(PlayerProfileController controller, int userId) {
        return new OpenProfileListener(controller, userId);
    }

    @Override
    public final void onClick(View view) {
        Bundle parameters = new Bundle();
        parameters.putInt("userId", userId);
        controller.activity.showFragment(ProfileFragment.class, parameters, R.anim.slide_bottom_in, R.anim.alpha_out);

        controller.dialog.dismiss();
    }
}
