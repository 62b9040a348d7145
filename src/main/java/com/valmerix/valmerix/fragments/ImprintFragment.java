/*
 * Shows an imprint page loaded from the repository, plus links to a licenses dialog, the sliding
 * menu and the credits screen. onResume fetches dynamic page 2 on a background thread and turns
 * its strong tags into lime-green font tags and its CRLF breaks into br tags. It parses the result
 * to styled text and posts it to the main thread, where it replaces the progress bar. The resumed
 * flag, set in onResume and cleared in onPause, is checked before the fetch and again before the
 * text is applied. Back navigates to the help screen with this fragment's arguments.
 */
package com.valmerix.valmerix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valmerix.valmerix.BackPressHandler;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.battle.ValmerixDialog;
import com.valmerix.valmerix.model.DynamicPage;
import com.valmerix.valmerix.ui.font.AvenirFonts;

import de.rensalio.android.framework.async.TaskExecutor;
import de.rensalio.android.framework.util.AssetReader;
import de.rensalio.android.framework.util.ColorUtils;

public class ImprintFragment extends Fragment implements BackPressHandler{


    ProgressBar progressBar;
    TextView contentView;
    /**
     * Set true in onResume and false in onPause; the background fetch and the main-thread update
     * both check it, so a page arriving after pause is not shown.
     */
    boolean resumed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_imprint, null);

        ImageView creditsView = (ImageView) v.findViewById(R.id.fragment_imprint_panel_credits_imageview);
        ImageView menuView = (ImageView) v.findViewById(R.id.fragment_imprint_panel_menu_imageview);
        TextView titleView = (TextView) v.findViewById(R.id.fragment_imprint_panel_textview);
        progressBar = (ProgressBar) v.findViewById(R.id.fragment_imprint_progressbar);
        contentView = (TextView) v.findViewById(R.id.fragment_imprint_textview);
        TextView licensesTv = (TextView) v.findViewById(R.id.fragment_imprint_panel_licences_textview);


        // Set fonts
        licensesTv.setTypeface(AvenirFonts.getMedium());
        titleView.setTypeface(AvenirFonts.getDemiBold());
        contentView.setTypeface(AvenirFonts.getMedium());




        // Each click reads "licenses.txt" from the assets again and shows it as HTML in a new web
        // view inside a new dialog.
        licensesTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ValmerixDialog dialog = new ValmerixDialog(getActivity());

                String licensesText = AssetReader.readAssetText(getActivity(), "licenses.txt");

                WebView webView = new WebView(getActivity());
                webView.loadData(licensesText, "text/html", "UTF-8");

                dialog.setContentView(webView);

                // MATCH_PARENT both ways, so the web view fills the dialog in both directions.
                webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                dialog.show();
            }
        });

        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ValmerixActivity) getActivity()).slidingMenu.showMenu(true);
            }
        });

        creditsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ValmerixActivity) getActivity()).showFragment(CreditsFragment.class, null, 0, 0);
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ValmerixActivity) getActivity()).setBackgroundWithTransition(R.drawable.windowbackground_default);
        ((ValmerixActivity) getActivity()).setMenuTouchEnabled(true);


        resumed = true;
        if (resumed) {
            // Work runs off the main thread; only the parsed text reaches the UI through
            // postToMain.
            TaskExecutor.executeAsync(new Runnable() {
                @Override
                public void run() {
                    if (resumed) {
                        final DynamicPage imprint = ValmerixRepository.getInstance().getDynamicPage(2);
                        // No page or no content leaves the progress bar showing, as empty content does.
                        if (imprint == null || imprint.content == null) return;
                        // The accent color becomes a hex string after "#":
                        // "<strong>A</strong>\r\nB" turns into a lime-green font tag around A,
                        // then "<br>", then B.
                        String accent = ColorUtils.toHexColor(getResources().getColor(R.color.paletteLimeGreen));
                        String content = imprint.content.replace("<strong>", "<font color=\"#" + accent + "\">").replace("</strong>", "</font>").replace("\r\n", "<br>");
                        // HTML is parsed on the background thread, so the main thread only sets
                        // the finished text.
                        final Spanned html = Html.fromHtml(content);

                        TaskExecutor.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                // Rechecks resumed because onPause may run between the post and
                                // its execution; the progress bar is hidden only when text is
                                // actually set.
                                if (!resumed || imprint.content == null || imprint.content.length() <= 0)
                                    return;
                                contentView.setText(html);
                                progressBar.setVisibility(View.GONE);
                                contentView.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause so any fetch still pending sees the fragment as paused.
        resumed = false;
        super.onPause();
    }

    @Override
    public final boolean onBackPressed() {
        ((ValmerixActivity) getActivity()).showFragment(HelpFragment.class, getArguments());
        return true;
    }
}
