/*
 * Tap handler that asks its InviteHandler owner to create a battle with the tapped user's id, then
 * dismisses the owner's controller dialog.
 */
package com.valmerix.valmerix.battle;

import android.view.View;

import com.valmerix.valmerix.model.UserData;

final class InviteClickListener implements View.OnClickListener {

    private final InviteHandler owner;
    private final UserData userData;

    InviteClickListener(InviteHandler owner, UserData userData) {
        this.owner = owner;
        this.userData = userData;
    }

    @Override
    public void onClick(View v) {
        owner.createBattle(1000, userData.getUserId());
        owner.controller.dialog.dismiss();
    }

}
