/*
 * Shows a battle lobby of six seats and redraws them from each BattleDataEvent that arrives while
 * the fragment is resumed. onCreateView inflates the layout, puts a BattleLobbySeatView into each
 * seat frame and wires the exit and chat buttons. onResume registers with the event bus, starts a
 * battle data refresh and starts a chat badge poller. onPause unregisters and, through the resumed
 * flag, stops both the poller and event handling. onEvent works out on the main thread whether the
 * current user is host and redraws every seat. The static helpers open participant profiles and
 * leave the battle, then refresh the battle data again.
 */
package com.valmerix.valmerix.battle.lobby;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.RefreshBattleDataTask;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.api.SBApi;
import com.valmerix.valmerix.event.BattleDataEvent;
import com.valmerix.valmerix.ui.font.AvenirFonts;
import com.valmerix.valmerix.model.BattleData;
import com.valmerix.valmerix.battle.BattleLobbySeatView;
import com.valmerix.valmerix.battle.ValmerixDialog;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;
import de.rensalio.android.framework.http.HttpClient;
import de.rensalio.android.framework.async.TaskExecutor;
import de.rensalio.android.framework.util.log.XLog;

public final class BattleLobbyFragment extends Fragment {
    /**
     * Seat views and their frames pair by number. onEvent reads them as arrays in order 1 to 6, so
     * seat N shows participant N-1.
     */
    BattleLobbySeatView seat5Seat;
    FrameLayout seat5Frame;
    BattleLobbySeatView seat2Seat;
    FrameLayout seat2Frame;
    TextView chatBadgeText;
    BattleLobbySeatView seat6Seat;
    FrameLayout seat6Frame;
    FrameLayout seat1Frame;
    BattleLobbySeatView seat3Seat;
    BattleLobbySeatView seat1Seat;
    FrameLayout seat4Frame;
    FrameLayout seat3Frame;
    BattleLobbySeatView seat4Seat;

    /**
     * Set in onResume and cleared in onPause. onEvent checks it when an event arrives, and the
     * poller stops at its first run after it turns false.
     */
    boolean resumed = false;
    /**
     * The badge poller of the latest resume; an older one stops at its next run, so a quick pause
     * and resume keeps one.
     */
    private Runnable chatBadgePoller;

    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel_battle_lobby, null);

        Button chatBtn = (Button) view.findViewById(R.id.fragment_channel_battle_lobby_chat_button);
        chatBadgeText = (TextView)
                view.findViewById(R.id.fragment_channel_battle_lobby_chat_badge_textview);
        Button exitBtn = (Button) view.findViewById(R.id.fragment_channel_battle_lobby_exit_button);
        view.findViewById(R.id.fragment_channel_battle_lobby_linearlayout);

        seat1Frame = (FrameLayout)
                view.findViewById(R.id.fragment_channel_battle_lobby_seat_1_framelayout);
        seat2Frame = (FrameLayout)
                view.findViewById(R.id.fragment_channel_battle_lobby_seat_2_framelayout);
        seat3Frame = (FrameLayout)
                view.findViewById(R.id.fragment_channel_battle_lobby_seat_3_framelayout);
        seat4Frame = (FrameLayout)
                view.findViewById(R.id.fragment_channel_battle_lobby_seat_4_framelayout);
        seat5Frame = (FrameLayout)
                view.findViewById(R.id.fragment_channel_battle_lobby_seat_5_framelayout);
        seat6Frame = (FrameLayout)
                view.findViewById(R.id.fragment_channel_battle_lobby_seat_6_framelayout);

        TextView versus = (TextView)
                view.findViewById(R.id.fragment_channel_battle_lobby_versus_textview);

        versus.setTypeface(AvenirFonts.getBold());
        chatBtn.setTypeface(AvenirFonts.getDemiBold());
        exitBtn.setTypeface(AvenirFonts.getDemiBold());
        chatBadgeText.setTypeface(AvenirFonts.getMedium());

        // Leaving needs confirming: only the Yes button gets a listener, built from this fragment,
        // and No has none.
        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                new ValmerixDialog(getActivity())
                        .setMessage(getString(R.string.leaveBattleQuestion))
                        .setNegativeButton(R.string.no)
                        .setPositiveButton(R.string.yes,
                                LeaveBattleClickListener.create(BattleLobbyFragment.this))
                        .show();
            }
        });

        // Opens the battle chat, sliding in from the bottom while the lobby fades out.
        chatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ((ValmerixActivity) getActivity()).showFragment(BattleChatFragment.class, null,
                            R.anim.slide_bottom_in, R.anim.alpha_out);
            }
        });

        // Each seat view builds its own root, which is added to the matching frame. Later updates
        // change only these seat views, never the frames' children.
        seat2Seat = new BattleLobbySeatView(getActivity());
        seat2Frame.addView(seat2Seat.root);

        seat3Seat = new BattleLobbySeatView(getActivity());
        seat3Frame.addView(seat3Seat.root);

        seat4Seat = new BattleLobbySeatView(getActivity());
        seat4Frame.addView(seat4Seat.root);

        seat5Seat = new BattleLobbySeatView(getActivity());
        seat5Frame.addView(seat5Seat.root);

        seat6Seat = new BattleLobbySeatView(getActivity());
        seat6Frame.addView(seat6Seat.root);

        seat1Seat = new BattleLobbySeatView(getActivity());
        seat1Frame.addView(seat1Seat.root);

        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;
        // Registered before the refresh is started, so an event posted once the refresh finishes
        // can reach onEvent.
        EventBus.getDefault().register(this);
        TaskExecutor.executeAsync(RefreshBattleDataTask.create(ValmerixRepository.getInstance()));
        if (resumed) {
            final Runnable chatBadgeUpdater = new Runnable() {
                @Override
                public final void run() {
                    if (resumed && chatBadgePoller == this) {
                        // Stays -1 when the repository call throws, and that value is then passed
                        // to BadgeCountRunnable unchanged.
                        int unread = -1;

                        try {
                            unread = ValmerixRepository.getInstance().getUnreadChatMessageCount();
                        } catch (Throwable throwable) {
                            XLog.logException(throwable);
                        }

                        // The count is read off the main thread, but the badge change is posted to
                        // the main thread.
                        TaskExecutor.postToMain(new BadgeCountRunnable(BattleLobbyFragment.this, unread));
                        // Reschedules itself only after passing the check above, so clearing
                        // resumed or replacing chatBadgePoller ends the chain at its next run.
                        TaskExecutor.scheduleAsync(this, 3000L);
                    }
                }
            };

            // Stored before the first schedule, so the first run already matches chatBadgePoller
            // and keeps going.
            chatBadgePoller = chatBadgeUpdater;
            TaskExecutor.scheduleAsync(chatBadgeUpdater, 3000L);
        }
    }

    @Override
    public final void onPause() {
        // Clearing it first makes onEvent ignore any event delivered before unregistering
        // completes, and stops the poller at its next run.
        resumed = false;
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Called by the event bus for each BattleDataEvent and ignored while paused. resumed is
     * checked only here, not again when the posted runnable runs.
     */
    public final void onEvent(final BattleDataEvent event) {
        if (resumed) {
            // Seat views are changed only on the main thread.
            TaskExecutor.postToMain(new Runnable() {
                @Override
                public final void run() {
                    final BattleData battleData = event.getBattleData();
                    // Null battle data leaves every seat as it was.
                    if (battleData != null) {
                        // Only the host may manage other players and fill empty seats.
                        boolean isHost = false;
                        // The first participant whose id matches the current user decides isHost.
                        // If none matches, isHost stays false and the user is treated as a guest.
                        for (BattleData.Participant participant : battleData.getParticipants()) {
                            if (participant.getUserId() == ValmerixRepository.getInstance().getUserId()) {
                                isHost = participant.isHost();
                                break;
                            }
                        }

                        final BattleLobbySeatView[] seats = {
                                seat1Seat, seat2Seat, seat3Seat,
                                seat4Seat, seat5Seat, seat6Seat
                        };

                        final FrameLayout[] frames = {
                                seat1Frame, seat2Frame, seat3Frame,
                                seat4Frame, seat5Frame, seat6Frame
                        };

                        // Always six seats. With 3 participants, seats 1 to 3 are filled and seats
                        // 4 to 6 are drawn empty. Participants past the sixth get no seat.
                        for (int i = 0; i < 6; i++) {
                            if (battleData.getParticipants().size() > i) {
                                final BattleData.Participant participant =
                                        battleData.getParticipants().get(i);

                                BattleLobbySeatView seat = seats[i];
                                String username = participant.getUsername();
                                String profileImage = participant.getProfileImage();
                                boolean friend = participant.isFriend();
                                // waitingText shows only while the battle state is exactly
                                // "pending". A null state compares false, so no waiting text is
                                // shown.
                                boolean pending = "pending".equals(participant.getUserBattleState());

                                // Seat views keep their state between events, so each branch
                                // resets every property the other changes: visibility, image
                                // gravity, background, scale type and click listener.
                                seat.inviteText.setVisibility(View.GONE);
                                seat.playerName.setVisibility(View.VISIBLE);
                                seat.profileImage.setVisibility(View.VISIBLE);
                                FrameLayout.LayoutParams layoutParams =
                                        (FrameLayout.LayoutParams) seat.profileImage.getLayoutParams();
                                layoutParams.gravity = Gravity.TOP;
                                seat.profileImage.setLayoutParams(layoutParams);
                                seat.playerName.setText(username);
                                seat.profileImage.setBackgroundResource(
                                        R.drawable.background_battle_seat_picture);

                                // Shorter values cannot hold a usable image URL.
                                if (profileImage != null && profileImage.length() > 7) {
                                    // Picasso loads the image asynchronously and shows
                                    // profile_no_image if the load fails.
                                    Picasso.with(seat.context).load(profileImage)
                                            .error(R.drawable.profile_no_image)
                                            .into(seat.profileImage);
                                    seat.profileImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                } else {
                                    // A null or too short URL shows the placeholder stretched with
                                    // FIT_XY instead of loading anything.
                                    seat.profileImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                    seat.profileImage.setImageResource(R.drawable.profile_no_image);
                                }

                                if (friend) {
                                    seat.enemyBadge.setVisibility(View.VISIBLE);
                                } else {
                                    seat.enemyBadge.setVisibility(View.GONE);
                                }

                                if (pending) {
                                    seat.waitingText.setVisibility(View.VISIBLE);
                                } else {
                                    seat.waitingText.setVisibility(View.GONE);
                                }

                                // The host gets ShowParticipantWithKickClickListener on other
                                // players' seats. The host's own seat, and every occupied seat for
                                // non-hosts, gets ShowParticipantClickListener.
                                if (isHost && participant.getUserId() != ValmerixRepository.getInstance().getUserId()) {
                                    frames[i].setOnClickListener(
                                            ShowParticipantWithKickClickListener.create(BattleLobbyFragment.this,
                                                    participant));
                                } else {
                                    frames[i].setOnClickListener(ShowParticipantClickListener.create(
                                            BattleLobbyFragment.this, participant));
                                }
                            } else {
                                BattleLobbySeatView seat = seats[i];
                                seat.playerName.setVisibility(View.GONE);
                                seat.waitingText.setVisibility(View.GONE);
                                seat.enemyBadge.setVisibility(View.GONE);

                                // The host sees the invite prompt with the image at the TOP.
                                // Others get no prompt and a centred image.
                                if (isHost) {
                                    seat.inviteText.setVisibility(View.VISIBLE);
                                    FrameLayout.LayoutParams layoutParams =
                                            (FrameLayout.LayoutParams) seat.profileImage.getLayoutParams();
                                    layoutParams.gravity = Gravity.TOP;
                                    seat.profileImage.setLayoutParams(layoutParams);
                                } else {
                                    seat.inviteText.setVisibility(View.GONE);
                                    FrameLayout.LayoutParams layoutParams =
                                            (FrameLayout.LayoutParams) seat.profileImage.getLayoutParams();
                                    layoutParams.gravity = Gravity.CENTER;
                                    seat.profileImage.setLayoutParams(layoutParams);
                                }

                                seat.profileImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                // Clears the seat-picture background that an occupied seat sets.
                                seat.profileImage.setBackgroundColor(0);
                                seat.profileImage.setImageResource(
                                        R.drawable.player_no_profile_image_dark);

                                // Non-hosts get null, which removes any listener left from when
                                // the seat was occupied.
                                if (isHost) {
                                    frames[i].setOnClickListener(emptySeatClickListener);
                                } else {
                                    frames[i].setOnClickListener(null);
                                }
                            }

                            // Every frame is made visible on each update, whichever branch ran.
                            frames[i].setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * One shared listener for all empty seats. It opens the invite screen with the same animations
     * as the chat button.
     */
    final View.OnClickListener emptySeatClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            ((ValmerixActivity) getActivity()).showFragment(BattleInviteFragment.class, null,
                    R.anim.slide_bottom_in, R.anim.alpha_out);
        }
    };

    /**
     * Opens the participant's profile with an extra action labelled R.string.kick. That action is
     * a KickPlayerTask bound to this fragment and participant.
     */
    static void showParticipantWithKick(BattleLobbyFragment fragment,
            BattleData.Participant participant) {
        ((ValmerixActivity) fragment.getActivity()).showUserProfile(participant.getUserId(),
                fragment.getString(R.string.kick), new KickPlayerTask(fragment, participant));
    }

    /**
     * Opens the same profile screen with no action label and no action.
     */
    static void showParticipant(BattleLobbyFragment fragment, BattleData.Participant participant) {
        ((ValmerixActivity) fragment.getActivity()).showUserProfile(participant.getUserId(), null, null);
    }

    /**
     * Runs LeaveBattleRunnable (sendLeaveBattle) behind a progress display showing the leavingBattle message.
     */
    static void leaveBattle(BattleLobbyFragment fragment) {
        ((ValmerixActivity) fragment.getActivity()).runWithProgress(LeaveBattleRunnable.getInstance(),
                fragment.getString(R.string.leavingBattle), true);
    }

    /**
     * On success the stored battle id is reset to 0. On failure it is left unchanged and the
     * exception goes to the repository's error handling. Either way a battle data refresh starts,
     * so the lobby redraws from server data.
     */
    static void sendLeaveBattle() {
        ValmerixRepository repository = ValmerixRepository.getInstance();
        try {
            HttpClient.execute(SBApi.valmerixApi.leaveBattle(repository.getCredentials()));
            repository.setBattleId(0);
        } catch (Exception exception) {
            XLog.logException(exception);
            repository.handleError(exception);
        }
        TaskExecutor.executeAsync(RefreshBattleDataTask.create(ValmerixRepository.getInstance()));
    }
}
