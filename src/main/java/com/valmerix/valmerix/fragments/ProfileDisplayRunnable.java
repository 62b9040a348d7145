/*
 * Main-thread step that renders a loaded UserData into a ProfileFragment: header image and texts,
 * trophies, the feud button and the current-channel row. Values from the fragment arguments
 * (state, age, photo) take precedence over the stored data, and the chosen photo path also becomes
 * the target of the header image click. ProfileLoader builds it off the main thread and posts it
 * here. It may in turn post a ProfileUpdateRunnable and attach ChannelClick to the channel row.
 */
package com.valmerix.valmerix.fragments;

import android.os.Bundle;
import android.view.View;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.battle.TrophiesView;
import com.valmerix.valmerix.model.Channel;
import com.valmerix.valmerix.model.UserData;
import com.valmerix.valmerix.ui.font.YearLabels;
import de.rensalio.android.framework.async.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

final class ProfileDisplayRunnable implements Runnable {

    /**
     * Every view written here is reached through loader.fragment; the loader is also handed on to
     * ShowPhotoClick and ChannelClick.
     */
    private final ProfileLoader loader;
    private final UserData userData;
    private final Bundle arguments;
    /**
     * Null when ProfileLoader found no channel for the user; the channel row is then hidden.
     */
    private final Channel channel;

    ProfileDisplayRunnable(ProfileLoader loader, UserData userData, Bundle arguments, Channel channel) {
        this.loader = loader;
        this.userData = userData;
        this.arguments = arguments;
        this.channel = channel;
    }

    @Override
    public final void run() {
        String state = userData.getState();
        int age = userData.getAge();

        // values passed in the arguments override the stored user data
        String path;
        if (arguments != null) {
            state = arguments.getString("state", state);
            age = arguments.getInt("age", age);

            // photoFile takes precedence over photoUrl, and both take precedence over the stored
            // profile image. The same string is loaded and kept as path.
            if (arguments.containsKey("photoFile")) {
                loader.fragment.profileHeader.loadImage(arguments.getString("photoFile"));
                path = arguments.getString("photoFile");
            } else if (arguments.containsKey("photoUrl")) {
                loader.fragment.profileHeader.loadImage(arguments.getString("photoUrl"));
                path = arguments.getString("photoUrl");
            } else {
                loader.fragment.profileHeader.loadImage(userData.getProfileImage());
                path = userData.getProfileImage();
            }
        } else {
            loader.fragment.profileHeader.loadImage(userData.getProfileImage());
            path = userData.getProfileImage();
        }

        // A null or empty path clears the click listener, so tapping a header without an image
        // opens nothing.
        if (path != null && path.length() > 0) {
            loader.fragment.profileHeader.setImageClickListener(ShowPhotoClick.create(loader,
                    path));
        } else {
            loader.fragment.profileHeader.setImageClickListener(null);
        }

        loader.fragment.profileHeader.setFirstText(userData.getRankTitle());
        loader.fragment.profileHeader.setSecondText(userData.getPoints() + " " +
                loader.fragment.getString(R.string.points));
        loader.fragment.profileHeader.setThirdText(state);
        loader.fragment.profileHeader.setFourthText(YearLabels.format(age));
        List<TrophiesView.Trophy> trophies = new ArrayList<>();

        // A null or empty achievement list shows the noTrophiesText message with the username
        // instead of the trophy container. setTrophies still receives the empty list, so old
        // trophies are replaced.
        if (userData.getAchievements() != null && userData.getAchievements().size() > 0) {
            for (UserData.Achievement achievement : userData.getAchievements()) {
                trophies.add(new TrophiesView.Trophy(achievement.getAchievementId(), achievement.getImage(), achievement.getTitle(), achievement.getDescription()));
            }
            loader.fragment.trophiesEmptyText.setVisibility(View.GONE);
            loader.fragment.trophiesContainer.setVisibility(View.VISIBLE);
        } else {
            loader.fragment.trophiesContainer.setVisibility(View.GONE);
            loader.fragment.trophiesEmptyText.setText(loader.fragment.getString(R.string.noTrophiesText
                    , userData.getUsername()));
            loader.fragment.trophiesEmptyText.setVisibility(View.VISIBLE);
        }
        loader.fragment.trophiesView.setTrophies(trophies);

        // The buddy button is hidden on the signed-in user's own profile. For anyone else,
        // ProfileUpdateRunnable sets its label and feud click from isFriend, and only while the
        // fragment is resumed.
        if (userData.getUserId() == ValmerixRepository.getInstance().getUserId()) {
            loader.fragment.buddyButton.setVisibility(View.GONE);

        } else {
            loader.fragment.buddyButton.setVisibility(View.VISIBLE);
            if (loader.fragment.isResumed()) {
                TaskExecutor.postToMain(ProfileUpdateRunnable.create(loader.fragment,
                        userData.isFriend(),
                        userData.getUserId()));
            }
        }
        loader.fragment.panelText.setText(loader.fragment.getString(R.string.profileOf, userData
                .getUsername()));

        // Without a channel the row becomes INVISIBLE rather than GONE, so it keeps its space in
        // the layout. Its listener is cleared so a previously shown channel is not joined on
        // click.
        if (channel != null) {

            loader.fragment.currentChannelCountLabel.setVisibility(View.VISIBLE);
            loader.fragment.currentChannelContainer.setVisibility(View.VISIBLE);
            loader.fragment.currentChannelTitle.setText(channel.getTitle());
            loader.fragment.currentChannelLabel.setText(channel.getUserCount() + " " +
                    loader.fragment.getString(R.string.players));
            loader.fragment.currentChannelContainer.setOnClickListener(ChannelClick.create(loader,
                    channel));
        } else {
            loader.fragment.currentChannelCountLabel.setVisibility(View.INVISIBLE);
            loader.fragment.currentChannelContainer.setVisibility(View.INVISIBLE);
            loader.fragment.currentChannelContainer.setOnClickListener(null);
        }
    }
}
