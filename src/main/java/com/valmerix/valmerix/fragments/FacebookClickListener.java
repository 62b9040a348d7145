package com.valmerix.valmerix.fragments;

import android.view.View;

import com.valmerix.valmerix.LoginWithFacebookTask;
import com.valmerix.valmerix.ValmerixActivity;
import de.rensalio.android.framework.async.TaskExecutor;

/**
 * Posts a LoginWithFacebookTask for the owner's activity to the main thread rather than running it
 * inside the click callback.
 */
final class FacebookClickListener implements View.OnClickListener {
    private final LoginFragment owner;

    private FacebookClickListener(LoginFragment owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(LoginFragment owner) {
        return new FacebookClickListener(owner);
    }

    @Override
    public final void onClick(View v) {
        // start facebook authentication
        TaskExecutor.postToMain(LoginWithFacebookTask.create((ValmerixActivity) owner.getActivity()));
    }
}
