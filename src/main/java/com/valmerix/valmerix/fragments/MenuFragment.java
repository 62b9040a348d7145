/*
 * Builds the app's side menu as a list with pinned section headers. Its entries open screens in
 * the hosting ValmerixActivity. onCreateView creates the MenuSection and MenuItem model, an
 * anonymous SectionedBaseAdapter that renders it, a version footer and a click listener. Each
 * MenuItem subclass decides through isEnabled, isSelected and onClick whether it shows, whether it
 * is highlighted and what a tap does. Visibility follows the channel and guest-login state in
 * ValmerixRepository, and the highlight follows the class of the activity's top fragment entry.
 * While the fragment is resumed it listens on the EventBus for FragmentChangedEvent and redraws
 * the list so the highlight tracks the current screen.
 */
package com.valmerix.valmerix.fragments;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ValmerixApplication;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.battle.ValmerixDialog;
import com.valmerix.valmerix.devtools.DebugMenu;
import com.valmerix.valmerix.event.FragmentChangedEvent;
import com.valmerix.valmerix.answer.GameFragment;
import com.valmerix.valmerix.answer.GameResultFragment;
import com.valmerix.valmerix.dailyprize.DailyPrizeDetailFragment;
import com.valmerix.valmerix.dailyprize.DailyPrizesFragment;
import com.valmerix.valmerix.dailyprize.DailyPrizesListFragment;
import com.valmerix.valmerix.dailyprize.RedeemFragment;
import com.valmerix.valmerix.dailyprize.RedeemListFragment;
import com.valmerix.valmerix.highscore.HighscoreFragment;
import com.valmerix.valmerix.battle.lobby.BattleInviteFragment;
import com.valmerix.valmerix.battle.lobby.ChannelFragment;
import com.valmerix.valmerix.battle.lobby.ChannelSelectionFragment;
import com.valmerix.valmerix.ui.font.AvenirFonts;

import de.greenrobot.event.EventBus;
import de.rensalio.android.framework.util.DimensionUtils;
import de.rensalio.android.framework.async.TaskExecutor;
import de.rensalio.android.framework.util.log.XLog;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;
import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

/**
 * Zeigt ein Fenu am Rand des Displays an.
 */
public final class MenuFragment extends Fragment {
    /**
     * Id source shared by sections and items and always pre-incremented. On the first build the
     * ids run from 2 to 18: Game section 2 with items 3 to 7, Account 8 with 9 to 12, Prizes 13
     * with 14 and 15, System 16 with 17 and 18. It is never reset, so a recreated view continues
     * from the last value, while the ids within one build stay distinct.
     */
    private int sectionIdCounter = 1;

    /**
     * Menu model, null until onCreateView fills it. Every adapter method indexes into this array,
     * so the adapter must not be asked for rows before the view is built.
     */
    private MenuSection[] sections = null;

    /**
     * Kept as a field so onEvent can refresh the list. It is assigned in onCreateView, which the
     * fragment lifecycle runs before onResume registers for events.
     */
    private SectionedBaseAdapter adapter;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The list is built in code rather than inflated. The model, adapter, footer and click
        // listener are attached below, and the adapter is set last.
        final PinnedHeaderListView listView = new PinnedHeaderListView(getActivity());
        // No dividers between rows, so only the highlighted row background sets an entry apart.
        listView.setDivider(null);
        listView.setBackgroundColor(getResources().getColor(R.color.menuBackgroundColor));
        // Both colours are read once and captured by the adapter, so a row's text colour only ever
        // switches between these two values.
        final int normalFontColor = getResources().getColor(R.color.menuItemFontColor);
        final int selectedFontColor = getResources().getColor(R.color.menuItemSelectedFontColor);
        // Sections and items appear in the order written here, and each constructor call takes the
        // next counter value, so reordering entries also changes their ids.
        sections = new MenuSection[]{
                new MenuSection(++sectionIdCounter, getString(R.string.game), new MenuItem[]{
                        new MenuItem(++sectionIdCounter, getString(R.string.toChannelSelection), R.drawable.ic_game) {
                            @Override
                            boolean isEnabled() {
                                // Shown only outside a channel. The back-to-game entry uses the
                                // negated test, so exactly one of these two navigation entries is
                                // visible at a time.
                                return !ValmerixRepository.getInstance().isInChannel();
                            }

                            @Override
                            boolean isSelected() {
                                // Assumes the host is a ValmerixActivity. A null current entry
                                // counts as not selected.
                                ValmerixActivity.FragmentEntry current = ((ValmerixActivity) getActivity()).getTopFragmentEntry();
                                return current != null && current.fragmentClass == ChannelSelectionFragment.class;
                            }

                            // showContent(true) closes the sliding menu before the fragment is
                            // swapped in with alpha animations; every navigation entry repeats
                            // these two steps.
                            @Override
                            void onClick() {
                                ((ValmerixActivity) getActivity()).slidingMenu.showContent(true);
                                ((ValmerixActivity) getActivity()).showFragment(ChannelSelectionFragment.class, null, R.anim.alpha_in, R.anim.alpha_out);
                            }
                        },
                        new MenuItem(++sectionIdCounter, getString(R.string.backToGame), R.drawable.ic_game) {
                            @Override
                            boolean isEnabled() {
                                return ValmerixRepository.getInstance().isInChannel();
                            }

                            @Override
                            boolean isSelected() {
                                ValmerixActivity.FragmentEntry current = ((ValmerixActivity) getActivity()).getTopFragmentEntry();
                                // Highlighted for any screen of a running game: the channel, the
                                // game itself, its result and a battle invite.
                                return current != null && (current.fragmentClass == ChannelFragment.class || current.fragmentClass == GameFragment.class || current.fragmentClass == GameResultFragment.class || current.fragmentClass == BattleInviteFragment.class);
                            }

                            @Override
                            void onClick() {
                                ((ValmerixActivity) getActivity()).slidingMenu.showContent(true);
                                ((ValmerixActivity) getActivity()).showFragment(ChannelFragment.class, null, R.anim.alpha_in, R.anim.alpha_out);
                            }
                        },
                        new MenuItem(++sectionIdCounter, getString(R.string.checkOut), R.drawable.ic_checkout) {
                            @Override
                            boolean isEnabled() {
                                return ValmerixRepository.getInstance().isInChannel();
                            }

                            @Override
                            boolean isSelected() {
                                // This entry opens a confirmation dialog instead of a screen, so
                                // it never counts as the current entry.
                                return false;
                            }

                            @Override
                            void onClick() {
                                // Unlike the navigation entries, this leaves the sliding menu
                                // open. The outcome of the checkout is left to the listener
                                // created for this fragment.
                                new ValmerixDialog(getActivity())
                                        .setMessage(R.string.doYouWantToCheckout)
                                        .setPositiveButton(R.string.checkoutYes, CheckoutClickListener.create(MenuFragment.this))
                                        .setNegativeButton(R.string.checkoutNo)
                                        .show();
                            }
                        },
                        new MenuItem(++sectionIdCounter, getString(R.string.highscores), R.drawable.ic_highscore) {
                            // No isEnabled override, so this entry stays visible in every state,
                            // as do radar, both prize entries and help.
                            @Override
                            boolean isSelected() {
                                ValmerixActivity.FragmentEntry current = ((ValmerixActivity) getActivity()).getTopFragmentEntry();
                                return current != null && current.fragmentClass == HighscoreFragment.class;
                            }

                            @Override
                            void onClick() {
                                ((ValmerixActivity) getActivity()).slidingMenu.showContent(true);
                                ((ValmerixActivity) getActivity()).showFragment(HighscoreFragment.class, null, R.anim.alpha_in, R.anim.alpha_out);
                            }
                        },
                        new MenuItem(++sectionIdCounter, getString(R.string.radar), R.drawable.ic_radar) {
                            @Override
                            boolean isSelected() {
                                ValmerixActivity.FragmentEntry current = ((ValmerixActivity) getActivity()).getTopFragmentEntry();
                                return current != null && current.fragmentClass == RadarFragment.class;
                            }

                            @Override
                            void onClick() {
                                ((ValmerixActivity) getActivity()).slidingMenu.showContent(true);
                                ((ValmerixActivity) getActivity()).showFragment(RadarFragment.class, null, R.anim.alpha_in, R.anim.alpha_out);
                            }
                        }
                }),
                new MenuSection(++sectionIdCounter, getString(R.string.account),
                        new MenuItem[]{
                                new MenuItem(++sectionIdCounter, getString(R.string.myProfile), R.drawable.ic_user) {
                                    // Hidden for guest logins, as are the enemies and settings
                                    // entries. Login and register use the opposite test, so a
                                    // guest sees only those two account entries and a registered
                                    // user only profile and enemies.
                                    @Override
                                    boolean isEnabled() {
                                        return !ValmerixRepository.getInstance().isGuestLogin();
                                    }

                                    @Override
                                    boolean isSelected() {
                                        ValmerixActivity.FragmentEntry current = ((ValmerixActivity) getActivity()).getTopFragmentEntry();
                                        return current != null && current.fragmentClass == MyProfileFragment.class;
                                    }

                                    @Override
                                    void onClick() {
                                        ((ValmerixActivity) getActivity()).slidingMenu.showContent(true);
                                        ((ValmerixActivity) getActivity()).showFragment(MyProfileFragment.class, null, R.anim.alpha_in, R.anim.alpha_out);
                                    }
                                },
                                new MenuItem(++sectionIdCounter, getString(R.string.myEnemies), R.drawable.ic_enemies) {
                                    @Override
                                    boolean isEnabled() {
                                        return !ValmerixRepository.getInstance().isGuestLogin();
                                    }

                                    @Override
                                    boolean isSelected() {
                                        ValmerixActivity.FragmentEntry current = ((ValmerixActivity) getActivity()).getTopFragmentEntry();
                                        return current != null && current.fragmentClass == EnemiesFragment.class;
                                    }

                                    @Override
                                    void onClick() {
                                        ((ValmerixActivity) getActivity()).slidingMenu.showContent(true);
                                        ((ValmerixActivity) getActivity()).showFragment(EnemiesFragment.class, null, R.anim.alpha_in, R.anim.alpha_out);
                                    }
                                },
                                new MenuItem(++sectionIdCounter, getString(R.string.login), R.drawable.ic_user) {
                                    @Override
                                    boolean isEnabled() {
                                        return ValmerixRepository.getInstance().isGuestLogin();
                                    }

                                    // Opens the login screen with a returnClassName argument
                                    // naming the screen to come back to. A detail or help sub-page
                                    // is mapped to the list or help screen that leads to it.
                                    @Override
                                    void onClick() {
                                        ((ValmerixActivity) getActivity()).slidingMenu.showContent(true);

                                        // If resolving the current screen fails, the bundle stays
                                        // empty and the login screen is still shown, only without
                                        // a return target.
                                        Bundle arguments = new Bundle();
                                        // Throwable also covers a null current entry:
                                        // getTopFragmentEntry() is dereferenced here without a
                                        // check.
                                        try {
                                            String activeFragmentClassName = ((ValmerixActivity) getActivity()).getTopFragmentEntry().fragmentClass.getName();
                                            // Detail and list screens of the daily prizes both
                                            // return to DailyPrizesListFragment, the screen this menu
                                            // opens for prizes.
                                            if (DailyPrizesFragment.class.getName().equals(activeFragmentClassName) || DailyPrizeDetailFragment.class.getName().equals(activeFragmentClassName)) {
                                                arguments.putString("returnClassName", DailyPrizesListFragment.class.getName());
                                            } else if (RedeemFragment.class.getName().equals(activeFragmentClassName)) {
                                                // The redeem detail screen returns to the redeem
                                                // list, which is the screen the prizes-overview
                                                // entry opens.
                                                arguments.putString("returnClassName", RedeemListFragment.class.getName());
                                            } else if (GameRulesFragment.class.getName().equals(activeFragmentClassName) || FaqFragment.class.getName().equals(activeFragmentClassName)
                                                    || SimpleTextFragment.class.getName().equals(activeFragmentClassName)
                                                    || ImprintFragment.class.getName().equals(activeFragmentClassName)) {
                                                // Rules, FAQ, plain text and imprint pages all
                                                // return to the help screen.
                                                arguments.putString("returnClassName", HelpFragment.class.getName());
                                            } else {
                                                // Any other screen is its own return target; for
                                                // example, HighscoreFragment on top gives that class
                                                // name.
                                                arguments.putString("returnClassName", activeFragmentClassName);
                                            }
                                        } catch (Throwable t) {
                                            XLog.logException(t);
                                        }

                                        ((ValmerixActivity) getActivity()).showFragment(LoginFragment.class, arguments, R.anim.alpha_in, R.anim.alpha_out);
                                    }
                                },
                                new MenuItem(++sectionIdCounter, getString(R.string.register), R.drawable.ic_user) {
                                    @Override
                                    boolean isEnabled() {
                                        return ValmerixRepository.getInstance().isGuestLogin();
                                    }

                                    // Opens the same LoginFragment as the login entry but with
                                    // null arguments, so no return target is passed.
                                    @Override
                                    void onClick() {
                                        ((ValmerixActivity) getActivity()).slidingMenu.showContent(true);
                                        ((ValmerixActivity) getActivity()).showFragment(LoginFragment.class, null, R.anim.alpha_in, R.anim.alpha_out);
                                    }
                                }
                        }),
                new MenuSection(++sectionIdCounter, getString(R.string.prizes), new MenuItem[]{
                        new MenuItem(++sectionIdCounter, getString(R.string.directPrices), R.drawable.ic_prizes) {
                            @Override
                            boolean isSelected() {
                                ValmerixActivity.FragmentEntry current = ((ValmerixActivity) getActivity()).getTopFragmentEntry();
                                // Only the list screen highlights this entry; the daily prize
                                // detail screens leave it unselected.
                                return current != null && current.fragmentClass == DailyPrizesListFragment.class;
                            }

                            @Override
                            void onClick() {
                                // A guest gets the information dialog on the first tap only,
                                // because the repository flag is set right after showing it. The
                                // prize list opens in both cases.
                                if (ValmerixRepository.getInstance().isGuestLogin() && !ValmerixRepository.getInstance().hasShownGuestAccountInformation()) {
                                    ((ValmerixActivity) getActivity()).showDialog(getString(R.string.guestAccountDeniedTitle), getString(R.string.guestAccountDeniedContent), null);
                                    ValmerixRepository.getInstance().setShownGuestAccountInformation();
                                }
                                ((ValmerixActivity) getActivity()).slidingMenu.showContent(true);
                                ((ValmerixActivity) getActivity()).showFragment(DailyPrizesListFragment.class, null, R.anim.alpha_in, R.anim.alpha_out);
                            }
                        },
                        new MenuItem(++sectionIdCounter, getString(R.string.prizesOverview), R.drawable.ic_credits) {
                            @Override
                            boolean isSelected() {
                                ValmerixActivity.FragmentEntry current = ((ValmerixActivity) getActivity()).getTopFragmentEntry();
                                return current != null && current.fragmentClass == RedeemListFragment.class;
                            }

                            @Override
                            void onClick() {
                                // Same one-time guest notice as the direct prizes entry. Both
                                // entries read and set the same repository flag, so the notice
                                // appears once across the two.
                                if (ValmerixRepository.getInstance().isGuestLogin() && !ValmerixRepository.getInstance().hasShownGuestAccountInformation()) {
                                    ((ValmerixActivity) getActivity()).showDialog(getString(R.string.guestAccountDeniedTitle), getString(R.string.guestAccountDeniedContent), null);
                                    ValmerixRepository.getInstance().setShownGuestAccountInformation();
                                }
                                ((ValmerixActivity) getActivity()).slidingMenu.showContent(true);
                                ((ValmerixActivity) getActivity()).showFragment(RedeemListFragment.class, null, R.anim.alpha_in, R.anim.alpha_out);
                            }
                        }
                }),
                new MenuSection(++sectionIdCounter, getString(R.string.system), new MenuItem[]{
                        new MenuItem(++sectionIdCounter, getString(R.string.settings), R.drawable.ic_settings) {
                            @Override
                            boolean isEnabled() {
                                return !ValmerixRepository.getInstance().isGuestLogin();
                            }

                            @Override
                            boolean isSelected() {
                                ValmerixActivity.FragmentEntry current = ((ValmerixActivity) getActivity()).getTopFragmentEntry();
                                return current != null && current.fragmentClass == SettingsScreen.class;
                            }

                            @Override
                            void onClick() {
                                ((ValmerixActivity) getActivity()).slidingMenu.showContent(true);
                                ((ValmerixActivity) getActivity()).showFragment(SettingsScreen.class, null, R.anim.alpha_in, R.anim.alpha_out);
                            }
                        },
                        new MenuItem(++sectionIdCounter, getString(R.string.help), R.drawable.ic_help) {
                            @Override
                            boolean isSelected() {
                                ValmerixActivity.FragmentEntry current = ((ValmerixActivity) getActivity()).getTopFragmentEntry();
                                // Only HelpFragment itself highlights this entry. Its sub-pages
                                // named in the login entry do not select it.
                                return current != null && current.fragmentClass == HelpFragment.class;
                            }

                            @Override
                            void onClick() {
                                ((ValmerixActivity) getActivity()).slidingMenu.showContent(true);
                                ((ValmerixActivity) getActivity()).showFragment(HelpFragment.class, null, R.anim.alpha_in, R.anim.alpha_out);
                            }
                        }
                })
        };
        // Header height of 32dp, converted to pixels once and captured by the adapter for every
        // header it builds.
        final int dimensionHeaderHeight = DimensionUtils.dpToPxWithResources(32, getResources());
        adapter = new SectionedBaseAdapter() {
            @Override
            public View getItemView(int section, int position, View convertView) {
                MenuItem item = (MenuItem) getItem(section, position);
                View result;
                // A disabled entry is rendered as a bare View with no content and no tag, so
                // nothing of it is shown. Because it carries no tag, such a view is never reused
                // as a menu row below.
                if (!item.isEnabled()) {
                    result = new View(getActivity());
                } else {
                    // Local holder that caches the three child views of an inflated row and is
                    // stored as the row's tag.
                    class ViewHolder {
                        LinearLayout frameLayout;
                        ImageView imageView;
                        TextView textView;
                    }
                    ViewHolder viewHolder;
                    // A recycled view is reused only if it carries a holder. A missing convertView
                    // or a tagless one, such as the placeholder of a disabled entry, leads to a
                    // fresh inflate.
                    if (convertView == null || convertView.getTag() == null) {
                        viewHolder = new ViewHolder();
                        convertView = getLayoutInflater(null).inflate(
                                R.layout.menu_item, null);
                        viewHolder.frameLayout = (LinearLayout) convertView
                                .findViewById(R.id.menu_item_framelayout);
                        viewHolder.imageView = (ImageView) convertView
                                .findViewById(R.id.menu_item_imageview);
                        viewHolder.textView = (TextView) convertView
                                .findViewById(R.id.menu_item_textview);
                        // The typeface is set only once per inflated row because it is the same
                        // for every entry.
                        viewHolder.textView.setTypeface(AvenirFonts.getDemiBold());
                        convertView.setTag(viewHolder);
                    } else {
                        viewHolder = (ViewHolder) convertView.getTag();
                    }
                    // isSelected is evaluated here and twice more below, each time reading the
                    // activity's top fragment entry. Text colour, icon and background are all set
                    // on every bind, so a recycled row keeps nothing of its previous entry.
                    if (item.isSelected()) {
                        viewHolder.textView.setTextColor(selectedFontColor);
                    } else {
                        viewHolder.textView.setTextColor(normalFontColor);
                    }
                    viewHolder.textView.setText(item.title);
                    // throws if the fragment is no longer attached
                    getResources();
                    // Picks between the two pre-tinted drawables built in the MenuItem
                    // constructor; either may be null if the entry has no icon resource.
                    viewHolder.imageView.setImageDrawable(item.isSelected() ? item.selectedIcon : item.normalIcon);
                    if (item.isSelected()) {
                        viewHolder.frameLayout
                                .setBackgroundResource(R.drawable.background_menu_item);
                    } else {
                        // Resource id 0 clears the background, removing the highlight from a
                        // recycled row that was selected before.
                        viewHolder.frameLayout.setBackgroundResource(0);
                    }
                    result = convertView;
                }
                return result;
            }

            @Override
            public View getSectionHeaderView(int sectionIndex) {
                // A new header is inflated on every call, without reuse.
                TextView sectionView = (TextView) getLayoutInflater(null).inflate(R.layout.menu_section_header, null);
                sectionView.setTypeface(AvenirFonts.getDemiBold());
                // Minimum, maximum, height and layout params all pin the header to the same pixel
                // height, so the text cannot make it taller than 32dp.
                sectionView.setMaxHeight(dimensionHeaderHeight);
                sectionView.setMinHeight(dimensionHeaderHeight);
                sectionView.setHeight(dimensionHeaderHeight);
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, dimensionHeaderHeight);
                sectionView.setLayoutParams(layoutParams);
                sectionView.setText(sections[sectionIndex].title);
                return sectionView;
            }

            @Override
            public int getSectionCount() {
                return sections.length;
            }

            @Override
            public int getCountForSection(int sectionIndex) {
                return sections[sectionIndex].items.length;
            }

            // an item index of -1 stands for the section header
            @Override
            public Object getItem(int sectionIndex, int itemIndex) {
                return itemIndex == -1 ? sections[sectionIndex] : sections[sectionIndex].items[itemIndex];
            }

            @Override
            public long getItemId(int sectionIndex, int itemIndex) {
                // Uses the same -1 convention as getItem. It returns the ids taken from
                // sectionIdCounter.
                return itemIndex == -1 ? sections[sectionIndex].id : sections[sectionIndex].items[itemIndex].itemId;
            }

        };
        // Each tap is delegated to the entry's own onClick; the adapter only supplies the model.
        listView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(int sectionIndex, int itemIndex) {
                // The cast assumes an item index, not -1. With -1, getItem returns a MenuSection and
                // the cast would throw.
                MenuItem item = (MenuItem) adapter.getItem(sectionIndex, itemIndex);
                item.onClick();
            }

        });
        // With a transparent selector the list shows no press feedback of its own, so the
        // highlight comes only from the selected row background.
        listView.setSelector(R.color.transparent);
        // Footer setup is wrapped so that any failure is logged and the menu still receives its
        // adapter, only without the version line.
        try {
            int versionCode = ValmerixApplication.getInstance().getVersionCode();
            String versionName = ValmerixApplication.getInstance().getVersionName();

            TextView versionView = new TextView(getActivity());

            // Small 12dp text, aligned right and centred vertically, with 6dp padding on every
            // side.
            versionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            versionView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            int dimensionPadding = DimensionUtils.dpToPxWithResources(6, getResources());
            versionView.setPadding(dimensionPadding, dimensionPadding, dimensionPadding, dimensionPadding);

            // The D suffix and the debug menu depend on the application's stagingEnabled flag, not
            // on the build's debuggable setting.
            boolean debuggable = ValmerixApplication.getInstance().stagingEnabled;
            boolean staging = false;
            try {
                // Class.forName either returns the class or throws, so staging is true exactly
                // when the staging application class can be loaded; when the lookup throws,
                // staging stays false.
                staging = Class.forName("com.valmerix.staging.ValmerixStagingApplication") != null;
            } catch (Throwable t) {
                // Nothing to do
            }

            // Example: name "1.2" and code 34 with both flags set gives "Valmerix 1.2 (34DS)".
            versionView.setText("Valmerix " + versionName + " (" + versionCode + (debuggable ? "D" : "") + (staging ? "S" : "") + ")");

            // A long press on the version line opens the debug menu and closes the sliding menu.
            // Without the flag the footer has no long-click handler at all.
            if (debuggable) {
                versionView.setOnLongClickListener(v -> {
                    DebugMenu.show((ValmerixActivity) getActivity());
                    ((ValmerixActivity) getActivity()).slidingMenu.showContent(true);
                    return true;
                });
            }

            // Added as a non-selectable footer with no data and before setAdapter, which older
            // platform versions require for footers.
            listView.addFooterView(versionView, null, false);
        } catch (Exception ex) {
            XLog.logException(ex);
        }
        listView.setAdapter(adapter);
        return listView;
    }

    @SuppressWarnings("unused")
    public void onEvent(FragmentChangedEvent event) {
        TaskExecutor.postToMain(adapter::notifyDataSetChanged);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration covers only the resumed period and is balanced by the unregister in
        // onPause, so no refresh is posted while the fragment is paused.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        // Unregisters before the superclass pause, so no event arrives during the rest of the
        // pause.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Modell einer Sektion für das Menü.
     */
    private static final class MenuSection {
        /**
         * Comes from sectionIdCounter and is returned by getItemId for the header position -1.
         */
        final long id;
        String title;
        MenuItem[] items;

        private MenuSection(long id, String title, MenuItem[] items) {
            this.id = id;
            this.title = title;
            this.items = items;
        }
    }

    /**
     * Modell eines Menü-Eintrags.
     */
    class MenuItem {
        /**
         * Inner rather than static because the constructor and every subclass use the fragment's
         * resources, activity and strings. Instances must therefore be created while the fragment
         * is attached.
         */
        final long itemId;
        String title;
        final Drawable normalIcon;
        final Drawable selectedIcon;

        MenuItem(long itemId, String title, int iconResId) {
            this.itemId = itemId;
            this.title = title;
            // Two separately mutated drawables are made from the same resource, so each carries
            // its own colour filter without affecting the other. MULTIPLY tints each icon with the
            // normal or the selected menu colour. A resource id of 0 or less leaves both icons
            // null.
            if (iconResId > 0) {
                this.normalIcon = getResources().getDrawable(iconResId).mutate();
                this.normalIcon.setColorFilter(getResources().getColor(R.color.menuIconColor), PorterDuff.Mode.MULTIPLY);
                this.selectedIcon = getResources().getDrawable(iconResId).mutate();
                this.selectedIcon.setColorFilter(getResources().getColor(R.color.menuIconSelectedColor), PorterDuff.Mode.MULTIPLY);
            } else {
                this.normalIcon = null;
                this.selectedIcon = null;
            }
        }

        /**
         * The defaults are never selected, always enabled and no action on tap. Subclasses
         * override only what their entry needs.
         */
        boolean isSelected() {
            return false;
        }

        boolean isEnabled() {
            return true;
        }

        void onClick() {
        }
    }

}
