package com.valmerix.valmerix.battle;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.widget.ProgressBar;

import com.valmerix.valmerix.R;
import de.rensalio.android.framework.util.log.XLog;

public abstract class CountdownBar {

    public CountDownTimer timer;

    public final ProgressBar progressBar;

    /**
     * The countdown has finished. This is only called in case
     * the progress bar was not stopped before it could reach
     * zero.
     */
    public abstract void onFinished();

    /**
     * Starts the countdown and emits value ticks.
     * @param countdown The bar countdown in milliseconds.
     */
    public final synchronized void start(int countdown) {
        // Cancelling the previous timer keeps a single timer driving the bar, and the old one can
        // no longer call onFinished.
        if (timer != null) {
            timer.cancel();
        }
        progressBar.setMax(countdown);
        progressBar.setProgress(countdown);
        // Progress is the remaining time in milliseconds and updates every 30 ms. A 5000 ms
        // countdown drains from 5000 to 0 over about 166 ticks.
        timer = new CountDownTimer(countdown, 30) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast cannot overflow: millisUntilFinished never exceeds the int countdown.
                progressBar.setProgress((int)millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // The last tick may stop above zero, so the bar is emptied explicitly. The timer is
                // cleared first, so a countdown that onFinished starts again stays stoppable.
                progressBar.setProgress(0);
                timer = null;
                CountdownBar.this.onFinished();
            }
        };
        timer.start();
    }

    /**
     * Stops the countdown if it's running, so that
     * {@link #onFinished} is not called.
     */
    public final synchronized void stop() {
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
            XLog.logException(e);
        }
    }

    public CountdownBar(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        progressBar = (ProgressBar) inflater.inflate(R.layout.widget_countdown_progress, null);
    }
}
