/*
 * Click listener that forwards to BattleRequestsFragment.onDeclineClicked with the request
 * captured at creation. A separate instance is made for each request, so each clicked view
 * declines its own request.
 */
package com.valmerix.valmerix.battle.lobby;

import android.view.View;

import com.valmerix.valmerix.model.BattleRequest;

final class RequestDeclineClickListener implements View.OnClickListener {
    private final BattleRequestsFragment requestPresenter;
    private final BattleRequest request;

    private RequestDeclineClickListener(BattleRequestsFragment requestPresenter,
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
        return new RequestDeclineClickListener(presenter, request);
    }

    @Override
    public final void onClick(View view) {
        requestPresenter.onDeclineClicked(request);
    }
}
