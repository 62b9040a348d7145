/*
 * Progress task that removes the relation with the shown user. On success, while the fragment is
 * resumed, it posts a ProfileUpdateRunnable with the flipped flag so the button offers declareFeud
 * again. Whether or not that succeeds, it then requests a profile reload.
 */
package com.valmerix.valmerix.fragments;

import com.valmerix.valmerix.ValmerixRepository;
import de.rensalio.android.framework.async.TaskExecutor;

final class SurrenderTask implements Runnable {

		final ProfileFragment profile;
		final int userId;
		final boolean inFeud;
		
		SurrenderTask(final ProfileFragment profile, final int userId, final boolean inFeud)
		{
			this.profile = profile;
			this.userId = userId;
			this.inFeud = inFeud;
		}		

        @Override
		public final void run() {

            if(ValmerixRepository.getInstance().removeUserRelation(userId)) {
                if (profile.isResumed()) {
                    TaskExecutor.postToMain(ProfileUpdateRunnable.create(profile, !inFeud,
                            userId));
                }
            }

            profile.reloadProfile();
		}
	}
