/*
 * Holds shared state for the player profile dialog: the activity, the dialog, and the mini profile
 * set as the dialog's content. The click listeners use it to reach the activity and dismiss the
 * dialog.
 */
package com.valmerix.valmerix.battle;

import com.valmerix.valmerix.ValmerixActivity;

public final class PlayerProfileController {
    public ValmerixActivity  activity;
    public ValmerixDialog    dialog;
    public PlayerProfileMini profileView;

    public PlayerProfileController(ValmerixActivity activity) {
        this.activity = activity;
        this.dialog = new ValmerixDialog(activity);
        this.profileView = new PlayerProfileMini(activity);
        this.dialog.setContentView(this.profileView.getView());
        this.dialog.keepOpen = true;
    }
}
