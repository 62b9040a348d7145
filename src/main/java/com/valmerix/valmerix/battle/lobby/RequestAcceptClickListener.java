/*
 * Click listener that forwards to BattleRequestsFragment.onAcceptClicked with the request captured
 * at creation. A separate instance is made for each request, so each clicked view acts on its own
 * request.
 */
package com.valmerix.valmerix.battle.lobby;

import android.view.View;

import com.valmerix.valmerix.model.BattleRequest;

final class RequestAcceptClickListener implements View.OnClickListener {
    private final BattleRequestsFragment requestPresenter;
    private final BattleRequest request;

    private RequestAcceptClickListener(BattleRequestsFragment requestPresenter,
            BattleRequest request) {
        this.requestPresenter = requestPresenter;
        this.request = request;
    }

    /**
     * The factory returns the plain View.OnClickListener type, so callers only attach it to a
     * view.
     */
    public static View.OnClickListener create(BattleRequestsFragment presenter,
            BattleRequest request) {
        return new RequestAcceptClickListener(presenter, request);
    }

    @Override
    public final void onClick(View view) {
        requestPresenter.onAcceptClicked(request);
    }
}
