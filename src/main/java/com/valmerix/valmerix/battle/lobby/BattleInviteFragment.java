/*
 * Lets the player pick other players on the channel, then either create a new battle with them or
 * invite them to the current one. onResume starts a background task that polls the repository
 * every 5 seconds while the list is empty and the fragment stays resumed. It drops the player's
 * own entry and hands the list to FilterUpdateRunnable on the main thread. The search box drives
 * InviteAdapter's filter, which builds the shown subset off the main thread. selectedIds is the
 * shared selection: toggleSelection edits it, getView colours cells from it, and sendBattleInvites
 * submits its keys.
 */
package com.valmerix.valmerix.battle.lobby;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmerix.valmerix.BackPressHandler;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.model.UserPlayingOnChannel;
import com.valmerix.valmerix.ui.font.AvenirFonts;
import com.valmerix.valmerix.view.ValmerixImageView;
import com.squareup.picasso.Picasso;

import de.rensalio.android.framework.util.DimensionUtils;
import de.rensalio.android.framework.async.ConditionalTask;
import de.rensalio.android.framework.async.TaskExecutor;
import de.rensalio.android.framework.util.log.XLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BattleInviteFragment extends Fragment implements BackPressHandler {

    GridView gridView;
    FrameLayout progressFrame;
    InviteAdapter adapter;
    /**
     * Used as a set of picked user ids; every value put in is null and only the keys matter. Keys
     * are ints, so toggleSelection narrows its long argument.
     */
    HashMap<Integer, Void> selectedIds = new HashMap<Integer, Void>();
    /**
     * True between onResume and onPause; the loading task's canRun returns it, so retries are tied
     * to the fragment being resumed.
     */
    boolean resumed;

    private TextView inviteTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_battle_invite, null);
        inviteTextView = (TextView) view.findViewById(R.id.fragment_battle_invite_panel_invite_textview);

        final EditText searchbox = (EditText) view.findViewById(R.id.fragment_battle_invite_search_edittext);
        gridView = (GridView) view.findViewById(R.id.fragment_battle_invite_gridview);
        TextView searchhint = (TextView) view.findViewById(R.id.fragment_battle_invite_search_hint_textview);
        progressFrame = (FrameLayout) view.findViewById(R.id.fragment_battle_invite_progress_framelayout);

        inviteTextView.setTypeface(AvenirFonts.getDemiBold());
        searchbox.setTypeface(AvenirFonts.getDemiBold());
        searchhint.setTypeface(AvenirFonts.getDemiBold());

        inviteTextView.setOnClickListener(CreateBattleClickListener.create(this));
        searchbox.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // adapter is only assigned further down, but this runs on later edits, by which
                // time it is set. Each edit refilters with the whole current text, not just the
                // changed part.
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public final void afterTextChanged(Editable s) {
            }
        });

        adapter = new InviteAdapter();

        gridView.setAdapter(adapter);

        // Column count is how many button widths fit into the shorter screen side minus one
        // spacing. For example, at density 2 the button is 156 px and the spacing 16 px; on a 720
        // px short side, rest is 704 and 704 / 156 gives 4 columns by integer division.
        int buttonWidthDp = 78;
        int spacingDp = 8;

        int buttonWidth = DimensionUtils.dpToPxWithResources(buttonWidthDp, getResources());
        int spacing = DimensionUtils.dpToPxWithResources(spacingDp, getResources());
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // Using the shorter side keeps the same column count when the device is rotated.
        int screenWidth = Math.min(width, height);
        int rest = screenWidth - spacing;

        int columns = rest / buttonWidth;

        gridView.setColumnWidth(buttonWidth);
        gridView.setNumColumns(columns);
        gridView.setFocusable(false);
        gridView.setFocusableInTouchMode(false);
        // The grid's own type-to-filter stays off; filtering comes only from the search box
        // watcher.
        gridView.setTextFilterEnabled(false);
        gridView.setOnItemClickListener((ListItemClickListener.create(this)));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ValmerixActivity) getActivity()).setBackgroundWithTransition(R.drawable.windowbackground_default);
        ((ValmerixActivity) getActivity()).setMenuTouchEnabled(false);

        resumed = true;

        // Started on every resume and cleared in onPause, so the invite button only animates while
        // the screen is showing.
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.valmerix_play_button_zoom);
        inviteTextView.startAnimation(anim);

        TaskExecutor.executeAsync(new ConditionalTask() {
            @Override
            public final boolean canRun() {
                return resumed == true;
            }

            @Override
            public final void execute() {
                List<UserPlayingOnChannel> playersOnChannel = ValmerixRepository.getInstance().getPlayersOnChannel();
                // Null or empty means no players yet. The same task is rescheduled in 5000 ms and
                // keeps retrying until a list arrives or the fragment pauses.
                if (playersOnChannel == null || playersOnChannel.size() <= 0) {
                    TaskExecutor.scheduleAsync(this, 5000);
                } else {

                    int myUserId = ValmerixRepository.getInstance().getUserId();

                    //remove myself
                    for (int i = 0; i < playersOnChannel.size(); i++) {
                        UserPlayingOnChannel player = playersOnChannel.get(i);
                        if (player != null && player.getUserId() == myUserId) {
                            playersOnChannel.remove(i);
                            break;
                        }
                    }

                    // Applied on the main thread after 1 second; the adapter gets its own copy of the
                    // list.
                    TaskExecutor.postToMainDelayed(new FilterUpdateRunnable(BattleInviteFragment.this, playersOnChannel), 1000);
                }
            }
        });
    }

    @Override
    public void onPause() {
        inviteTextView.clearAnimation();

        // Cleared before super.onPause so a pending retry no longer passes canRun.
        resumed = false;
        super.onPause();
    }

    @Override
    public final boolean onBackPressed() {
        ((ValmerixActivity) getActivity()).showFragment(ChannelFragment.class, null, R.anim.alpha_in, R.anim.slide_bottom_out);
        return true;
    }

    /**
     * Runs SendInvitesRunnable through the activity's runWithProgress, with the creatingBattle
     * text as its message.
     */
    void showCreateBattleProgress() {
        ((ValmerixActivity) getActivity()).runWithProgress(SendInvitesRunnable.create(this), getString(R.string.creatingBattle), true);
    }

    void toggleSelection(long userId) {
        // Locked on the map while it is changed. notifyDataSetChanged makes getView repaint the
        // cells with the new selection colours.
        synchronized (selectedIds) {
            // A first call for an id adds it and a second call removes it, so repeated taps flip
            // the cell between selected and unselected.
            if (selectedIds.containsKey((int) userId)) {
                selectedIds.remove(Integer.valueOf((int) userId));
            } else {
                selectedIds.put((int) userId, null);
            }
            adapter.notifyDataSetChanged();
        }
    }

    void sendBattleInvites() {
        boolean created;
        if (getArguments() != null) {
            // "points" falls back to 50 when the arguments lack it. Without arguments, the picked
            // users are invited to the current battle.
            int points = getArguments().getInt("points", 50);
            created = ValmerixRepository.getInstance().createBattle(points, selectedIds.keySet());
        } else {
            created = ValmerixRepository.getInstance().inviteUsersToBattle(selectedIds.keySet());
        }
        // If the repository reports false, the fragment stays on this screen with the selection
        // unchanged.
        if (created) {
            ((ValmerixActivity) getActivity()).showFragment(ChannelFragment.class, null, R.anim.alpha_in, R.anim.slide_bottom_out);
        }
    }

    /**
     * The grid reads only filteredUsers. That list starts empty and is replaced only in
     * publishResults, so cells appear only after a filter pass has run.
     */
    final class InviteAdapter extends BaseAdapter implements Filterable {

        /**
         * Holds the last constraint seen by performFiltering; it is written on the filter's worker
         * thread.
         */
        String filterText = "";
        /**
         * Copy-on-write, because the filter reads it on its worker thread while FilterUpdateRunnable
         * replaces it on the main thread.
         */
        CopyOnWriteArrayList<UserPlayingOnChannel> allUsers = new CopyOnWriteArrayList<UserPlayingOnChannel>();
        ArrayList<UserPlayingOnChannel> filteredUsers = new ArrayList<UserPlayingOnChannel>();

        private Filter filter = new Filter() {
            @Override
            protected final void publishResults(CharSequence constraint, FilterResults results) {
                // An empty result invalidates the data set; any other result notifies a plain
                // change.
                filteredUsers = (ArrayList<UserPlayingOnChannel>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            protected final FilterResults performFiltering(CharSequence constraint) {
                XLog.verbose("Filter constraint: " + constraint);

                filterText = constraint.toString();

                ArrayList<UserPlayingOnChannel> filter = new ArrayList<>();
                // Empty text keeps everyone but null entries. Otherwise it is a
                // case-insensitive username prefix match that skips entries without a name.
                if (constraint == null || "".equals(constraint.toString())) {
                    filter.addAll(allUsers);
                    filter.removeAll(Collections.singleton(null));
                } else {
                    String query = constraint.toString().toLowerCase();
                    for (UserPlayingOnChannel p : allUsers) {
                        if (p != null && p.getUsername() != null) {
                            String username = p.getUsername().toLowerCase();
                            // The match is a prefix of the lowercased name. For example, "an"
                            // matches "Anna" and "ANDY" but not "Joan".
                            if (username.startsWith(query) || username.equals(query)) {
                                filter.add(p);
                            }
                        }
                    }
                }

                FilterResults results = new FilterResults();
                results.count = filter.size();
                results.values = filter;
                return results;
            }
        };

        /**
         * mutate gives this adapter its own drawable state, so the colour filter does not tint
         * other users of the same resource.
         */
        final Drawable noPhotoDrawable = getResources().getDrawable(R.drawable.user_no_photo).mutate();
        final Drawable unselectedBackground;
        final Drawable selectedBackground;

        public InviteAdapter() {
            noPhotoDrawable.setColorFilter(getResources().getColor(R.color.paletteLimeGreen), PorterDuff.Mode.SRC_ATOP);

            // Two separately mutated copies of the same resource, so the selected and unselected
            // backgrounds can carry different tints.
            unselectedBackground = getResources().getDrawable(R.drawable.background_userprofile_mini_bottom).mutate();
            unselectedBackground.setColorFilter(getResources().getColor(R.color.paletteDarkCyan), PorterDuff.Mode.SRC_ATOP);

            selectedBackground = getResources().getDrawable(R.drawable.background_userprofile_mini_bottom).mutate();
            selectedBackground.setColorFilter(getResources().getColor(R.color.paletteLimeGreen), PorterDuff.Mode.SRC_ATOP);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell brings its holder in its tag. A new cell is inflated and set up once
            // (font, and rounding on the two top corners only) before it is tagged.
            InviteViewHolder holder = null;
            if (convertView != null) {
                holder = (InviteViewHolder) convertView.getTag();
            } else {
                holder = new InviteViewHolder();
                convertView = getLayoutInflater(null).inflate(R.layout.item_userprofile_small, null);
                holder.pictureView = (ValmerixImageView) convertView.findViewById(R.id.item_userprofile_small_picture_imageview);
                holder.rankView = (ImageView) convertView.findViewById(R.id.item_userprofile_small_rank_imageview);
                holder.usernameView = (TextView) convertView.findViewById(R.id.item_userprofile_small_username_textview);

                //set fonts
                holder.usernameView.setTypeface(AvenirFonts.getDemiBold());

                //set rounded corners
                int radius = 6;
                boolean topLeft = true, topRight = true, bottomLeft = false, bottomRight = false;
                holder.pictureView.setRoundCornerRadius(radius, topLeft, topRight, bottomLeft, bottomRight);

                //set tag
                convertView.setTag(holder);
            }

            UserPlayingOnChannel player = (UserPlayingOnChannel) getItem(position);

            holder.usernameView.setText(player.getUsername());

            String url = player.getProfileImage();
            if (url != null && url.length() > 7 && url.startsWith("http")) {
                Picasso.with(getActivity()).load(url).error(R.drawable.profile_no_image).into(holder.pictureView);
            } else {
                // A load still pending from the cell's previous player is cancelled first.
                Picasso.with(getActivity()).cancelRequest(holder.pictureView);
                holder.pictureView.setImageResource(R.drawable.profile_no_image);
            }

            // Selected cells show dark cyan text on the lime green background; unselected cells
            // show white text on the dark cyan background.
            if (selectedIds.containsKey(player.getUserId())) {
                holder.usernameView.setTextColor(getResources().getColor(R.color.paletteDarkCyan));
                holder.usernameView.setBackgroundDrawable(selectedBackground);
            } else {
                holder.usernameView.setTextColor(getResources().getColor(R.color.paletteWhite));
                holder.usernameView.setBackgroundDrawable(unselectedBackground);
            }
            return convertView;
        }

        @Override
        public final Filter getFilter() {
            return filter;
        }

        @Override
        public final int getCount() {
            return filteredUsers.size();
        }

        @Override
        public final Object getItem(int position) {
            return filteredUsers.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // The player's user id serves as the item id.
            UserPlayingOnChannel item = (UserPlayingOnChannel) getItem(position);
            return item.getUserId();
        }

        /**
         * Caches a cell's child views in the cell's tag, so recycled cells skip the findViewById
         * lookups.
         */
        final class InviteViewHolder {
            ValmerixImageView pictureView;
            ImageView rankView;
            TextView usernameView;
        }
    }
}
