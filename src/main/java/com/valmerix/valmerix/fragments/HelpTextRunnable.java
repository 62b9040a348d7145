/*
 * Puts loaded help text on the rules screen. When the object reached through owner.owner is
 * active, it hides its progress bar and sets the text; otherwise it does nothing.
 */
package com.valmerix.valmerix.fragments;

import android.text.Spanned;
import android.view.View;

final class HelpTextRunnable implements Runnable {

    private final GameRulesLoadRunnable owner;
    private final Spanned helpText;

    HelpTextRunnable(GameRulesLoadRunnable owner, Spanned helpText) {
        this.owner = owner;
        this.helpText = helpText;
    }

    @Override
    public void run() {
        if (owner.owner.active) {
            owner.owner.progressBar.setVisibility(View.GONE);
            owner.owner.rulesView.setText(helpText);
        }
    }
}
