/*
 * Plays the bundled raw "intro" video and gates the continue button on the video being counted as
 * watched. Watched becomes true either 49000 ms after the view is created or when playback
 * completes. Each resume posts a start 3000 ms later and seeks back to the position saved at
 * pause. Continue, once watched, stores "didWatchIntroVideo" and starts login; before that, it
 * shows an error dialog that restarts the video only if it was playing. Back returns to the
 * channel or help screen depending on the launch arguments.
 */
package com.valmerix.valmerix.fragments;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.VideoView;

import com.valmerix.valmerix.BackPressHandler;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.battle.lobby.ChannelFragment;

import de.rensalio.android.framework.Framework;
import de.rensalio.android.framework.util.log.XLog;

public class IntroVideoFragment extends Fragment implements BackPressHandler {
    VideoView           videoView;
    Button              replayButton;
    private Button      continueButton;

    /**
     * Playback position in milliseconds saved at pause; 0 when the video was not playing then.
     */
    private int         savedPosition;
    /**
     * Created with the no-argument constructor, so its tasks run on the looper of the thread that
     * constructs the fragment.
     */
    private Handler     handler = new Handler();
    /**
     * Set by the 49 s timer or by completion; never reset to false, and continue checks it.
     */
    boolean             watched = false;




    /**
     * Start failures are logged rather than thrown, since this runs later from the handler.
     */
    Runnable            startVideoTask = new Runnable() {
        @Override
        public void run() {
            try {
                videoView.start();
            } catch (Throwable t) {
                XLog.logException(t);
            }
        }
    };


    Runnable            markWatchedTask = MarkWatchedRunnable.create(this);




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_intro_video, container, false);

        videoView = (VideoView) v.findViewById(R.id.fragment_intro_video_videoview);
        replayButton = (Button) v.findViewById(R.id.fragment_intro_video_replay_button);
        continueButton = (Button) v.findViewById(R.id.fragment_intro_video_continue_button);

        return v;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



        // Posted once per view creation and not removed in onPause, so the 49000 ms count runs
        // from view creation even while paused.
        handler.postDelayed(markWatchedTask, 49000);
        replayButton.setVisibility(View.INVISIBLE);

        // Continue is hidden when the video was opened from the channel or help screen, where back
        // navigates instead.
        if (isStartedFromChannel() || isStartedFromHelp()) {
            continueButton.setVisibility(View.GONE);
        } else {
            continueButton.setVisibility(View.VISIBLE);
        }



        replayButton.setOnClickListener(IntroReplayClickListener.create(this));
        continueButton.setOnClickListener(IntroContinueClickListener.create(this));
        videoView.setOnCompletionListener(MediaCompletionListener.create(this));


        // Builds an android.resource URI from the package name and raw/intro.
        videoView.setVideoURI(Uri.parse("android.resource://" + getActivity().getPackageName() + "/raw/intro"));
    }


    @Override
    public void onResume() {
        super.onResume();
        // Free sensor rotation while this screen is resumed; onPause restores sensor portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        ((ValmerixActivity) getActivity()).setBackgroundWithTransition(R.drawable.windowbackground_default);
        ((ValmerixActivity) getActivity()).setMenuTouchEnabled(false);

        // Seeks only if the video has not finished (replay hidden) and a position was saved:
        // paused at 12000 ms, it seeks to 12000 and restarts 3000 ms later.
        if (replayButton.getVisibility() != View.VISIBLE && savedPosition > 0) {
            videoView.seekTo(savedPosition);
        }

        // Playback starts 3000 ms after each resume instead of at once.
        handler.postDelayed(startVideoTask, 3000);
    }


    @Override
    public void onPause() {
        super.onPause();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // The start posted by onResume is dropped; the next resume posts it again.
        handler.removeCallbacks(startVideoTask);

        // Playback is stopped on pause; the position is kept only if it was playing, otherwise the
        // next resume does not seek.
        if (videoView.isPlaying()) {
            savedPosition = videoView.getCurrentPosition();
            videoView.stopPlayback();
        } else {
            savedPosition = 0;
        }
    }


    @Override
    public final boolean onBackPressed() {
        boolean handled;


        // Channel is checked before help, so if both flags are set, back goes to the channel; with
        // neither flag, false leaves the press to the caller.
        if(isStartedFromChannel()) {
            handled = true;
            ((ValmerixActivity) getActivity()).showFragment(ChannelFragment.class, getArguments(), R.anim.alpha_in, R.anim.slide_bottom_out);
        } else if(isStartedFromHelp()) {
            handled = true;
            ((ValmerixActivity) getActivity()).showFragment(HelpFragment.class, getArguments(), R.anim.alpha_in, R.anim.slide_bottom_out);
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * Missing arguments or an absent flag mean false.
     */
    private boolean isStartedFromHelp() {
        Bundle arguments = getArguments();

        return arguments != null && arguments.getBoolean("startedFromHelp", false);
    }




    private boolean isStartedFromChannel() {
        Bundle arguments = getArguments();

        return arguments != null && arguments.getBoolean("startedFromChannel", false);

    }


    static void markWatched(IntroVideoFragment fragment) {
        fragment.watched = true;
    }


    /**
     * Replay restarts from 0 immediately, without the 3000 ms delay used on resume.
     */
    static void replayVideo(IntroVideoFragment fragment) {
        fragment.replayButton.setVisibility(View.INVISIBLE);
        fragment.videoView.seekTo(0);
        fragment.videoView.start();
    }


    static void onContinueClicked(IntroVideoFragment fragment) {
        // commit writes the preference synchronously before login starts.
        if (fragment.watched) {
            Framework.getPreferences().edit().putBoolean("didWatchIntroVideo", true).commit();
            ((ValmerixActivity) fragment.getActivity()).performLogin(true);
        } else {
            // Remember whether the video was running so it can be resumed after the dialog
            boolean playing = fragment.videoView.isPlaying();
            ((ValmerixActivity) fragment.getActivity())
                    .showDialog(null, fragment.getString(R.string.help_video_not_watched_error), ResumeVideoRunnable.create(fragment, playing));
        }
    }


    /**
     * Completion counts as watched even before the 49 s timer and shows the replay button, which
     * also stops resume from seeking.
     */
    static void onVideoCompleted(IntroVideoFragment fragment) {
        fragment.replayButton.setVisibility(View.VISIBLE);
        fragment.watched = true;
    }


    /**
     * Restarts only if the video was playing when the dialog opened; a paused or finished video
     * stays as it was.
     */
    static void resumeVideoAfterDialog(IntroVideoFragment fragment, boolean wasPlaying) {
        if (wasPlaying) {
            try {
                fragment.videoView.start();
            } catch (Throwable t) {
                XLog.logException(t);
            }
        }
    }
}
