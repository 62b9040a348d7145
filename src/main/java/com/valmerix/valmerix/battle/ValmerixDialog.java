/*
 * Builder-style wrapper around an Android Dialog with a title, message, custom content area,
 * positive and negative buttons, and any number of stacked neutral buttons. Each setter returns
 * this for chaining and hides its view when given null text. Button taps go through
 * DialogPositiveListener, DialogNegativeListener and DialogButtonListener. These read the listener
 * fields and keepOpen at tap time, run the caller's listener and then dismiss unless keepOpen is
 * set.
 */
package com.valmerix.valmerix.battle;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ui.font.AvenirFonts;

import de.rensalio.android.framework.util.DimensionUtils;

public final class ValmerixDialog {

    /**
     * Used to resolve string resources and to create neutral buttons.
     */
    final Context context;
    private FrameLayout contentContainer;
    private LinearLayout neutralButtonContainer;
    private Button negativeButton;
    private Button positiveButton;
    private TextView titleView;
    private TextView descriptionView;
    public Dialog dialog;

    /**
     * Package-private so the button handlers can read them at tap time; null means a tap only
     * closes the dialog.
     */
    View.OnClickListener positiveListener = null;
    View.OnClickListener negativeListener = null;
    /**
     * Checked after the caller's listener runs, so a listener can set it to keep the dialog up for
     * that tap. Cancelling by a touch outside or the back key ignores it.
     */
    public boolean keepOpen = false;

    public ValmerixDialog(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FrameLayout rootView = (FrameLayout) inflater.inflate(R.layout.widget_valmerix_dialog, null);
        this.descriptionView = (TextView) rootView.findViewById(R.id.widget_valmerix_dialog_description_textview);
        this.negativeButton = (Button) rootView.findViewById(R.id.widget_valmerix_dialog_negative_button);
        this.neutralButtonContainer = (LinearLayout) rootView.findViewById(R.id.widget_valmerix_dialog_neutral_button_container_linearlayout);
        this.positiveButton = (Button) rootView.findViewById(R.id.widget_valmerix_dialog_positive_button);
        this.titleView = (TextView) rootView.findViewById(R.id.widget_valmerix_dialog_title_textview);
        this.contentContainer = (FrameLayout) rootView.findViewById(R.id.widget_valmerix_dialog_container_framelayout);
        descriptionView.setTypeface(AvenirFonts.getMedium());
        titleView.setTypeface(AvenirFonts.getMedium());
        negativeButton.setTypeface(AvenirFonts.getDemiBold());
        positiveButton.setTypeface(AvenirFonts.getDemiBold());
        // Wired once here; the handlers look up the current listener on each tap, so the setters
        // only need to swap the fields.
        positiveButton.setOnClickListener(DialogPositiveListener.create(this));
        negativeButton.setOnClickListener(DialogNegativeListener.create(this));
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A touch outside closes the dialog without calling any button listener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(rootView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x0));
        // Transparent window background with a 0.9 dim behind it; the dialog spans the full width
        // and only the height its content needs.
        dialog.getWindow().getAttributes().dimAmount = 0.9f;
        dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
    }

    public final ValmerixDialog setPositiveButton(int resId, View.OnClickListener listener) {
        return this.setPositiveButton(context.getString(resId), listener);
    }

    /**
     * Null text hides the button; the listener is stored either way and replaces any earlier one.
     */
    public final ValmerixDialog setPositiveButton(String text, View.OnClickListener listener) {
        this.positiveListener = listener;
        if (text != null) {
            this.positiveButton.setText(text);
            this.positiveButton.setVisibility(View.VISIBLE);
        } else {
            this.positiveButton.setText("");
            this.positiveButton.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * No listener is given, so tapping this button only closes the dialog, unless keepOpen is set.
     */
    public final ValmerixDialog setNegativeButton(int resId) {
        return this.setNegativeButton(context.getString(resId), null);
    }

    public final ValmerixDialog setNegativeButton(String text, View.OnClickListener listener) {
        this.negativeListener = listener;
        if (text != null) {
            this.negativeButton.setText(text);
            this.negativeButton.setVisibility(View.VISIBLE);
        } else {
            this.negativeButton.setText("");
            this.negativeButton.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Each call appends another full-width button below the earlier ones, 8 dp from the sides and
     * from the view above, with no bottom margin.
     */
    public final ValmerixDialog addNeutralButton(String text, View.OnClickListener listener) {
        Button button = new Button(this.context);
        button.setText(text);
        button.setTypeface(AvenirFonts.getDemiBold());
        button.setOnClickListener(DialogButtonListener.create(this, listener));
        // Anonymous LayoutParams subclass whose initializer sets the margins after the
        // MATCH_PARENT/WRAP_CONTENT constructor has run.
        this.neutralButtonContainer.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT) {{
            int margin = DimensionUtils.dpToPx(8, context);
            setMargins(margin, margin, margin, 0);
        }});
        return this;
    }

    public final ValmerixDialog setTitle(int resId) {
        return this.setTitle(context.getString(resId));
    }

    /**
     * Null hides the title view and clears its text; any other text, even an empty one, shows it.
     */
    public final ValmerixDialog setTitle(String text) {
        if (text != null) {
            this.titleView.setText(text);
            this.titleView.setVisibility(View.VISIBLE);
        } else {
            this.titleView.setText("");
            this.titleView.setVisibility(View.GONE);
        }
        return this;
    }

    public final ValmerixDialog setMessage(int resId) {
        return this.setMessage(context.getString(resId));
    }

    public final ValmerixDialog setMessage(String text) {
        if (text != null) {
            this.descriptionView.setText(text);
            this.descriptionView.setVisibility(View.VISIBLE);
        } else {
            this.descriptionView.setText("");
            this.descriptionView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Replaces whatever custom view was in the content area; null just empties it.
     */
    public final ValmerixDialog setContentView(View rootView) {
        this.contentContainer.removeAllViews();
        if (rootView != null) {
            this.contentContainer.addView(rootView);
        }
        return this;
    }

    /**
     * False also stops the back key and touches outside from cancelling the dialog.
     */
    public final ValmerixDialog setCancelable(boolean cancelable) {
        this.dialog.setCancelable(cancelable);
        return this;
    }

    public final ValmerixDialog show() {
        this.dialog.show();
        return this;
    }

    /**
     * Closes the dialog directly, bypassing the button listeners and keepOpen.
     */
    public final ValmerixDialog dismiss() {
        this.dialog.dismiss();
        return this;
    }
}//class
