package com.valmerix.valmerix.battle.lobby;

import com.valmerix.valmerix.event.BattleDataEvent;

/**
 * Runnable that holds a fragment and a battle event so BattleInviteFragment2.applyBattleData can
 * run later, for example when posted.
 */
final class EventDispatchTask implements Runnable {
    private final BattleInviteFragment2 fragment;
    private final BattleDataEvent event;

    private EventDispatchTask(BattleInviteFragment2 fragment, BattleDataEvent event) {
        this.fragment = fragment;
        this.event = event;
    }

    public static Runnable create(BattleInviteFragment2 fragment, BattleDataEvent event) {
        return new EventDispatchTask(fragment, event);
    }

    @Override
    public final void run() {
        fragment.applyBattleData(event);
    }
}
