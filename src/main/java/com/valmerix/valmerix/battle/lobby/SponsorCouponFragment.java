/*
 * Shows one sponsor coupon built from its arguments: "name" as the title, "picture" loaded into a
 * rounded image, and "url" as the target of an optional button. The image loads asynchronously,
 * and its progress bar is hidden whether the load succeeds or fails. When the button is shown, a
 * tap first asks for confirmation in a dialog and only then opens the URL in a browser.
 */
package com.valmerix.valmerix.battle.lobby;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ui.font.AvenirFonts;
import com.valmerix.valmerix.battle.ValmerixDialog;
import com.valmerix.valmerix.view.ValmerixImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.rensalio.android.framework.util.log.XLog;

public final class SponsorCouponFragment extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.item_sponsor_coupon, null);

        final TextView button = (TextView) contentView.findViewById(R.id.item_sponsor_coupon_button_textview);
        final ValmerixImageView imageView = (ValmerixImageView) contentView.findViewById(R.id.item_sponsor_coupon_imageview);

        // initialise views
        TextView couponNameTextView = (TextView) contentView.findViewById(R.id.item_sponsor_coupon_name_textview);
        final ProgressBar couponProgressBar = (ProgressBar) contentView.findViewById(R.id.item_sponsor_coupon_image_progressbar);

        couponNameTextView.setTypeface(AvenirFonts.getRegular());
        button.setTypeface(AvenirFonts.getRegular());
        imageView.setRoundCornerRadius(4, true, true, true, true);

        // Without arguments the name keeps its layout text and no image is requested.
        if (getArguments() != null) {

            couponNameTextView.setText(getArguments().getString("name"));
            Picasso.with(getActivity()).load(getArguments().getString("picture")).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    couponProgressBar.setVisibility(View.GONE);
                    // The background is set only after a successful load. On error only the
                    // progress bar goes away.
                    imageView.setBackgroundResource(R.drawable.sponsor_price_background);
                }

                @Override
                public void onError() {
                    couponProgressBar.setVisibility(View.GONE);
                }
            });
        }

        if (getArguments() != null && getArguments().containsKey("url") && getArguments().getString("url").length() > 7) {

            button.setVisibility(View.VISIBLE);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final ValmerixDialog dialog = new ValmerixDialog(getActivity()).setTitle(getString(R.string.openBrowserTitle)).setMessage(getString(R.string.openBrowserMessage));

                    dialog.setPositiveButton(getString(R.string.yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // The URL is read from the arguments again at click time. Starting
                                // the activity can throw, for instance when no app handles the
                                // intent. The error is logged, and the dialog is dismissed either
                                // way.
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getArguments().getString("url")));
                                startActivity(browserIntent);
                            } catch (Throwable pThrowable) {
                                XLog.logCaughtException(pThrowable);
                            }

                            dialog.dismiss();

                        }
                    });


                    dialog.setNegativeButton(getString(R.string.no), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            });
        } else {
            button.setVisibility(View.INVISIBLE);
        }

        return contentView;
    }
}
