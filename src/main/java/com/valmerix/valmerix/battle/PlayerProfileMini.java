/*
 * Builds a compact player profile view from a layout, with a picture and four text lines. The
 * first two lines use demi-bold type and the last two medium. Callers fill in the texts, load the
 * picture from a URL or a local file path, attach a click listener to the picture, and take the
 * root with getView to place it, as PlayerProfileController does for its dialog.
 */
package com.valmerix.valmerix.battle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ui.font.AvenirFonts;
import com.valmerix.valmerix.view.ValmerixImageView;
import com.squareup.picasso.Picasso;
import de.rensalio.android.framework.util.DimensionUtils;

import java.io.File;

public final class PlayerProfileMini {

    private final Context context;
    private final View    rootView;

    private final ValmerixImageView imageView;

    private final TextView firstTextView;
    private final TextView secondTextView;
    private final TextView thirdTextView;
    private final TextView fourthTextView;

    public PlayerProfileMini(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so layout_ attributes on the layout's root are not applied;
        // whoever adds the view decides its placement.
        this.rootView = inflater.inflate(R.layout.widget_playerprofile_mini, null);

        this.imageView = (ValmerixImageView) this.rootView.findViewById(R.id.widget_playerprofile_mini_imageview);
        this.firstTextView = (TextView) this.rootView.findViewById(R.id.widget_playerprofile_mini_first_textview);
        this.secondTextView = (TextView) this.rootView.findViewById(R.id.widget_playerprofile_mini_second_textview);
        this.thirdTextView = (TextView) this.rootView.findViewById(R.id.widget_playerprofile_mini_third_textview);
        this.fourthTextView = (TextView) this.rootView.findViewById(R.id.widget_playerprofile_mini_fourth_textview);

        this.firstTextView.setTypeface(AvenirFonts.getDemiBold());
        this.secondTextView.setTypeface(AvenirFonts.getDemiBold());
        this.thirdTextView.setTypeface(AvenirFonts.getMedium());
        this.fourthTextView.setTypeface(AvenirFonts.getMedium());

        DimensionUtils.dpToPx(96, context);
    }

    public final void setFirstText(String text) {
        this.firstTextView.setText(text);
    }

    public final void setSecondText(String text) {
        this.secondTextView.setText(text);
    }

    public final void setThirdText(String text) {
        this.thirdTextView.setText(text);
    }

    public final void setFourthText(String text) {
        this.fourthTextView.setText(text);
    }

    public final void loadImage(String imageUri) {
        // A null string, or one of seven characters or fewer, shows the placeholder. "/a/b.png"
        // has eight characters, so it passes, and since it does not start with "http" it is loaded
        // as a file.
        if (imageUri != null && imageUri.length() > 7) {
            // Any string starting with "http", including "https", is loaded as a URL. Picasso
            // shows profile_no_image if loading fails.
            if (imageUri.startsWith("http")) {
                Picasso.with(this.context).load(imageUri).error(R.drawable.profile_no_image).into(this.imageView);
            } else {
                Picasso.with(this.context).load(new File(imageUri)).error(R.drawable.profile_no_image).into(this.imageView);
            }
        } else {
            this.imageView.setImageResource(R.drawable.profile_no_image);
        }
    }

    public final View getView() {
        // Sets 16dp of padding on the left and right each time it is called; calling it again just
        // reapplies the same values.
        this.rootView.setPadding(DimensionUtils.dpToPx(16, this.context), 0, DimensionUtils.dpToPx(16, this.context), 0);

        return this.rootView;
    }

    public final void setImageClickListener(View.OnClickListener onClickListener) {
        this.imageView.setOnClickListener(onClickListener);
    }
}
