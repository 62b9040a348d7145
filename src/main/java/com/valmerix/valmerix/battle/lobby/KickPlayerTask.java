/*
 * Runnable handed to the profile screen as its kick action. When run, it shows a progress display
 * with the kickingPlayer message. The work inside it sends a kick request for the participant's
 * user id using the repository's credentials. A failure is logged and passed to the repository's
 * error handling. A battle data refresh is started in both cases, so the lobby seats redraw from
 * the server's current list.
 */
package com.valmerix.valmerix.battle.lobby;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.RefreshBattleDataTask;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.api.SBApi;
import com.valmerix.valmerix.model.BattleData;

import de.rensalio.android.framework.http.HttpClient;
import de.rensalio.android.framework.async.TaskExecutor;
import de.rensalio.android.framework.util.log.XLog;

final class KickPlayerTask implements Runnable {
    final BattleLobbyFragment fragment;
    final BattleData.Participant participant;

    KickPlayerTask(BattleLobbyFragment fragment, BattleData.Participant participant) {
        this.fragment = fragment;
        this.participant = participant;
    }

    @Override
    public final void run() {
        ((ValmerixActivity) fragment.getActivity()).runWithProgress(new Runnable() {
            @Override
            public final void run() {
                final ValmerixRepository repository = ValmerixRepository.getInstance();
                // The id is read from the participant captured at creation, so a later lobby
                // update does not change who is kicked.
                final int userId = participant.getUserId();

                try {
                    HttpClient.execute(
                            SBApi.valmerixApi.kickUserFromBattle(repository.getCredentials(), userId));
                } catch (Exception throwable) {
                    XLog.logException(throwable);
                    repository.handleError(throwable);
                }

                // Runs after success or failure, so a failed kick still redraws the seats from
                // fresh data.
                TaskExecutor.executeAsync(RefreshBattleDataTask.create(ValmerixRepository.getInstance()));
            }
        }, this.fragment.getString(R.string.kickingPlayer), true);
    }
}
