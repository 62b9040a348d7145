package com.valmerix.valmerix.battle.lobby;

/**
 * Single shared instance. Running it calls BattleLobbyFragment.sendLeaveBattle.
 */
final class EmptyRunnable implements Runnable {

    private static final EmptyRunnable instance = new EmptyRunnable();

    private EmptyRunnable() {
    }

    public static Runnable getInstance() {
        return instance;
    }

    @Override
    public final void run() {
        BattleLobbyFragment.sendLeaveBattle();
    }
}
