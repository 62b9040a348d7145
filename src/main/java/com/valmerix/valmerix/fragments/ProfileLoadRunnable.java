/*
 * Fills MyProfileFragment's profile views from a map of UserInformation entries keyed by field
 * name, plus a rank title and point totals captured at construction. It writes directly into the
 * fragment's package-private fields and does nothing if the fragment is no longer active. In
 * profile-preview mode, values passed in the fragment arguments override the map. Each override is
 * removed after it is read, so it applies only once. The last step hides the progress overlay, so
 * the overlay stays visible if run returns early.
 */
package com.valmerix.valmerix.fragments;

import android.view.View;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.model.UserInformation;
import com.valmerix.valmerix.model.UserPoints;
import com.valmerix.valmerix.ui.font.NumberAbbreviator;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Map;

final class ProfileLoadRunnable
implements Runnable {
    /**
     * All four values are fixed when the runnable is built and read only later, when run executes.
     */
    private final MyProfileFragment fragmentRef;
    private final Map userInfo;
    private final String rankTitle;
    private final UserPoints points;

    ProfileLoadRunnable(MyProfileFragment fragment, Map map, String rankTitle, UserPoints userPoints) {
        this.fragmentRef = fragment;
        this.userInfo = map;
        this.rankTitle = rankTitle;
        this.points = userPoints;
    }

    @Override
    public final void run() {
        MyProfileFragment fragment = this.fragmentRef;
        Map map = this.userInfo;
        String rankTitle = this.rankTitle;
        UserPoints userPoints = this.points;
        // An inactive fragment is left untouched, including its progress overlay.
        if (!fragment.active) return;
        // Save starts disabled. Only a preview carrying "isProfileEdited" turns it back on below.
        fragment.saveButton.setEnabled(false);
        // A missing or null map entry yields null, which later clears the matching text view.
        String state = map.get("state") != null ? ((UserInformation)map.get("state")).getValue() : null;
        String sex = map.get("sex") != null ? ((UserInformation)map.get("sex")).getValue() : null;
        String birthDate = map.get("birthDate") != null ? ((UserInformation)map.get("birthDate")).getValue() : null;
        String pictureLink = map.get("profileImage") != null ? ((UserInformation)map.get("profileImage")).getValue() : null;
        // Preview overrides apply only when "isProfilePreview" is true. A missing flag falls back
        // to false.
        if (fragment.getArguments() != null && fragment.getArguments().getBoolean("isProfilePreview", false)) {
            if (fragment.getArguments().containsKey("state")) {
                state = fragment.getArguments().getString("state");
                fragment.getArguments().remove("state");
            }
            if (fragment.getArguments().containsKey("sex")) {
                sex = fragment.getArguments().getString("sex");
                fragment.getArguments().remove("sex");
            }
            // The argument key is "birthdate", while the map key above is "birthDate".
            if (fragment.getArguments().containsKey("birthdate")) {
                birthDate = fragment.getArguments().getString("birthdate");
                fragment.getArguments().remove("birthdate");
            }
            if (fragment.getArguments().containsKey("photoFile")) {
                pictureLink = fragment.getArguments().getString("photoFile");
                fragment.getArguments().remove("photoFile");
                // The override path is also kept on the fragment in photoPath, not just shown.
                fragment.photoPath = pictureLink;
            }
            // The "isProfileEdited" flag is consumed like the overrides, so a later run disables
            // save again.
            if (fragment.getArguments().getBoolean("isProfileEdited", false)) {
                fragment.getArguments().remove("isProfileEdited");
                fragment.saveButton.setEnabled(true);
            }
        }
        fragment.stateView.setText(state);
        // Only "m" or "w" check a box. Any other value, including null, leaves both checkboxes as
        // they were.
        if ("m".equals(sex)) {
            fragment.maleCheckBox.setChecked(true);
        } else if ("w".equals(sex)) {
            fragment.femaleCheckBox.setChecked(true);
        }
        fragment.birthdateView.setText(birthDate);
        if (pictureLink != null && pictureLink.length() > 0) {
            // Any link starting with "http", including https, is loaded as a URL. Everything else
            // is treated as a local file path.
            if (pictureLink.startsWith("http")) {
                // the changing timestamp fragment makes every load a new URL for Picasso
                Picasso.with(fragment.getActivity()).load(pictureLink + "#" + System.currentTimeMillis()).error(R.drawable.profile_no_image).into(fragment.pictureView);
            } else {
                Picasso.with(fragment.getActivity()).load(new File(pictureLink)).error(R.drawable.profile_no_image).into(fragment.pictureView);
            }
            // The tag holds the link without the timestamp suffix.
            fragment.pictureView.setTag(pictureLink);
        } else {
            // A null or empty link shows the placeholder and clears the tag, so no stale link
            // remains.
            fragment.pictureView.setImageResource(R.drawable.profile_no_image);
            fragment.pictureView.setTag(null);
        }
        UserInformation userInformation = (UserInformation)map.get("username");
        if (userInformation != null) {
            fragment.usernameView.setText(userInformation.getValue());
        } else {
            // A missing username entry clears the field instead of keeping old text.
            fragment.usernameView.setText(null);
        }
        fragment.rankNameView.setText(rankTitle);
        String pointsText = NumberAbbreviator.abbreviate(userPoints.getPointsGot());
        fragment.scoreView.setText(fragment.getString(R.string.totalScoreReached, pointsText));
        fragment.creditsView.setText(NumberAbbreviator.abbreviate(userPoints.getPointsAvailable()));
        fragment.updateFillHints();
        // GONE hides the progress overlay and frees its space once everything is filled.
        fragment.progressContainer.setVisibility(View.GONE);
    }
}
