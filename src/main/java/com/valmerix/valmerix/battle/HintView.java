/*
 * Inflates the type-hint widget, sets fonts on its two hint texts and its skip label, and starts
 * the zoom animation on the hint block during construction. The skip label shows an HTML string
 * resource with underlining, and a tap anywhere on its row calls the subclass's onSkip.
 */
package com.valmerix.valmerix.battle;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ui.font.AvenirFonts;

public abstract class HintView {

    public View view;

    public abstract void onSkip();

    public HintView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.widget_type_hint, null);

        TextView hint1TextView = (TextView) view.findViewById(R.id.widget_type_hint_hint_1_textview);
        TextView hint2TextView = (TextView) view.findViewById(R.id.widget_type_hint_hint_2_textview);
        LinearLayout skipLinearLayout = (LinearLayout) view.findViewById(R.id.widget_type_hint_skip_linearlayout);
        TextView skipTextView = (TextView) view.findViewById(R.id.widget_type_hint_skip_textview);
        LinearLayout hintLinearLayout = (LinearLayout) view.findViewById(R.id.widget_type_hint_hint_linearlayout);

        hint1TextView.setTypeface(AvenirFonts.getDemiBold());
        hint2TextView.setTypeface(AvenirFonts.getDemiBold());

        skipTextView.setTypeface(AvenirFonts.getMedium());
        skipTextView.setText(Html.fromHtml(context.getResources().getString(R.string.skipThisSpot)));
        // ORs the underline flag into the existing paint flags instead of replacing them, so flags
        // already set on the text stay in place.
        skipTextView.setPaintFlags(skipTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The listener sits on the whole skip row rather than only the text, so taps beside the
        // label also skip.
        skipLinearLayout.setOnClickListener(v -> onSkip());

        // animate the hint view
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.valmerix_play_button_zoom);
        hintLinearLayout.startAnimation(animation);
    }

}
