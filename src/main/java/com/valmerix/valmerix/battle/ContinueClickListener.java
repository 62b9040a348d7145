/*
 * Single-use click handler for the Continue row of a GameResultWidget. The first tap detaches it
 * and then hands off to the widget's onContinue.
 */
package com.valmerix.valmerix.battle;

import android.view.View;
import android.widget.LinearLayout;

final class ContinueClickListener implements View.OnClickListener {

    private final GameResultWidget widget;
    private final LinearLayout layout;

    private ContinueClickListener(GameResultWidget widget, LinearLayout layout) {
        this.widget = widget;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        // Cleared before onContinue runs, so repeated taps cannot trigger it twice.
        layout.setOnClickListener(null);
        widget.onContinue();
    }

    public static View.OnClickListener create(GameResultWidget widget, LinearLayout layout){
        return new ContinueClickListener(widget, layout);
    }

}//class
