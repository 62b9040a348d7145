/*
 * Full-screen, non-cancelable busy overlay that shows a message and a bouncing frame animation.
 * show sets running, starts animationTask on a shared one-thread executor and fades the view in.
 * The task decodes frames off the main thread, posts each one to the main-thread handler and
 * reschedules itself until a dismiss or cancel clears running. The frame cache, asset manager and
 * image size are static, set up by the first overlay and shared by every later one.
 */
package com.valmerix.valmerix.battle;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ui.font.AvenirFonts;

import de.rensalio.android.framework.util.log.XLog;

import java.io.InputStream;
import java.util.Random;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ProgressOverlay {

    private static final Object lock = new Object();
    /**
     * Cache for frames 1 to 42 at index frame - 1, shared by every overlay and guarded by
     * synchronizing on the array itself.
     */
    private static final Bitmap[] bitmaps = new Bitmap[42];
    /**
     * Selects the asset folder progress_<bitmapDensity>; 68 holds until the first constructor
     * picks a value from the memory class.
     */
    private static int bitmapDensity = 68;
    private static AssetManager assets = null;

    private final Handler handler;
    private final View rootView;
    private ImageView imageView;
    private TextView messageView;
    private Dialog dialog;

    /**
     * One worker shared by every overlay, so the animation tasks of all overlays run one after
     * another.
     */
    private static final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1) {
        {
            setKeepAliveTime(2000, TimeUnit.MILLISECONDS);
        }
    };

    // + animate frames: Up to 42 frames bouncy
    private boolean running = false;
    /**
     * Each run advances frame from 0 to 83, showing frames 1 to 42 and then back down to 1. When
     * frame reaches 84 it resets to 0 and waits a random 0 to 1749 ms before the next cycle.
     */
    private final Runnable animationTask = new Runnable() {
        private Random random = new Random(System.currentTimeMillis());
        private int frame = -1;

        @Override
        public void run() {
            if (running) {
                if (++frame == 84) {
                    frame = 0;
                    executor.schedule(this, random.nextInt(1750), TimeUnit.MILLISECONDS);
                } else {
                    // Mirrors the second half of the cycle: frame 43 shows 41 and frame 83 shows
                    // 1, while frame 0 is clamped to 1 by loadFrame.
                    int curFrame = frame >= 42 ? 84 - frame : frame;
                    final Bitmap bitmap = loadFrame(curFrame);
                    if (bitmap != null) {
                        // Decoding stays on the executor thread; only setImageBitmap is posted,
                        // because views must be touched on the main thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                    executor.schedule(this, 2500, TimeUnit.MICROSECONDS);
                }
            }
        }
    };
    // - animate frames

    private static Bitmap loadFrame(int frame) {
        // Clamps into 1 to 42, e.g. 0 becomes 1 and 50 becomes 42, so the index frame - 1 stays
        // within 0 to 41.
        if (frame > 42) {
            frame = 42;
        } else if (frame <= 0) {
            frame = 1;
        }
        Bitmap bitmap;
        synchronized (bitmaps) {
            bitmap = bitmaps[frame - 1];
        }
        // A missing or recycled cached bitmap is decoded again from assets, e.g. frame 7 at
        // density 180 reads images/progress_180/progress__7_.png.
        if (bitmap == null || bitmap.isRecycled()) {
            InputStream inputStream = null;
            try {
                inputStream = assets.open("images/progress_" + bitmapDensity + "/progress__" + frame + "_.png");
                bitmap = BitmapFactory.decodeStream(inputStream);
                // Only a usable bitmap is cached; a failed decode returns null and the task skips
                // showing that frame.
                if (bitmap != null && !bitmap.isRecycled()) {
                    synchronized (bitmaps) {
                        bitmaps[frame - 1] = bitmap;
                    }
                }
            } catch (Exception e) {
                XLog.logException(e);
            } finally {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
        return bitmap;
    }

    public ProgressOverlay(Context context) {

        this.handler = new Handler(context.getMainLooper());
        synchronized (lock) {
            // Runs once per process; later overlays reuse the application-level AssetManager and
            // the density chosen here.
            if (assets == null) {
                assets = context.getApplicationContext().getAssets();
                ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                int memoryClass = activityManager.getMemoryClass();
                // A larger memory class picks larger frames, e.g. a memory class of 96 falls in
                // the over-64 band and selects 180.
                if (memoryClass > 128) {
                    bitmapDensity = 270;
                } else if (memoryClass > 64) {
                    bitmapDensity = 180;
                } else if (memoryClass > 32) {
                    bitmapDensity = 135;
                } else if (memoryClass > 24) {
                    bitmapDensity = 90;
                } else {
                    bitmapDensity = 68;
                }
                XLog.info("Bitmap Level set to " + bitmapDensity);
            }
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rootView = inflater.inflate(R.layout.progress_overlay, null);
        this.imageView = (ImageView) rootView.findViewById(R.id.progress_overlay_imageview);
        this.messageView = (TextView) rootView.findViewById(R.id.progress_overlay_textview);
        this.imageView.setAlpha(0.0f);
        this.messageView.setAlpha(0.0f);
        this.messageView.setTypeface(AvenirFonts.getMedium());
        this.dialog = new Dialog(context);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither touches outside nor the back key close the overlay; only dismiss does.
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setCancelable(false);
        // However the dialog closes, running is cleared so the pending animation task stops at its
        // next run instead of rescheduling.
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                synchronized (executor) {
                    running = false;
                }
            }
        });
        this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                synchronized (executor) {
                    running = false;
                }
            }
        });
        this.dialog.setContentView(rootView);
        // The window is transparent with no dim; the dark backdrop comes from the root view's own
        // background during fade-in.
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x0));
        this.dialog.getWindow().getAttributes().dimAmount = 0.0f;
        this.dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        this.dialog.getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
        this.dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
    }

    public final ProgressOverlay show(String message) {
        synchronized (executor) {
            running = true;
        }
        this.messageView.setText(message == null ? "" : message);
        executor.execute(animationTask);
        dialog.show();
        // Eight evenly spaced keyframes over 2000 ms keep the value at 0 for six of the seven
        // intervals, about 1714 ms, then raise it to 1 in the last 286 ms. An overlay dismissed
        // before that never becomes visible.
        ValueAnimator fadeIn = ValueAnimator.ofFloat(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f)
                .setDuration(2000L);
        fadeIn.addUpdateListener(animation -> {
                    try {
                        if (dialog.isShowing()) {
                            float value = (Float) animation.getAnimatedValue();
                            // At full value the backdrop is (int)(255 * 1 * 0.7) = 178 alpha, i.e.
                            // 70% black.
                            rootView.setBackgroundColor(Color.argb((int) (255 * value * 0.7f), 0, 0, 0));
                            imageView.setAlpha(value);
                            messageView.setAlpha(value);
                        } else {
                            animation.cancel();
                        }
                    } catch (Throwable e) {
                        XLog.logException(e);
                    }
                });
        fadeIn.start();
        return this;
    }

    public final ProgressOverlay dismiss() {
        try {
            dialog.dismiss();
        } catch (Throwable e) {
            XLog.logException(e);
        }
        return this;
    }

}//class
