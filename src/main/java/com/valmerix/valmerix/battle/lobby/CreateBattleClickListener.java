/*
 * Click listener holding one BattleInviteFragment that calls its showCreateBattleProgress whenever
 * the view it is attached to is clicked.
 */
package com.valmerix.valmerix.battle.lobby;

import android.view.View;

/**
 * Forwards every click to the target fragment's showCreateBattleProgress. Instances come only
 * from create, because the constructor is private.
 */
final class CreateBattleClickListener
    implements View.OnClickListener
{
    //region Factory methods
    private CreateBattleClickListener(BattleInviteFragment target) {
        // The target is stored once and never replaced, so one listener serves only the fragment
        // it was created for.
        this.target = target;
    }

    public static View.OnClickListener create(BattleInviteFragment target) {
        return new CreateBattleClickListener(target);
    }
    //endregion
    
    //region Fields
    private final BattleInviteFragment target;
    //endregion
    
    //region Implementation of View.OnClickListener
    @Override
    public final void onClick(final View view) {
        target.showCreateBattleProgress();
    }
    //endregion
}
