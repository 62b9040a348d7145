/*
 * Help menu screen with buttons for the FAQ, game rules, intro video, terms and imprint. Each
 * button gets a listener class built with this fragment, and the show methods below open the
 * matching screens. Back navigation depends on the fragment's arguments: a backFragment entry
 * naming ChannelFragment returns there, and no entry opens the sliding menu. The FAQ, terms and
 * imprint screens receive this fragment's arguments unchanged, so the back target travels with
 * them. The intro gets a fresh bundle instead.
 */
package com.valmerix.valmerix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmerix.valmerix.BackPressHandler;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.battle.lobby.ChannelFragment;
import com.valmerix.valmerix.ui.font.AvenirFonts;

public class HelpFragment extends Fragment implements BackPressHandler {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, null);
        ImageView backMenuImageView = (ImageView) view.findViewById(R.id.fragment_help_panel_menu_imageview);
        TextView headerTextView = (TextView) view.findViewById(R.id.fragment_help_panel_title_textview);
        Button faqButton = (Button) view.findViewById(R.id.fragment_help_faq_button);
        Button gameRulesButton = (Button) view.findViewById(R.id.fragment_help_gamerules_button);
        Button introButton = (Button) view.findViewById(R.id.fragment_help_intro_button);
        Button imprintButton = (Button) view.findViewById(R.id.fragment_help_imprint_button);
        Button termsButton = (Button) view.findViewById(R.id.fragment_help_tos_button);

        // Only the header and three of the buttons get the DemiBold font; the imprint and terms
        // buttons keep their layout typeface.
        headerTextView.setTypeface(AvenirFonts.getDemiBold());
        faqButton.setTypeface(AvenirFonts.getDemiBold());
        gameRulesButton.setTypeface(AvenirFonts.getDemiBold());
        introButton.setTypeface(AvenirFonts.getDemiBold());

        backMenuImageView.setOnClickListener(HelpMenuClickListener.create(this));
        gameRulesButton.setOnClickListener(GameRulesClickListener.create(this));
        faqButton.setOnClickListener(FaqClickListener.create(this));
        introButton.setOnClickListener(IntroClickListener.create(this));
        termsButton.setOnClickListener(TermsClickListener.create(this));
        imprintButton.setOnClickListener(ImprintClickListener.create(this));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ValmerixActivity) getActivity()).setBackgroundWithTransition(R.drawable.windowbackground_default);
        ((ValmerixActivity) getActivity()).setMenuTouchEnabled(true);
    }

    @Override
    public final boolean onBackPressed() {
        // If backFragment holds any class name other than ChannelFragment, nothing is shown, yet
        // the press still counts as handled because true is returned.
        if (getArguments() != null && getArguments().containsKey("backFragment")) {
            String classname = getArguments().getString("backFragment");
            if (ChannelFragment.class.getName().equals(classname)) {
                ((ValmerixActivity) getActivity()).showFragment(ChannelFragment.class, getArguments());
            }
        } else {
            ((ValmerixActivity) getActivity()).slidingMenu.showMenu();
        }
        return true;
    }

    /**
     * Forwards this fragment's arguments so the FAQ screen receives the same backFragment entry.
     */
    void showFaq() {
        ((ValmerixActivity) getActivity()).showFragment(FaqFragment.class, getArguments(),
                R.anim.slide_right_in, R.anim.slide_left_out);
    }

    void showIntro() {
        // A new bundle instead of getArguments(), so the intro gets only the startedFromHelp flag
        // and no backFragment entry.
        Bundle arguments = new Bundle();
        arguments.putBoolean("startedFromHelp", true);
        ((ValmerixActivity) getActivity()).showFragment(IntroVideoFragment.class, arguments,
                R.anim.slide_bottom_in, R.anim.alpha_out);
    }

    void showTerms() {
        ((ValmerixActivity) getActivity()).showFragment(TermsOfServiceFragment.class, getArguments(),
                R.anim.slide_right_in, R.anim.slide_left_out);
    }

    void showImprint() {
        ((ValmerixActivity) getActivity()).showFragment(ImprintFragment.class, getArguments(),
                R.anim.slide_right_in, R.anim.slide_left_out);
    }
}
