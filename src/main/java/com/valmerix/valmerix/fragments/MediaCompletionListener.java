package com.valmerix.valmerix.fragments;

import android.media.MediaPlayer;

/**
 * Runs when playback finishes and forwards to IntroVideoFragment.onVideoCompleted for the
 * owner, without the MediaPlayer argument.
 */
final class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    private final IntroVideoFragment owner;

    private MediaCompletionListener(IntroVideoFragment owner) {
        this.owner = owner;
    }

    public static MediaPlayer.OnCompletionListener create(IntroVideoFragment owner) {
        return new MediaCompletionListener(owner);
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        IntroVideoFragment.onVideoCompleted(owner);
    }
}
