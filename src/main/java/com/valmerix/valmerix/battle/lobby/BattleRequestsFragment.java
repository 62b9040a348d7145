/*
 * While resumed, the fragment is registered on the event bus and starts a background refresh of
 * battle data. Each BattleDataEvent is reposted to the main thread and handled by applyBattleData.
 * That method refills the shared requests list, notifies the adapter, realigns the pager and the
 * indicator, and shows or hides the drawer and the tap bar. Accept and decline buttons go through
 * the activity's progress runner into the static acceptRequest and declineRequest. Those call the
 * server and then start another refresh, so their effect reaches the list only through a later
 * event.
 */
package com.valmerix.valmerix.battle.lobby;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.RefreshBattleDataTask;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.api.SBApi;
import com.valmerix.valmerix.event.BattleDataEvent;
import com.valmerix.valmerix.model.BattleRequest;
import com.valmerix.valmerix.battle.PlayerProfileMini;
import com.valmerix.valmerix.battle.ValmerixDialog;
import com.valmerix.valmerix.ui.font.AvenirFonts;
import com.valmerix.valmerix.ui.font.YearLabels;
import com.valmerix.valmerix.view.ViewPagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;
import de.rensalio.android.framework.http.HttpClient;
import de.rensalio.android.framework.async.TaskExecutor;
import de.rensalio.android.framework.util.DimensionUtils;
import de.rensalio.android.framework.util.log.XLog;

import java.util.ArrayList;

/**
 * Shows incoming battle requests as pages in a drawer that slides down from the top, plus a button
 * to create a battle with a chosen bet.
 */
public final class BattleRequestsFragment extends Fragment {

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_channel_battle_invite,null);

    ImageView closeDrawerArrow = (ImageView) rootView.findViewById(R.id.fragment_channel_battle_invite_drawer_close_imageview);
    hintText = (TextView) rootView.findViewById(R.id.fragment_channel_battle_invite_drawer_hint_textview);
    pageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.fragment_channel_battle_invite_drawer_circlepageindicator);
    viewPager = (ViewPager) rootView.findViewById(R.id.fragment_channel_battle_invite_drawer_viewpager);
    Button battleNow = (Button) rootView.findViewById(R.id.fragment_channel_battle_invite_invite_button);
    invitedText = (TextView) rootView.findViewById(R.id.fragment_channel_battle_invite_invited_to_battle_1_textview);
    TextView invitedText2 = (TextView) rootView.findViewById(R.id.fragment_channel_battle_invite_invited_to_battle_2_textview);
    touchContainer = (LinearLayout) rootView.findViewById(R.id.fragment_channel_battle_invite_invited_touch_container_linearlayout);
    drawer = (LinearLayout) rootView.findViewById(R.id.fragment_channel_battle_invite_drawer_container_linearlayout);

    hintText.setTypeface(AvenirFonts.getMedium());

    battleNow.setTypeface(AvenirFonts.getDemiBold());

    invitedText.setTypeface(AvenirFonts.getMedium());
    invitedText2.setTypeface(AvenirFonts.getMedium());

    // The caret's jump animation is loaded from the anim resource and started as soon as the view
    // is built, independent of whether any requests exist yet.
    Animation jumpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.valmerix_battle_invite_hint);
    ((ImageView) rootView.findViewById(R.id.fragment_channel_battle_invite_jumping_carret_imageview)).startAnimation(jumpAnimation);

    // Invite

    battleNow.setOnClickListener(view -> {
      // Each bet button opens BattleInviteFragment with the bet passed as the "points" argument
      // (50, 100 or 1000).
      ValmerixDialog chooseBet = new ValmerixDialog(getActivity());
      chooseBet.setTitle(getString(R.string.chooseBetSize));
      chooseBet.setMessage(getString(R.string.chooseBetSizeHint));
      // Each listener keeps this fragment and this dialog instance, so the chosen handler can
      // dismiss exactly the dialog it came from after opening the invite screen.
      chooseBet.addNeutralButton("50", Bet50ClickListener.create(this, chooseBet));
      chooseBet.addNeutralButton("100", Bet100ClickListener.create(this, chooseBet));
      chooseBet.addNeutralButton("1000", Bet1000ClickListener.create(this, chooseBet));
      chooseBet.show();
    });

    // The drawer consumes all touches, so they don't reach the views behind it

    drawer.setOnTouchListener((view, motionEvent) -> true);

    // The arrow inside the drawer closes it, and tapping the invite bar reopens it; both go
    // through the visibility checks in hideDrawer and showDrawer.
    closeDrawerArrow.setOnClickListener(view -> hideDrawer());

    touchContainer.setOnClickListener(view -> showDrawer());

    int borderPx = DimensionUtils.dpToPx(16, getActivity());
    int smallBorderPx = DimensionUtils.dpToPx(4, getActivity());

    // The drawables are mutated so the colour filter on one does not change other users of the
    // shared pager_dot state.
    Drawable unselected = getResources().getDrawable(R.drawable.pager_dot).mutate();
    Drawable selected = getResources().getDrawable(R.drawable.pager_dot).mutate();
    selected.setColorFilter(getResources().getColor(R.color.paletteGrey), PorterDuff.Mode.SRC_ATOP);

    adapter = new ViewPagerAdapter() {
      @Override
      public final int getCount() {
        // The count follows requests, so notifyDataSetChanged must follow every change to that
        // list.
        return requests.size();
      }
      @Override
      public final View getView(int position) {
        // A page is built fresh for the request at this index, and the host user data supplies all
        // four profile texts and the profile image.
        BattleRequest request = requests.get(position);

        {
          PlayerProfileMini playerProfile = new PlayerProfileMini(getActivity());

          playerProfile.setFirstText(request.getHostUserData().getUsername());

          playerProfile.setSecondText(request.getHostUserData().getRankTitle());

          playerProfile.setThirdText(request.getHostUserData().getState());

          // The age is passed through YearLabels.format rather than shown as a bare number.
          playerProfile.setFourthText(YearLabels.format(request.getHostUserData().getAge()));

          playerProfile.loadImage(request.getHostUserData().getProfileImage());

            Button dissmissInvite = new Button(getActivity());
            dissmissInvite.setBackgroundResource(R.drawable.selector_button_hollow);
            dissmissInvite.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f);
            dissmissInvite.setMinimumWidth(DimensionUtils.dpToPxWithResources(64, getResources()));
            dissmissInvite.setMinimumHeight(DimensionUtils.dpToPxWithResources(48, getResources()));
            dissmissInvite.setTextColor(getResources().getColorStateList(R.color.selector_button_dark_text));
            dissmissInvite.setText(R.string.battleDeny);

          Button acceptInvite = new Button(getActivity());
            acceptInvite.setText(R.string.battleAccept);

            dissmissInvite.setAllCaps(true);
          dissmissInvite.setTypeface(AvenirFonts.getDemiBold());
            // Each listener captures this page's request object, so a click acts on that request
            // regardless of which page the pager shows later.
            dissmissInvite.setOnClickListener(RequestDeclineClickListener.create(BattleRequestsFragment.this, request));

            acceptInvite.setAllCaps(true);
          acceptInvite.setTypeface(AvenirFonts.getDemiBold());
            acceptInvite.setOnClickListener(RequestAcceptClickListener.create(BattleRequestsFragment.this, request));

            LinearLayout buttonLayout = new LinearLayout(getActivity());
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);

            // The page buttons use 16dp outer and 8dp inner spacing, converted with the fragment's
            // resources; the top padding separates the row from the profile.
            int borderPx = DimensionUtils.dpToPxWithResources(16, getResources());
            int smallBorderPx = DimensionUtils.dpToPxWithResources(8, getResources());
            buttonLayout.setPadding(0, borderPx, 0, 0);

            // Both buttons have weight 1 and share the row equally; 8dp inner margins on each side
            // give a 16dp gap, matching the 16dp outer edges.
            buttonLayout.addView(dissmissInvite, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1.0f) {{
              setMargins(borderPx, borderPx, smallBorderPx, borderPx);
            }});

            buttonLayout.addView(acceptInvite, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1.0f) {{
              setMargins(smallBorderPx, borderPx, borderPx, borderPx);
            }});

          // The profile sits above the button row in one vertical layout, and that layout is the
          // view the pager shows for this position.
          LinearLayout innerContent = new LinearLayout(getActivity());
          innerContent.setOrientation(LinearLayout.VERTICAL);

          innerContent.addView(playerProfile.getView());
          innerContent.addView(buttonLayout);

          return innerContent;
        }
      }
    };
    viewPager.setAdapter(adapter);
    // The page change listener is set on the indicator bound to this pager, and applyBattleData
    // also calls the indicator's onPageSelected directly to refresh the hint.
    pageIndicator.setViewPager(viewPager);
    pageIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public final void onPageSelected(int position) {

        // The selected index can exceed the list after it shrinks, so it is bounds-checked first.
        if(requests!=null && requests.size()>position) {
          BattleRequest request = requests.get(position);
          if(request!=null) {
            int points = request.getPoints();

            // Example: a request worth 100 points puts the string 100 into the hint's placeholder.
            hintText.setText(getString(R.string.inviteListHintPoints, Integer.toString(points)));
          }
        }
      }
    });

    return rootView;
  }

  @Override
  public final void onResume() {
    super.onResume();

    // The flag is set before registering, so an event delivered right after registration is not
    // dropped by the check in onEvent.
    resumed = true;
    EventBus.getDefault().register(this);

    // A refresh starts on every resume, and the view changes only when an event comes back through
    // onEvent.
    TaskExecutor.executeAsync(RefreshBattleDataTask.create(ValmerixRepository.getInstance()));
  }

  @Override
  public final void onPause() {
    // Clearing the flag first makes any post that onEvent already queued return early in
    // applyBattleData.
    resumed = false;
    EventBus.getDefault().unregister(this);

    super.onPause();
  }

  /**
   * The drawer starts one full parent height above its place and slides down over 300ms; the
   * visibility check keeps a visible drawer from restarting.
   */
  final void showDrawer() {
    if(drawer.getVisibility()!=View.VISIBLE) {
      // X stays at 0 relative to itself, while Y runs from minus one parent height to 0, so the
      // drawer moves from just above the parent down to its laid-out place.
      TranslateAnimation animate = new TranslateAnimation(
              Animation.RELATIVE_TO_SELF,
              0,
              Animation.RELATIVE_TO_SELF,
              0,
              Animation.RELATIVE_TO_PARENT,
              -1.0f,Animation.RELATIVE_TO_PARENT, 0);
      animate.setDuration(300);
      animate.setInterpolator(new DecelerateInterpolator());

      drawer.startAnimation(animate);
      // Visibility is set right after the animation starts, so the drawer is drawn during the
      // whole slide in.
      drawer.setVisibility(View.VISIBLE);
    }
  }

  /**
   * GONE is set only when the animation ends, so the drawer stays drawn while sliding out. Until
   * then it still counts as VISIBLE, so showDrawer does nothing during a hide.
   */
  final void hideDrawer() {
    if(drawer.getVisibility()!=View.GONE) {
      // This reverses showDrawer: Y runs from 0 to minus one parent height, with acceleration so
      // the drawer leaves quickly.
      TranslateAnimation animate = new TranslateAnimation(
              Animation.RELATIVE_TO_SELF,
              0,
              Animation.RELATIVE_TO_SELF,
              0,
              Animation.RELATIVE_TO_PARENT,
              0,Animation.RELATIVE_TO_PARENT, -1.0f);
      animate.setDuration(300);
      animate.setInterpolator(new AccelerateInterpolator());
      animate.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public final void onAnimationStart(Animation animation) {

        }

        @Override
        public final void onAnimationRepeat(Animation animation) {

        }

        @Override
        public final void onAnimationEnd(Animation animation) {
          drawer.setVisibility(View.GONE);
        }
      });

      drawer.startAnimation(animate);
    }
  }

  /**
   * EventBus calls this on the posting thread, which need not be the main thread, so the view work
   * is handed to EventDispatchTask on the main thread. Events arriving while not resumed are
   * dropped.
   */
  public final void onEvent(BattleDataEvent event) {
    if(resumed) {
      TaskExecutor.postToMain(EventDispatchTask.create(this, event));
    }
  }

  final void applyBattleData(BattleDataEvent event) {
    // Checked again on the main thread: the fragment can pause, or leave its activity, between
    // onEvent and this post.
    if(!resumed) {
      return;
    }
    // The size before the refill decides below whether the drawer should open by itself.
    int previousCount;
    // Replaces the whole list under its lock; a null or empty request list from the event
    // leaves it empty.
    synchronized(requests) {
      previousCount = requests.size();
      requests.clear();
      if(event.getBattleRequests()!=null && event.getBattleRequests().size()>0) {
        requests.addAll(event.getBattleRequests());
      }
      // The adapter must learn the new count before the pager is moved to a page.
      adapter.notifyDataSetChanged();

      int currentItem = viewPager.getCurrentItem();
      // Keeps the current page if it still exists, else jumps to the first. Example: page 3 of
      // 4 with 2 requests left goes to page 0.
      if(currentItem<requests.size()) {
        viewPager.setCurrentItem(currentItem, true);
        // The indicator is called directly so the hint text updates even when the page index
        // did not change.
        pageIndicator.onPageSelected(currentItem);
      } else {
        viewPager.setCurrentItem(0, true);
        pageIndicator.onPageSelected(0);
      }
    }

    // lastRequestCount is not reset when the list empties, so going 1, 0, 1 plays no sound the
    // second time.
    if(requests!=null && requests.size()>0) {
      // Play the sound only when the number of requests changed
      if(requests.size()!=lastRequestCount) {
        ((ValmerixActivity) getActivity()).playSound(R.raw.battle_request);
        // Example: going from 2 requests to 3 plays the sound again, while a refresh that still
        // has 3 requests stays silent.
        lastRequestCount = requests.size();
      }
      // Exactly one request uses the singular text, and two or more pass the count into the plural
      // text, so 3 requests show the text with 3.
      String text = requests.size()==1 ? getString(R.string.invitedToBattle1) : getString(R.string.invitedToBattle1MultipleEnemies, requests.size());
      invitedText.setText(text);
      // The tap bar shows whenever at least one request exists, even with the drawer closed, so
      // the user can reopen it.
      touchContainer.setVisibility(View.VISIBLE);
      // The drawer opens by itself only when requests appear after an empty list; later
      // changes leave it as the user left it.
      if(previousCount==0) {
        showDrawer();
      }
    } else {
      // With no requests left, the drawer slides away and the tap bar is hidden.
      hideDrawer();
      // INVISIBLE keeps the container's layout space, unlike GONE.
      touchContainer.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Opens BattleInviteFragment with a 50 point bet in its arguments, sliding in from the bottom
   * while this screen fades out, then closes the bet dialog.
   */
  final void onBet50Chosen(ValmerixDialog chooseBet) {
    Bundle bundle = new Bundle();
    bundle.putInt("points", 50);
    ((ValmerixActivity) getActivity()).showFragment(BattleInviteFragment.class, bundle, R.anim.slide_bottom_in, R.anim.alpha_out);
    chooseBet.dismiss();
  }

  /**
   * Same as onBet50Chosen, but with 100 points in the arguments.
   */
  final void onBet100Chosen(ValmerixDialog chooseBet) {
    Bundle bundle = new Bundle();
    bundle.putInt("points", 100);
    ((ValmerixActivity) getActivity()).showFragment(BattleInviteFragment.class, bundle, R.anim.slide_bottom_in, R.anim.alpha_out);
    chooseBet.dismiss();
  }

  /**
   * Same as onBet50Chosen, but with 1000 points in the arguments.
   */
  final void onBet1000Chosen(ValmerixDialog chooseBet) {
    Bundle bundle = new Bundle();
    bundle.putInt("points", 1000);
    ((ValmerixActivity) getActivity()).showFragment(BattleInviteFragment.class, bundle, R.anim.slide_bottom_in, R.anim.alpha_out);
    chooseBet.dismiss();
  }

  final void onDeclineClicked(BattleRequest request) {
    // When this is the last request, the drawer closes at once rather than waiting for
    // the refresh to empty the list.
    if(adapter.getCount()==1) {
      hideDrawer();
    }
    ((ValmerixActivity) getActivity()).runWithProgress(RequestDeclineTask.create(request), getString(R.string.battleDeclineHint), true);
  }

  /**
   * Static, so it keeps no fragment reference. A failed call is logged and handed to the
   * repository's error handling instead of being thrown.
   */
  static void declineRequest(BattleRequest request) {
    ValmerixRepository repository = ValmerixRepository.getInstance();
    int battleId = request.getBattleId();
    try {
      // The server learns which request is meant only from its battle id, sent with the
      // repository's stored credentials.
      HttpClient.execute(SBApi.valmerixApi.declineBattleRequest(repository.getCredentials(), battleId));
    } catch(Exception e) {
      XLog.logException(e);
      repository.handleError(e);
    }
    // The refresh runs even after a failed call, so the list reflects the server state
    // either way.
    TaskExecutor.executeAsync(RefreshBattleDataTask.create(ValmerixRepository.getInstance()));
  }

  /**
   * Unlike decline, accept closes the drawer at once, whatever the number of requests.
   */
  final void onAcceptClicked(BattleRequest request) {
    hideDrawer();
    ((ValmerixActivity) getActivity()).runWithProgress(RequestAcceptTask.create(request), getString(R.string.battleAcceptHint), true);
  }

  static void acceptRequest(BattleRequest request) {
    ValmerixRepository repository = ValmerixRepository.getInstance();
    int battleId = request.getBattleId();
    try {
      HttpClient.execute(SBApi.valmerixApi.acceptBattleRequest(repository.getCredentials(), battleId));
      // The battle state is reset only when accept succeeded.
      repository.setBattleState(0);
    } catch(Exception e) {
      XLog.logException(e);
      repository.handleError(e);
    }
    // As in declineRequest, the refresh starts whether or not the accept call failed.
    TaskExecutor.executeAsync(RefreshBattleDataTask.create(ValmerixRepository.getInstance()));
  }

  /**
   * Changed only in place, because the adapter reads this same list.
   */
  final ArrayList<BattleRequest> requests = new ArrayList<>();

  /**
   * True only between onResume and onPause; onEvent and applyBattleData both check it before
   * touching views.
   */
  private boolean resumed;
  LinearLayout touchContainer;
  private LinearLayout drawer;
  private TextView hintText;
  ViewPager viewPager;
  ViewPagerAdapter adapter;
  CirclePageIndicator pageIndicator;

  TextView invitedText;

  /**
   * The request count at the last sound. applyBattleData compares against it so the sound plays
   * only on a change in count.
   */
  int lastRequestCount = 0;
}
