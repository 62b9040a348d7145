package com.valmerix.valmerix.battle.lobby;

/**
 * Runnable wrapper that sends the given invite list's battle invites when run.
 */
final class ListRefreshRunnable implements Runnable
{
    private final BattleInviteFragment listFragment;

    private ListRefreshRunnable(final BattleInviteFragment listFragment) {
        this.listFragment = listFragment;
    }

    public static Runnable create(final BattleInviteFragment listFragment) {
        return new ListRefreshRunnable(listFragment);
    }

    @Override
    public void run() {
        this.listFragment.sendBattleInvites();
    }
}
