package com.valmerix.valmerix.battle.lobby;

import android.view.View;

import com.valmerix.valmerix.battle.ValmerixDialog;

/**
 * Binds the lobby and its open dialog so a click on the dialog action reaches onDialogAction with
 * both.
 */
final class DialogActionClickListener implements View.OnClickListener {
    private final BattleRequestsFragment lobby;
    private final ValmerixDialog dialog;

    private DialogActionClickListener(BattleRequestsFragment lobby, ValmerixDialog dialog) {
        this.lobby = lobby;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(BattleRequestsFragment lobby, ValmerixDialog dialog) {
        return new DialogActionClickListener(lobby, dialog);
    }

    @Override
    public final void onClick(View view) {
        lobby.onDialogAction(dialog);
    }
}
