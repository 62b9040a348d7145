/*
 * Base for game result screens. The constructor inflates a shared layout with an underlined
 * Continue row; subclasses fill container and decide in onContinue what a Continue tap does. After
 * register subscribes the widget to the default EventBus, each posted GameData updates the
 * proposal counter, but only if a subclass has set proposalCountView.
 */
package com.valmerix.valmerix.battle;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.model.GameData;
import com.valmerix.valmerix.ui.font.AvenirFonts;

import de.greenrobot.event.EventBus;
import de.rensalio.android.framework.util.log.XLog;

public abstract class GameResultWidget {

    public final Context context;
    public final LayoutInflater inflater;
    public final View rootView;
    public FrameLayout container;
    /**
     * Optional; it stays null until a subclass assigns it, and onEvent skips the update while it
     * is null.
     */
    public FlipNumberView proposalCountView = null;

    public GameResultWidget(Context context) {
        super();
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rootView = inflater.inflate(R.layout.widget_game_result, null);
        this.container = (FrameLayout) rootView.findViewById(R.id.widget_game_result_container_framelayout);

        LinearLayout continueLayout = (LinearLayout) rootView.findViewById(R.id.widget_game_result_continue_linearlayout);
        TextView continueText = (TextView) rootView.findViewById(R.id.widget_game_result_continue_textview);
        continueText.setTypeface(AvenirFonts.getDemiBold());
        continueText.setPaintFlags(continueText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        continueLayout.setOnClickListener(ContinueClickListener.create(this, continueLayout));
    }

    public abstract void onContinue();

    /**
     * Ping-pong slide measured in parent widths, e.g. fromX 0 and toX 1 moves the view one full
     * parent width and back. Each direction takes 450 ms, it repeats forever, and it starts after
     * a 1500 ms delay.
     */
    public static Animation createSlideAnimation(int fromX, int toX) {
        Animation goRight = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, fromX, TranslateAnimation.RELATIVE_TO_PARENT, toX, TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f);
        goRight.setDuration(450);
        goRight.setInterpolator(new AccelerateDecelerateInterpolator());
        goRight.setRepeatMode(Animation.REVERSE);
        goRight.setRepeatCount(Animation.INFINITE);
        goRight.setStartOffset(1500);
        return goRight;
    }

    public final void register() {
        try {
            // A failed registration is logged rather than thrown, so the screen still works
            // without live count updates.
            EventBus.getDefault().register(this);
        } catch (Throwable e) {
            XLog.logException(e);
        }
    }

    /**
     * Called by EventBus for each posted GameData once register has run.
     */
    public void onEvent(GameData gameData) {
        try {
            if (gameData != null && this.proposalCountView != null) {
                proposalCountView.setNumber(gameData.getProposalCount());
            }
        } catch (Throwable e) {
            XLog.logException(e);
        }
    }

}
