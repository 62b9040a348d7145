/*
 * Bundles one battle's data with a list of battle requests into a single event, stamped with its
 * creation time by AbstractEvent.
 */
package com.valmerix.valmerix.event;

import com.valmerix.valmerix.model.BattleData;
import com.valmerix.valmerix.model.BattleRequest;

import java.util.List;

public class BattleDataEvent extends AbstractEvent {
    private final BattleData battleData;
    private final List<BattleRequest> battleRequests;

    /**
     * Stores both references as passed, without copying the list.
     */
    public BattleDataEvent(BattleData battleData, List<BattleRequest> battleRequests) {
        this.battleData = battleData;
        this.battleRequests = battleRequests;
    }

    public BattleData getBattleData() {
        return battleData;
    }

    public List<BattleRequest> getBattleRequests() {
        return battleRequests;
    }
}
