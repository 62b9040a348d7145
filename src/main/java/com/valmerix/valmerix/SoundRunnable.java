package com.valmerix.valmerix;

import android.media.MediaPlayer;

import de.rensalio.android.framework.util.log.XLog;

/**
 * Runnable to play a sound resource.
 */
final class SoundRunnable implements Runnable {
    final ValmerixActivity activity;
    final int soundRes;
    SoundRunnable(ValmerixActivity activity, int soundRes) {
        this.activity = activity;
        this.soundRes = soundRes;
    }

    @Override
    public final void run() {
        try {
            // MediaPlayer.create returns null when the resource cannot be prepared; the resulting
            // exception is logged. The player is released once its sound has played.
            MediaPlayer player = MediaPlayer.create(activity, soundRes);
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        } catch (Exception e) {
            XLog.logException(e);
        }
    }

}
