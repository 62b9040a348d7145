/*
 * Runnable bound to one BattleInviteFragment; running it calls that fragment's sendBattleInvites
 * on whatever thread runs the runnable.
 */
package com.valmerix.valmerix.battle.lobby;

/**
 * Runnable wrapper that sends the given invite list's battle invites when run.
 */
final class SendInvitesRunnable implements Runnable
{
    private final BattleInviteFragment listFragment;

    private SendInvitesRunnable(final BattleInviteFragment listFragment) {
        this.listFragment = listFragment;
    }

    /**
     * The constructor is private, so create is the only way to build one, and each call returns a
     * new instance.
     */
    public static Runnable create(final BattleInviteFragment listFragment) {
        return new SendInvitesRunnable(listFragment);
    }

    @Override
    public void run() {
        this.listFragment.sendBattleInvites();
    }
}
