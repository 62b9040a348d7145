/*
 * Background task that resolves which user to show, fetches their UserData and optional current
 * channel from ValmerixRepository, and posts a ProfileDisplayRunnable to the main thread. It does
 * nothing once the fragment is no longer visible.
 */
package com.valmerix.valmerix.fragments;

import android.os.Bundle;

import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.model.Channel;
import com.valmerix.valmerix.model.UserData;
import de.rensalio.android.framework.async.TaskExecutor;

final class ProfileLoader implements Runnable {

    final ProfileFragment fragment;
    final Bundle arguments;

    ProfileLoader(ProfileFragment fragment, Bundle arguments) {
        this.fragment = fragment;
        this.arguments = arguments;
    }

    @Override
    public final void run() {
        if (fragment.visible) {

            // A missing or negative userId argument falls back to the signed-in user. For example,
            // no arguments leave -1, which is then replaced by the repository's own user id.
            int userId = -1;
            if (arguments != null && arguments.containsKey("userId")) {
                userId = (arguments.getInt("userId"));
            }

            if (userId < 0) {
                userId = ValmerixRepository.getInstance().getUserId();
            }

            UserData userData = ValmerixRepository.getInstance().getUserData(userId);
            if (userData != null) {
                Channel channel = null;
                // The channel is looked up only when the user has a nonzero channel id and a
                // non-empty channel title; otherwise null is passed and the row is hidden.
                if (userData.getXadChannelId() != 0 && userData.getChannelTitle() != null
                        && userData.getChannelTitle().length() != 0) {
                    channel = ValmerixRepository.getInstance().getChannel(userData.getXadChannelId());
                }
                TaskExecutor.postToMain(new ProfileDisplayRunnable(this, userData, arguments,
                        channel));
            } else {
                // no data yet, try again later
                TaskExecutor.scheduleAsync(this, 5 * 1000);
            }
        }
    }
}
