/*
 * One shared, stateless instance that calls ChannelFragment.resetRepository each time it runs.
 */
package com.valmerix.valmerix.battle.lobby;

final class ResetRunnable implements Runnable {

	private static final ResetRunnable instance = new ResetRunnable();

	private ResetRunnable() {
	}

	public static Runnable getInstance() {
		return instance;
	}

	@Override
	public final void run() {
		ChannelFragment.resetRepository();
	}

}
