package com.valmerix.valmerix.fragments;

import android.view.View;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;

/**
 * The feud state captured at creation decides which task and title are handed to runWithProgress.
 */
final class ProfileFeudClick implements View.OnClickListener {

    private final ProfileFragment profile;
    private final boolean inFeud;
    private final int userId;

    private ProfileFeudClick(ProfileFragment profile, boolean inFeud, int userId) {
        this.profile = profile;
        this.inFeud = inFeud;
        this.userId = userId;
    }

    public static View.OnClickListener create(ProfileFragment profile, boolean inFeud,
                                              int userId) {
        return new ProfileFeudClick(profile, inFeud, userId);
    }

    @Override
    public final void onClick(View view) {
        // inFeud is handed to the task, so after success the button shows the
        // opposite action.
        if (inFeud) {
            ((ValmerixActivity)profile.getActivity()).runWithProgress(new SurrenderTask(profile, userId, inFeud),
                    profile.getString(R.string.surrender), true);
        } else {
            ((ValmerixActivity)profile.getActivity()).runWithProgress(new DeclareFeudTask(profile, userId, inFeud),
                    profile.getString(R.string.declareFeud), true);
        }
    }
}
