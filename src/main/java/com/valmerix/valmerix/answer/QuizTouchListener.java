package com.valmerix.valmerix.answer;

import android.view.MotionEvent;
import android.view.View;

/**
 * A single shared, stateless listener. Like the touch block in GameFragment, it consumes every touch,
 * whatever the view or event.
 */
final class QuizTouchListener implements View.OnTouchListener {
    private static final QuizTouchListener INSTANCE = new QuizTouchListener();

    private QuizTouchListener() {
        super();
    }

    public static View.OnTouchListener getInstance() {
        return QuizTouchListener.INSTANCE;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
