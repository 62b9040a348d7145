/*
 * Runnable that asks the repository singleton for its settings and does nothing with any result,
 * so it is useful only for that call's side effects.
 */
package com.valmerix.valmerix.battle.lobby;

import com.valmerix.valmerix.ValmerixRepository;

/**
 * Running it only calls the repository's getSettings. It holds no state, so one shared instance
 * serves all callers.
 */
final class LoadSettingsRunnable
    implements Runnable
{
    //region Constants
    private static final LoadSettingsRunnable INSTANCE = new LoadSettingsRunnable();
    //endregion
    
    //region Factory methods
    public static Runnable getInstance() {
        return INSTANCE;
    }
    
    private LoadSettingsRunnable() {
    }
    //endregion
    
    //region Implementation of Runnable
    @Override
    public final void run() {
        // The repository is looked up on every run rather than kept in a field, so the runnable
        // holds no reference to it.
        ValmerixRepository.getInstance().getSettings();
    }
    //endregion
}
