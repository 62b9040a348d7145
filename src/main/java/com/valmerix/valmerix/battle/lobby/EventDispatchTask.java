package com.valmerix.valmerix.battle.lobby;

import com.valmerix.valmerix.event.BattleDataEvent;

/**
 * Runnable that holds a fragment and a battle event so BattleRequestsFragment.applyBattleData can
 * run later, for example when posted.
 */
final class EventDispatchTask implements Runnable {
    private final BattleRequestsFragment fragment;
    private final BattleDataEvent event;

    private EventDispatchTask(BattleRequestsFragment fragment, BattleDataEvent event) {
        this.fragment = fragment;
        this.event = event;
    }

    public static Runnable create(BattleRequestsFragment fragment, BattleDataEvent event) {
        return new EventDispatchTask(fragment, event);
    }

    @Override
    public final void run() {
        fragment.applyBattleData(event);
    }
}
