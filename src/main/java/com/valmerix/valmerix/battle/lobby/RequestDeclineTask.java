/*
 * Runnable that defers BattleRequestsFragment.declineRequest for one captured request until it is
 * run. It holds no fragment reference.
 */
package com.valmerix.valmerix.battle.lobby;

import com.valmerix.valmerix.model.BattleRequest;

final class RequestDeclineTask implements Runnable {
    private final BattleRequest request;

    private RequestDeclineTask(BattleRequest request) {
        this.request = request;
    }

    public static Runnable create(BattleRequest request) {
        return new RequestDeclineTask(request);
    }

    @Override
    public final void run() {
        BattleRequestsFragment.declineRequest(request);
    }
}
