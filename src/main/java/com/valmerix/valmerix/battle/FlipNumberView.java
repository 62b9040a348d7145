/*
 * Shows a non-negative integer as a row of split-flap cards, one per decimal digit, each built
 * from a fixed top half, a fixed bottom half and a third half-card that animates over them.
 * setNumber resizes the row to the digit count, colours the cards alternately and gives each card
 * its target digit. The card then posts FlipTask runs to one shared Handler; each run flips one
 * step up or down, and the finished animation re-posts the same task until the shown value equals
 * the target. The four drawable arrays, indexed by digit 0 to 9, are loaded once and shared by
 * every card.
 */
package com.valmerix.valmerix.battle;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valmerix.valmerix.R;
import de.rensalio.android.framework.util.DimensionUtils;

import java.util.ArrayList;

public final class FlipNumberView {
    /**
     * Cards are ordered from the ones place upward: index 0 is the rightmost view and the last
     * index the leftmost. This matches setNumber, which adds views at layout position 0 and reads
     * digits from the end.
     */
    private ArrayList<FlipDigit> digits = new ArrayList<FlipDigit>();

    /**
     * Each array is indexed by digit value, so entry 7 is the half for digit 7. A card's value and
     * target stay within 0 to 9, which keeps every lookup in range.
     */
    private final Drawable[] topBlueDrawables;
    private final Drawable[] bottomBlueDrawables;

    private final Drawable[] topGreenDrawables;
    private final Drawable[] bottomGreenDrawables;

    public final LinearLayout layout;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * this view. Every FlipTask and every re-posted step runs there.
     */
    final Handler handler = new Handler();

    Context context;

    public FlipNumberView(Context context) {
        this.context = context;

        Resources res = context.getResources();

        topBlueDrawables = new Drawable[] {
                res.getDrawable(R.drawable.nf_0_top_blue),
                res.getDrawable(R.drawable.nf_1_top_blue),
                res.getDrawable(R.drawable.nf_2_top_blue),
                res.getDrawable(R.drawable.nf_3_top_blue),
                res.getDrawable(R.drawable.nf_4_top_blue),
                res.getDrawable(R.drawable.nf_5_top_blue),
                res.getDrawable(R.drawable.nf_6_top_blue),
                res.getDrawable(R.drawable.nf_7_top_blue),
                res.getDrawable(R.drawable.nf_8_top_blue),
                res.getDrawable(R.drawable.nf_9_top_blue)
        };

        bottomBlueDrawables = new Drawable[] {
                res.getDrawable(R.drawable.nf_0_bottom_blue),
                res.getDrawable(R.drawable.nf_1_bottom_blue),
                res.getDrawable(R.drawable.nf_2_bottom_blue),
                res.getDrawable(R.drawable.nf_3_bottom_blue),
                res.getDrawable(R.drawable.nf_4_bottom_blue),
                res.getDrawable(R.drawable.nf_5_bottom_blue),
                res.getDrawable(R.drawable.nf_6_bottom_blue),
                res.getDrawable(R.drawable.nf_7_bottom_blue),
                res.getDrawable(R.drawable.nf_8_bottom_blue),
                res.getDrawable(R.drawable.nf_9_bottom_blue)
        };

        topGreenDrawables = new Drawable[] {
                res.getDrawable(R.drawable.nf_0_top_green),
                res.getDrawable(R.drawable.nf_1_top_green),
                res.getDrawable(R.drawable.nf_2_top_green),
                res.getDrawable(R.drawable.nf_3_top_green),
                res.getDrawable(R.drawable.nf_4_top_green),
                res.getDrawable(R.drawable.nf_5_top_green),
                res.getDrawable(R.drawable.nf_6_top_green),
                res.getDrawable(R.drawable.nf_7_top_green),
                res.getDrawable(R.drawable.nf_8_top_green),
                res.getDrawable(R.drawable.nf_9_top_green)
        };

        bottomGreenDrawables = new Drawable[] {
                res.getDrawable(R.drawable.nf_0_bottom_green),
                res.getDrawable(R.drawable.nf_1_bottom_green),
                res.getDrawable(R.drawable.nf_2_bottom_green),
                res.getDrawable(R.drawable.nf_3_bottom_green),
                res.getDrawable(R.drawable.nf_4_bottom_green),
                res.getDrawable(R.drawable.nf_5_bottom_green),
                res.getDrawable(R.drawable.nf_6_bottom_green),
                res.getDrawable(R.drawable.nf_7_bottom_green),
                res.getDrawable(R.drawable.nf_8_bottom_green),
                res.getDrawable(R.drawable.nf_9_bottom_green)
        };

        layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Precondition: num is non-negative. A minus sign from Integer.toString would reach
     * Integer.valueOf and throw NumberFormatException. Cards keep their current value and flip
     * step by step toward the new digit.
     */
    public synchronized final void setNumber(int num) {
        char[] digits = Integer.toString(num).toCharArray();

        // Growing adds cards at the high end of the list and the left of the layout. Shrinking
        // removes list index 0, the rightmost card, so each surviving card moves to the next lower
        // place and flips from its old value to its new digit.
        if (digits.length > this.digits.size()) {
            while (digits.length != this.digits.size()) {
                FlipDigit digit = new FlipDigit();
                this.digits.add(digit);
                this.layout.addView(digit.container, 0);
            }
        } else {
            // Example: going from 1234 to 56 drops the cards showing 4 and 3. The card showing 2
            // becomes the ones card and flips to 6, and the card showing 1 becomes the tens card
            // and flips to 5.
            while (digits.length != this.digits.size()) {
                FlipDigit digit = this.digits.get(0);
                this.digits.remove(0);
                this.layout.removeView(digit.container);
            }
        }

        for (int i = 0 ; i < digits.length ; i++) {
            char c = digits[i];

            int d = Integer.valueOf(Character.toString(c));

            // Character i counts from the left while the list counts from the right, so i maps to
            // index length - 1 - i. For "305", '3' goes to index 2 and '5' to index 0.
            FlipDigit flipDigit = this.digits.get(digits.length - 1 - i);
            // Colour alternates from the leftmost digit: even positions are blue and odd ones
            // green, so "305" is blue, green, blue. Because a card's position i depends on the
            // digit count, its colour can change when the count changes.
            if ((i & 1) == 0) {
                flipDigit.green = false;
            } else {
                flipDigit.green = true;
            }
            flipDigit.setTarget(d);
        }
    }

    private final class FlipDigit {
        /**
         * Advanced by FlipTask before each step's animation plays, so midway through a flip from 3
         * to 4 this already reads 4.
         */
        int value = 0;
        int target = 0;

        FrameLayout container = new FrameLayout(context);

        ImageView topHalf = new ImageView(context);
        ImageView bottomHalf = new ImageView(context);
        /**
         * The animated half. It is added last so it draws above the fixed halves, and it shows the
         * outgoing half first and the incoming half second.
         */
        ImageView flipHalf = new ImageView(context);

        final Object lock = new Object();

        /**
         * The chain setTarget last started for a changed target; marking it cancelled stops it at
         * its next run. It is not cleared when a chain ends, so cancelling a finished task has no
         * effect.
         */
        FlipTask pendingFlip = null;

        /**
         * Set by setNumber and read again at every drawing step, including inside animation
         * listeners, so a colour change shows at the next draw.
         */
        boolean green = false;

        /**
         * Lays out a 36dp by 47dp face inside 4dp of padding, split into top and bottom halves.
         * The halves use integer division, so an odd pixel height loses one pixel.
         */
        FlipDigit() {
            this.container.setPadding(
                    DimensionUtils.dpToPx(4, context),
                    DimensionUtils.dpToPx(4, context),
                    DimensionUtils.dpToPx(4, context),
                    DimensionUtils.dpToPx(4, context));

            FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(
                    DimensionUtils.dpToPx(36, context), DimensionUtils.dpToPx(47, context) / 2);
            // A bottom margin of half the face height keeps the top half in the upper part. The
            // bottom half's matching top margin pushes it into the lower part.
            topParams.setMargins(0, 0, 0, DimensionUtils.dpToPx(47, context) / 2);
            this.topHalf.setLayoutParams(topParams);
            this.container.addView(this.topHalf);

            FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(
                    DimensionUtils.dpToPx(36, context), DimensionUtils.dpToPx(47, context) / 2);
            bottomParams.setMargins(0, DimensionUtils.dpToPx(47, context) / 2, 0, 0);
            this.bottomHalf.setLayoutParams(bottomParams);
            this.container.addView(this.bottomHalf);

            FrameLayout.LayoutParams flipParams = new FrameLayout.LayoutParams(
                    DimensionUtils.dpToPx(36, context), DimensionUtils.dpToPx(47, context) / 2);
            flipParams.setMargins(0, 0, 0, DimensionUtils.dpToPx(47, context) / 2);
            this.flipHalf.setLayoutParams(flipParams);
            this.container.addView(this.flipHalf);

            // green is still false while the constructor runs, so a new card always starts as a
            // blue 0. The first task posted by setTarget redraws it in its assigned colour.
            this.topHalf.setImageDrawable(this.green ? topGreenDrawables[0] : topBlueDrawables[0]);
            this.bottomHalf.setImageDrawable(this.green ? bottomGreenDrawables[0] : bottomBlueDrawables[0]);

            this.topHalf.setAdjustViewBounds(false);
            this.topHalf.setScaleType(ImageView.ScaleType.FIT_CENTER);

            this.bottomHalf.setAdjustViewBounds(false);
            this.bottomHalf.setScaleType(ImageView.ScaleType.FIT_CENTER);

            this.flipHalf.setAdjustViewBounds(false);
            this.flipHalf.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        /**
         * A changed target cancels the running chain, if any, and starts a fresh one from the
         * current value. A card that is mid-count therefore turns toward the new digit without
         * resetting.
         */
        final synchronized void setTarget(int target) {
            this.target = target;

            // Equal value and target cancels nothing and posts a task that only redraws the
            // halves, so a card whose colour changed shows it.
            if (this.value != this.target) {
                if (this.pendingFlip != null) {
                    this.pendingFlip.cancelled = true;
                }

                this.pendingFlip = new FlipTask();

                handler.post(this.pendingFlip);
            } else {
                handler.post(new FlipTask());
            }
        }


        /**
         * Animates one upward step to number. The top half already shows number underneath while
         * flipHalf, holding the old top, folds down onto the middle line. flipHalf then shows
         * number's bottom and unfolds downward over the bottom half. At the end both fixed halves
         * show number and runnable is posted, which continues a FlipTask chain.
         */
        final synchronized void flipUp(final int number, final Runnable runnable) {
            flipHalf.clearAnimation();

            topHalf.setImageDrawable(this.green ? topGreenDrawables[number] : topBlueDrawables[number]);

            AnimationSet flipTopAnimationSet = new AnimationSet(true);
            flipTopAnimationSet.setInterpolator(new AccelerateInterpolator());
            // Scales Y from 1 to 0 around the view's bottom edge (pivot 1.0 of its own height), so
            // the card shrinks toward the fold line.
            ScaleAnimation flipScale = new ScaleAnimation(1, 1, 1, 0, Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, 1.0f);
            flipScale.setDuration(60);
            TranslateAnimation flipTranslate = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f);
            flipTranslate.setDuration(60);
            flipTopAnimationSet.addAnimation(flipScale);
            flipTopAnimationSet.addAnimation(flipTranslate);

            final AnimationSet flipBottomAnimationSet = new AnimationSet(true);
            flipBottomAnimationSet.setInterpolator(new DecelerateInterpolator());
            flipScale = new ScaleAnimation(1, 1, 0, 1, Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, 0f);
            flipScale.setDuration(60);
            // Moves the flip half down by its own height for the whole phase. Its layout position
            // is the top half, so this places it over the bottom half.
            flipTranslate = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 1f);
            flipTranslate.setDuration(60);
            flipBottomAnimationSet.addAnimation(flipScale);
            flipBottomAnimationSet.addAnimation(flipTranslate);

            flipTopAnimationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Made visible at start because the end of the second phase hides it with
                    // GONE.
                    flipHalf.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) { }

                @Override
                public void onAnimationEnd(Animation animation) {
                    flipHalf.setImageDrawable(green ? bottomGreenDrawables[number] : bottomBlueDrawables[number]);
                    flipHalf.startAnimation(flipBottomAnimationSet);
                }
            });

            flipBottomAnimationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) { }

                @Override
                public void onAnimationRepeat(Animation animation) { }

                @Override
                public void onAnimationEnd(Animation animation) {
                    flipHalf.setVisibility(View.GONE);

                    // Uses the colour current when the animation ends, which matters if setNumber
                    // changed it during the flip.
                    topHalf.setImageDrawable(green ? topGreenDrawables[number] : topBlueDrawables[number]);
                    bottomHalf.setImageDrawable(green ? bottomGreenDrawables[number] : bottomBlueDrawables[number]);

                    // The runnable is posted rather than called, so the next step starts after
                    // this listener returns. With two 60ms phases, each step takes about 120ms.
                    if (runnable != null) {
                        handler.post(runnable);
                    }
                }
            });

            flipHalf.startAnimation(flipTopAnimationSet);
        }

        /**
         * Mirror of flipUp for a downward step. The bottom half shows number at once while
         * flipHalf, holding the old bottom and shifted down, folds up onto the middle line. It
         * then shows number's top and unfolds upward over the top half.
         */
        final synchronized void flipDown(final int number, final Runnable runnable) {
            flipHalf.clearAnimation();

            bottomHalf.setImageDrawable(this.green ? bottomGreenDrawables[number] : bottomBlueDrawables[number]);

            AnimationSet flipTopAnimationSet = new AnimationSet(true);
            flipTopAnimationSet.setInterpolator(new AccelerateInterpolator());
            // Scales Y from 1 to 0 around the top edge while translated over the bottom half, so
            // the card collapses toward the fold.
            ScaleAnimation flipScale = new ScaleAnimation(1, 1, 1, 0, Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, 0);
            flipScale.setDuration(60);
            TranslateAnimation flipTranslate = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 1f);
            flipTranslate.setDuration(60);
            flipTopAnimationSet.addAnimation(flipScale);
            flipTopAnimationSet.addAnimation(flipTranslate);

            final AnimationSet flipBottomAnimationSet = new AnimationSet(true);
            flipBottomAnimationSet.setInterpolator(new DecelerateInterpolator());
            // Scales Y from 0 to 1 around the bottom edge with no translation, so the card grows
            // upward from the fold over the top half.
            flipScale = new ScaleAnimation(1, 1, 0, 1, Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, 1f);
            flipScale.setDuration(60);
            flipTranslate = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f);
            flipTranslate.setDuration(60);
            flipBottomAnimationSet.addAnimation(flipScale);
            flipBottomAnimationSet.addAnimation(flipTranslate);

            flipTopAnimationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    flipHalf.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) { }

                @Override
                public void onAnimationEnd(Animation animation) {
                    flipHalf.setImageDrawable(green ? topGreenDrawables[number] : topBlueDrawables[number]);
                    flipHalf.startAnimation(flipBottomAnimationSet);
                }
            });

            flipBottomAnimationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) { }

                @Override
                public void onAnimationRepeat(Animation animation) { }

                @Override
                public void onAnimationEnd(Animation animation) {
                    flipHalf.setVisibility(View.GONE);

                    topHalf.setImageDrawable(green ? topGreenDrawables[number] : topBlueDrawables[number]);
                    bottomHalf.setImageDrawable(green ? bottomGreenDrawables[number] : bottomBlueDrawables[number]);

                    if (runnable != null) {
                        handler.post(runnable);
                    }
                }
            });

            flipHalf.startAnimation(flipTopAnimationSet);
        }

        // Moves the digit one step toward the target; the flip re-posts this task until the target is reached.
        private final class FlipTask implements Runnable {
            /**
             * Set by setTarget when a newer chain replaces this one. It is checked at the start of
             * run and again just before a flip starts.
             */
            boolean cancelled = false;

            @Override
            public void run() {
                if (this.cancelled) {
                    return ;
                }

                synchronized (lock) {
                    // The chain ends here, so counting 3 -> 7 takes four flips, about 480ms. The
                    // halves are redrawn in the card's current colour.
                    if (target == value) {
                        topHalf.setImageDrawable(green ? topGreenDrawables[value] : topBlueDrawables[value]);
                        bottomHalf.setImageDrawable(green ? bottomGreenDrawables[value] : bottomBlueDrawables[value]);
                        return ;
                    }

                    flipHalf.clearAnimation();

                    if (target > value) {
                        // flipHalf starts as the outgoing top half, lying over the top half that
                        // flipUp then switches to the new digit.
                        flipHalf.setImageDrawable(green ? topGreenDrawables[value] : topBlueDrawables[value]);

                        // Stepped before the animation, so value names the digit being flipped to.
                        // Going from 3 to 7 steps through 4, 5, 6 and 7 over four runs.
                        value++;

                        if (!this.cancelled) {
                            flipUp(value, this);
                        }
                    } else {
                        flipHalf.setImageDrawable(green ? bottomGreenDrawables[value] : bottomBlueDrawables[value]);

                        // Example: from 5 to target 2, three runs step through 4, 3 and 2, and the
                        // next run finds value and target equal and stops.
                        value--;

                        if (!this.cancelled) {
                            flipDown(value, this);
                        }
                    }
                }
            }
        }
    }
}
