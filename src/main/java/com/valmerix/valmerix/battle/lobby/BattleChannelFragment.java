/*
 * Switches the battle frame between a requests screen, a lobby screen and a rank hint, based on
 * battle data events and the user points and settings stored in the repository. onResume registers
 * with the event bus and starts an async battle-data refresh, and each BattleDataEvent then
 * reaches onEvent. onEvent polls the repository off the main thread until points and settings both
 * exist, then posts the view switch to the main thread. The resumed flag is checked at every hop
 * so work stops after onPause, and mode records which child is shown so repeated events skip
 * identical transactions.
 */
package com.valmerix.valmerix.battle.lobby;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.RefreshBattleDataTask;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.event.BattleDataEvent;
import com.valmerix.valmerix.model.Settings;
import com.valmerix.valmerix.model.UserPoints;
import com.valmerix.valmerix.ui.font.AvenirFonts;

import de.greenrobot.event.EventBus;
import de.rensalio.android.framework.async.TaskExecutor;
import de.rensalio.android.framework.util.ColorUtils;

/**
 * Hosts one of three child states in the battle frame: the requests screen once battle mode is
 * unlocked, the lobby while battle data exists, otherwise a hint naming the minimum rank.
 */
public final class BattleChannelFragment extends Fragment {

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_channel_battle,null);

    // These views are cached in fields because onEvent updates them later from a posted
    // main-thread task.
    progressBar = (ProgressBar) rootView.findViewById(R.id.fragment_channel_battle_progressbar);

    rankHintLayout = (LinearLayout) rootView.findViewById(R.id.fragment_channel_battle_rank_hint_linearlayout);
    rankHintText = (TextView) rootView.findViewById(R.id.fragment_channel_battle_rank_hint_textview);
    rankHintImage = (ImageView) rootView.findViewById(R.id.fragment_channel_battle_rank_hint_imageview);
    rankHintText.setTypeface(AvenirFonts.getMedium());

    return rootView;
  }

  @Override
  public final void onResume() {
    super.onResume();

    // Registration precedes the refresh so an event posted by that refresh can reach onEvent.
    EventBus.getDefault().register(this);

    resumed = true;

    TaskExecutor.executeAsync(RefreshBattleDataTask.create(ValmerixRepository.getInstance()));
  }

  @Override
  public final void onPause() {
    // Clearing resumed here makes any runnable already queued or scheduled skip its work.
    EventBus.getDefault().unregister(this);

    resumed = false;

    super.onPause();
  }

  public final void onEvent(BattleDataEvent event) {
    if(resumed) {
      TaskExecutor.executeAsync(new Runnable() {
        @Override
        public final void run() {
          // Checked again because this runnable runs later on another thread and may also be a
          // rescheduled retry.
          if(resumed) {
            final UserPoints points = ValmerixRepository.getInstance().getUserPoints();
            final Settings settings = ValmerixRepository.getInstance().getSettings();

            // scheduleAsync(this, 2000) reschedules this same Runnable, so polling repeats every
            // 2000 ms until data appears or the fragment pauses.
            if(points==null || settings==null) {
              // Points or settings not loaded yet, try again later
              TaskExecutor.scheduleAsync(this, 2000);
            } else {
              // View changes and fragment transactions are posted to the main thread; resumed is
              // checked once more because pausing may happen before the post runs.
              TaskExecutor.postToMain(() -> {
                if(resumed) {
                  synchronized(BattleChannelFragment.this) {
                    progressBar.setVisibility(View.GONE);
                    // Unlocking needs both the minimum points earned and at least 50 available,
                    // which is the smallest bet offered in BattleRequestsFragment.
                    if(points.getPointsGot()>=settings.getMinimumPointsForBattleMode() && points.getPointsAvailable()>=50) {
                      ValmerixRepository.getInstance().setBattleUnlocked(true);
                    }

                    // The condition reads the stored "battleUnlocked" preference rather than the
                    // comparison above. Battle data takes priority: with data the lobby shows even
                    // when unlocked, and the hint shows only when there is neither.
                    if(event.getBattleData()==null && ValmerixRepository.getInstance().preferences.getBoolean("battleUnlocked", false)) {

                      // The mode guard keeps repeated events from replacing the child with itself;
                      // the cached instance is reused.
                      if(mode!=2) {
                        rankHintLayout.setVisibility(View.GONE);
                        if(requestsFragment==null)  { requestsFragment = new BattleRequestsFragment(); }

                        // commitAllowingStateLoss lets the commit proceed even if it runs after
                        // the fragment's state was saved.
                        getChildFragmentManager().beginTransaction().replace(R.id.fragment_channel_battle_framelayout, requestsFragment).commitAllowingStateLoss();

                        mode = 2;
                      }
                    } else {
                      if(event.getBattleData()!=null) {

                        if(mode!=1) {
                          rankHintLayout.setVisibility(View.GONE);
                          if(lobbyFragment==null)  { lobbyFragment = new BattleLobbyFragment(); }

                          getChildFragmentManager().beginTransaction().replace(R.id.fragment_channel_battle_framelayout,lobbyFragment).commitAllowingStateLoss();

                          mode = 1;
                        }
                      } else {
                        int color = getResources().getColor(R.color.paletteLimeGreen);
                        // The %s in the string resource is replaced by the minimum rank title
                        // wrapped in a font tag, e.g. "Reach %s" becomes "Reach <font
                        // color='#…'>Title</font>", which Html.fromHtml renders below.
                        String hint = getString(R.string.rankRequirementBattle).replace("%s", "<font color='#"+ColorUtils.toHexColor(color)+"'>"+settings.getMinimumRankForBattleMode().getTitle()+"</font>");

                        // Whichever child is shown is removed so the hint layout is not covered by
                        // it.
                        if(mode==1) {
                          if(lobbyFragment !=null) { getChildFragmentManager().beginTransaction().remove(lobbyFragment).commitAllowingStateLoss(); }
                        } else if(mode==2) {
                          if(requestsFragment!=null) { getChildFragmentManager().beginTransaction().remove(requestsFragment).commitAllowingStateLoss(); }
                        }
                        mode = 0;

                        rankHintText.setText(Html.fromHtml(hint));
                        // Tapping the image opens a dialog naming the minimum rank title and its
                        // points.
                        rankHintImage.setOnClickListener(view -> ((ValmerixActivity) getActivity()).showDialog(null, getString(R.string.lowRankBattleHint, settings.getMinimumRankForBattleMode().getTitle(), settings.getMinimumRankForBattleMode().getPoints()), null));
                        rankHintLayout.setVisibility(View.VISIBLE);
                      }
                    }
                  }
                }
              });
            }
          }
        }
      });
    }
  }

  /**
   * 0 = rank hint, 1 = lobby fragment, 2 = requests fragment.
   */
  int mode = 0;

  /**
   * True only between onResume and onPause.
   */
  boolean resumed = false;
  /**
   * Created once and kept, so returning to mode 2 reuses the same instance.
   */
  BattleRequestsFragment requestsFragment = null;

  ProgressBar progressBar;
  LinearLayout rankHintLayout;
  TextView rankHintText;
  ImageView rankHintImage;

  BattleLobbyFragment lobbyFragment = null;
}
