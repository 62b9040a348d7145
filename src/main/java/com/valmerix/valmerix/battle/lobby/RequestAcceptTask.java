/*
 * Runnable that defers BattleRequestsFragment.acceptRequest for one captured request until it is
 * run. It holds no fragment reference.
 */
package com.valmerix.valmerix.battle.lobby;

import com.valmerix.valmerix.model.BattleRequest;

final class RequestAcceptTask implements Runnable {
    private final BattleRequest request;

    private RequestAcceptTask(BattleRequest request) {
        this.request = request;
    }

    public static Runnable create(BattleRequest request) {
        return new RequestAcceptTask(request);
    }

    @Override
    public final void run() {
        BattleRequestsFragment.acceptRequest(request);
    }
}
