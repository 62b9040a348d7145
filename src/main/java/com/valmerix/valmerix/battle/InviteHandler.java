/*
 * Handles a click that invites one user to a battle from the player profile dialog. With no
 * checked-in channel it only shows an error. If a battle already exists, it invites the user into
 * it and closes the profile dialog. Otherwise it opens a bet-size dialog, where 50 or 100 creates
 * a new battle of that size with the user, and 1000 is handed to InviteClickListener.
 */
package com.valmerix.valmerix.battle;

import android.view.View;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.model.UserData;

import de.rensalio.android.framework.async.TaskExecutor;

import java.util.Arrays;

public final class InviteHandler implements View.OnClickListener {
    final PlayerProfileController controller;
    final UserData user;

    public InviteHandler(PlayerProfileController controller, UserData user) {
        this.controller = controller;
        this.user = user;
    }

    /**
     * Creates a battle of the given size whose invite list holds only userId, behind a progress
     * indicator labelled creatingBattle. Arrays.asList gives a fixed-size one-element list.
     */
    final void createBattle(int size, int userId) {
        this.controller.activity.runWithProgress(
                () -> ValmerixRepository.getInstance().createBattle(size, Arrays.asList(new Integer[] { userId })), this.controller.activity.getString(R.string.creatingBattle), true);
    }

    @Override
    public final void onClick(View v) {
        // A channel id of zero or below counts as not checked in, and no repository call is made.
        if (ValmerixRepository.getInstance().getCurrentChannelId() <= 0) {
            this.controller.activity.showDialog(
                    this.controller.activity.getString(R.string.oops),
                    this.controller.activity.getString(R.string.battleInviteNotCheckedInError),
                    null);
        } else {
            this.controller.activity.runWithProgress(
                    () -> {
                        // The check runs inside the progress task, so the choice between inviting
                        // and creating follows the repository state at that moment.
                        if (ValmerixRepository.getInstance().getBattleData() != null) {
                            ValmerixRepository.getInstance().inviteUsersToBattle(Arrays.asList(new Integer[] { user.getUserId() }));

                            // Dialog work goes through TaskExecutor.postToMain rather than running
                            // directly inside the runWithProgress task.
                            TaskExecutor.postToMain(this.controller.dialog::dismiss);
                        } else {
                            TaskExecutor.postToMain(
                                    () -> {
                                        ValmerixDialog betSizeDialog = new ValmerixDialog(controller.activity);
                                        betSizeDialog.setTitle(controller.activity.getString(R.string.chooseBetSize));
                                        betSizeDialog.setMessage(
                                                controller.activity.getString(R.string.chooseBetSizeHint));

                                        betSizeDialog.addNeutralButton(
                                                "50",
                                                view -> {
                                                    createBattle(50, user.getUserId());
                                                    // Closes the profile dialog right after createBattle
                                                    // is called.
                                                    controller.dialog.dismiss();
                                                });
                                        betSizeDialog.addNeutralButton(
                                                "100",
                                                view -> {
                                                    createBattle(100, user.getUserId());
                                                    controller.dialog.dismiss();
                                                });
                                        betSizeDialog.addNeutralButton(
                                                "1000",
                                                new InviteClickListener(this, user));
                                        betSizeDialog.show();
                                    });
                        }
                    },
                    this.controller.activity.getString(R.string.invite),
                    true);
        }
    }
}
