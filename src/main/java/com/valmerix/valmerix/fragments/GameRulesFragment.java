/*
 * Shows game rules text loaded in the background. onResume sets active and starts
 * GameRulesLoadRunnable, which retries until the page exists and then posts the formatted text;
 * onPause clears active to stop retries. Back goes to ChannelFragment when the arguments name it
 * under "backFragment", and otherwise to HelpFragment.
 */
package com.valmerix.valmerix.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valmerix.valmerix.BackPressHandler;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.battle.lobby.ChannelFragment;
import com.valmerix.valmerix.ui.font.AvenirFonts;
import de.rensalio.android.framework.async.TaskExecutor;

public class GameRulesFragment extends Fragment implements BackPressHandler
{
    TextView rulesView;

    ProgressBar progressBar;

    /**
     * Read by GameRulesLoadRunnable on each run to decide whether to keep loading.
     */
    boolean active = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_gamerules, null);

        ImageView panelImageView = (ImageView) view.findViewById(R.id.fragment_gamerules_panel_imageview);
        TextView panelTextView = (TextView) view.findViewById(R.id.fragment_gamerules_panel_textview);

        progressBar = (ProgressBar) view.findViewById(R.id.fragment_gamerules_progressbar);

        rulesView = (TextView) view.findViewById(R.id.fragment_gamerules_textview);

        panelTextView.setTypeface(AvenirFonts.getDemiBold());

        rulesView.setTypeface(AvenirFonts.getRegular());

        panelImageView.setOnClickListener(GameRulesMenuClickListener.create(this));

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        ((ValmerixActivity) getActivity()).setBackgroundWithTransition(R.drawable.windowbackground_default);
        ((ValmerixActivity) getActivity()).setMenuTouchEnabled(true);

        active = true;

        if (active)
            TaskExecutor.executeAsync(new GameRulesLoadRunnable(this));
    }

    @Override
    public void onPause()
    {
        active = false;
        super.onPause();
    }

    @Override
    public final boolean onBackPressed()
    {
        // With a "backFragment" value other than ChannelFragment's name, nothing is shown, yet the
        // press still counts as handled.
        if (getArguments() != null && getArguments().containsKey("backFragment"))
        {
            String backFragmentName = getArguments().getString("backFragment");
            if (ChannelFragment.class.getName().equals(backFragmentName))
                ((ValmerixActivity) getActivity()).showFragment(ChannelFragment.class, getArguments(), R.anim.alpha_in, R.anim.slide_bottom_out);
        }
        else
            ((ValmerixActivity) getActivity()).showFragment(HelpFragment.class, getArguments());

        return true;
    }
}
