/*
 * Runnable that calls the static BattleLobbyFragment.sendLeaveBattle, with no fragment or other
 * state passed along.
 */
package com.valmerix.valmerix.battle.lobby;

/**
 * Single shared instance. Running it calls BattleLobbyFragment.sendLeaveBattle.
 */
final class LeaveBattleRunnable implements Runnable {

    /**
     * Created once, when the class loads.
     */
    private static final LeaveBattleRunnable instance = new LeaveBattleRunnable();

    private LeaveBattleRunnable() {
    }

    public static Runnable getInstance() {
        return instance;
    }

    @Override
    public final void run() {
        BattleLobbyFragment.sendLeaveBattle();
    }
}
