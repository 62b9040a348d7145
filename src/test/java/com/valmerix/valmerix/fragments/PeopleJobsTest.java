/*
 * Exercises the screens reached from the side menu against seeded server data and accounts
 * registered during the test. Flows start with AccountJobsTest.startRegistered or a guest, move
 * through MenuJobsTest.openMenuEntry, and wait on progress views, adapters and dialogs with
 * AppHarness.idleUntil, because every screen loads asynchronously. Some tests put an
 * IOException-throwing interceptor on the shared HttpClient to force load failures, and always
 * clear it in a finally block. The helpers below open the highscore list and the debug menu, read
 * texts from views and adapters, and wait for the profile dialog.
 */
package com.valmerix.valmerix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valmerix.valmerix.AppHarness;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.ValmerixRepository;
import com.valmerix.valmerix.answer.GameResultFragment;
import com.valmerix.valmerix.api.SBApi;
import com.valmerix.valmerix.highscore.HighscoreFragment;
import com.valmerix.valmerix.model.GetToken;
import com.valmerix.valmerix.view.ViewPagerAdapter;

import de.rensalio.android.framework.api.Credentials;
import de.rensalio.android.framework.http.HttpClient;
import de.rensalio.android.framework.json.JsonMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * People and info screens reached from the side menu: foes, player profile, global
 * highscore, radar, help and the debug menu.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {

    @Test
    public void foeAddedByNameShowsOnlineAndOpensTheProfileDialog() {
        ValmerixActivity a = AccountJobsTest.startRegistered(AccountJobsTest.uniqueName());
        MenuJobsTest.openMenuEntry(a, a.getString(R.string.myEnemies));
        EnemiesFragment foes = AppHarness.waitFor(a, EnemiesFragment.class);
        // The title is only final once loading is done and the progress layout is gone.
        AppHarness.idleUntil(() -> foes.progressLayout.getVisibility() == View.GONE, AppHarness.TIMEOUT);
        assertEquals("Deine Feinde", foes.titleView.getText().toString());

        AccountJobsTest.click(foes, R.id.fragment_buddies_panel_add_imageview);
        // The dialog is kept so the wait below can check that it has closed.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) AccountJobsTest.dialogContent()).setText("Anna");
        AccountJobsTest.clickPositive(input);
        // Adding completes once the input dialog is gone and the online adapter holds the one new
        // foe.
        AppHarness.idleUntil(() -> !input.isShowing() && foes.onlineAdapter.getCount() == 1, AppHarness.TIMEOUT);
        // The title shows the foe count in parentheses once there are foes.
        assertEquals("Deine Feinde (1)", foes.titleView.getText().toString());
        assertEquals(0, foes.offlineAdapter.getCount());

        // Page 0 of the pager is the online grid; clicking its first cell opens that foe's profile
        // dialog.
        GridView online = (GridView) ((ViewPagerAdapter) foes.pager.getAdapter()).getView(0);
        online.performItemClick(null, 0, 0);
        assertEquals("PROFIL VON ANNA", profileDialogTitle());
    }

    @Test
    public void highscoreShowsOwnRankAndOpensTheProfileDialog() {
        ValmerixActivity a = AccountJobsTest.startRegistered(AccountJobsTest.uniqueName());
        ListView list = openHighscore(a);
        // Row 0 holds the top player, and openHighscore has already asserted that the own rank is
        // above 1.
        assertEquals("Clara", text(list.getAdapter().getView(0, null, list), R.id.listitem_highscore_username_textview));
        list.performItemClick(null, 0, 0);
        assertEquals("PROFIL VON CLARA", profileDialogTitle());
    }

    @Test
    public void profileDeclaresAndSurrendersFeudAndJoinsThePlayersChannel() throws Exception {
        ValmerixActivity a = AccountJobsTest.startRegistered(AccountJobsTest.uniqueName());
        // Clara plays on "Sport Zwei" as seeded (tests run before this one in the same stand-in may have moved her)
        Credentials clara = Credentials.fromToken(JsonMapper.readString(HttpClient.execute(SBApi.tokenAuthenticationApi
                .getToken(new Credentials("clara@example.org", "geheim3"))), GetToken.class).getToken());
        // Channel id 2 is the id the repository reports at the end, after the player's channel is
        // joined from the profile.
        HttpClient.execute(SBApi.valmerixApi.checkInToChannel(clara, 2));
        ListView list = openHighscore(a);
        list.performItemClick(null, 0, 0);
        // Called only to wait until the profile dialog is showing.
        profileDialogTitle();
        // The profile dialog's negative button opens the full profile screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_valmerix_dialog_negative_button).performClick();
        ProfileFragment profile = AppHarness.waitFor(a, ProfileFragment.class);
        // the button gets its text and action in a step posted after it is shown (ProfileUpdateRunnable)
        AppHarness.idleUntil(() -> profile.buddyButton.getVisibility() == View.VISIBLE && profile.buddyButton.hasOnClickListeners()
                && profile.currentChannelContainer.getVisibility() == View.VISIBLE, AppHarness.TIMEOUT);
        assertEquals("Profil von Clara", profile.panelText.getText().toString());
        assertEquals("Sport Zwei", profile.currentChannelTitle.getText().toString());

        assertEquals("Fehde erklären", profile.buddyButton.getText().toString());
        // Each press toggles the feud; the text changes only after the server call returns, so
        // each click is followed by a wait.
        profile.buddyButton.performClick();
        AppHarness.idleUntil(() -> "Kapitulieren".equals(profile.buddyButton.getText().toString()), AppHarness.TIMEOUT);
        profile.buddyButton.performClick();
        AppHarness.idleUntil(() -> "Fehde erklären".equals(profile.buddyButton.getText().toString()), AppHarness.TIMEOUT);

        // Tapping the player's channel joins it, and the repository then reports the same channel
        // id as the check-in.
        profile.currentChannelContainer.performClick();
        AppHarness.waitFor(a, com.valmerix.valmerix.battle.lobby.ChannelFragment.class);
        assertEquals(2, ValmerixRepository.getInstance().getCurrentChannelId());
    }

    @Test
    public void radarShowsTodaysAndAllEvents() {
        // a foe declared now gives Anna an event of today whatever the time (her seeded ones are days old)
        AppHarness.prepare();
        String rival = AccountJobsTest.uniqueName();
        ValmerixRepository repository = ValmerixRepository.getInstance();
        // The new rival registers and logs in through the repository, so the relation below is
        // created by the rival against user 101.
        assertTrue(repository.register(rival, rival + "@example.org", "geheim9") && repository.login(rival + "@example.org", "geheim9"));
        assertTrue(repository.createUserRelation(101));
        // The account with user id 101 is the one that logs in, so the new feud appears among its
        // events.
        ValmerixActivity a = AppHarness.startLoggedIn("anna@example.org", "geheim1");
        MenuJobsTest.openMenuEntry(a, a.getString(R.string.radar));
        RadarFragment radar = AppHarness.waitFor(a, RadarFragment.class);
        // page 0 ("today", todayAdapter) holds the events since midnight, page 1
        // ("all", allAdapter) every event; an empty page ends paging
        AppHarness.idleUntil(() -> radar.progressLayout.getVisibility() == View.GONE
                && radar.allListFooter.getVisibility() == View.GONE, AppHarness.TIMEOUT);
        // The new feud is on the today page, while the older seeded feud event is only on the all
        // page.
        assertTrue(texts(radar.todayAdapter).contains(rival + " hat dich zum Erzfeind erklärt."));
        assertFalse(texts(radar.todayAdapter).contains("Bernd hat dich zum Erzfeind erklärt."));
        assertTrue(texts(radar.allAdapter).containsAll(java.util.Arrays.asList("Clara hat ihr Battle gegen dich gewonnen.",
                "Bernd hat dich zum Erzfeind erklärt.", "Willkommen bei Valmerix! Checke in einen Sender ein und erkenne die Marken im Werbeblock.")));

        // The tab labels switch the pager directly: all goes to page 1 and today to page 0.
        AccountJobsTest.click(radar, R.id.fragment_radar_tab_all_textview);
        assertEquals(1, radar.pager.getCurrentItem());
        AccountJobsTest.click(radar, R.id.fragment_radar_tab_today_textview);
        assertEquals(0, radar.pager.getCurrentItem());
    }

    @Test
    public void helpShowsFaqRulesIntroTermsImprintLicencesAndCredits() {
        ValmerixActivity a = AppHarness.startAsGuest();
        AppHarness.confirmAlert(a); // guest account created
        MenuJobsTest.openMenuEntry(a, a.getString(R.string.help));
        HelpFragment help = AppHarness.waitFor(a, HelpFragment.class);

        AccountJobsTest.click(help, R.id.fragment_help_faq_button);
        FaqFragment faq = AppHarness.waitFor(a, FaqFragment.class);
        AppHarness.idleUntil(() -> faq.listView.getVisibility() == View.VISIBLE, AppHarness.TIMEOUT);
        // The first FAQ item opens its answer as simple text that starts with the question.
        faq.listView.performItemClick(null, 0, 0);
        SimpleTextFragment answer = AppHarness.waitFor(a, SimpleTextFragment.class);
        assertTrue(text(answer.getView(), R.id.fragment_simple_text_textview).startsWith("Wie spiele ich mit?"));
        // Each back press pops one screen, first to the FAQ list and then to help.
        a.onBackPressed();
        AppHarness.waitFor(a, FaqFragment.class);
        a.onBackPressed();

        AccountJobsTest.click(AppHarness.waitFor(a, HelpFragment.class), R.id.fragment_help_gamerules_button);
        GameRulesFragment rules = AppHarness.waitFor(a, GameRulesFragment.class);
        // The rules load asynchronously and the progress bar disappears once they are set.
        AppHarness.idleUntil(() -> rules.progressBar.getVisibility() == View.GONE, AppHarness.TIMEOUT);
        assertTrue(rules.rulesView.getText().length() > 0);
        a.onBackPressed();

        AccountJobsTest.click(AppHarness.waitFor(a, HelpFragment.class), R.id.fragment_help_intro_button);
        AppHarness.waitFor(a, IntroVideoFragment.class);
        a.onBackPressed();
        AccountJobsTest.click(AppHarness.waitFor(a, HelpFragment.class), R.id.fragment_help_tos_button);
        AppHarness.waitFor(a, TermsOfServiceFragment.class);
        a.onBackPressed();

        AccountJobsTest.click(AppHarness.waitFor(a, HelpFragment.class), R.id.fragment_help_imprint_button);
        ImprintFragment imprint = AppHarness.waitFor(a, ImprintFragment.class);
        AppHarness.idleUntil(() -> imprint.contentView.getVisibility() == View.VISIBLE, AppHarness.TIMEOUT);
        // The imprint is fetched and shown only once loaded, so its start is checked after the
        // content view turns visible.
        assertTrue(imprint.contentView.getText().toString().startsWith("Valmerix Beispiel GmbH"));
        AccountJobsTest.click(imprint, R.id.fragment_imprint_panel_licences_textview);
        // The licences open in an app dialog whose content is a WebView.
        assertTrue(AccountJobsTest.dialogContent() instanceof WebView);
        // The dialog is dismissed so it does not cover the credits click.
        ShadowDialog.getLatestDialog().dismiss();
        AccountJobsTest.click(imprint, R.id.fragment_imprint_panel_credits_imageview);
        CreditsFragment credits = AppHarness.waitFor(a, CreditsFragment.class);
        assertEquals(a.getString(R.string.creditsText), text(credits.getView(), R.id.fragment_credits_textview));
        a.onBackPressed();
        AppHarness.waitFor(a, ImprintFragment.class);
    }

    /** An imprint that can't be loaded keeps its screen loading, and nothing fails behind it. */
    @Test
    public void imprintThatCannotLoadKeepsLoading() {
        ValmerixActivity a = AppHarness.startAsGuest();
        AppHarness.confirmAlert(a); // guest account created
        // Only dynamic-pages requests fail, so the guest session and the menu keep working.
        HttpClient.client.interceptors().add(chain -> {
            if (chain.request().urlString().contains("dynamic-pages")) throw new IOException("offline");
            return chain.proceed(chain.request());
        });
        try {
            // The log is cleared so only entries from this flow are inspected.
            ShadowLog.clear();
            MenuJobsTest.openMenuEntry(a, a.getString(R.string.help));
            AccountJobsTest.click(AppHarness.waitFor(a, HelpFragment.class), R.id.fragment_help_imprint_button);
            ImprintFragment imprint = AppHarness.waitFor(a, ImprintFragment.class);
            // First the IOException has to be logged; the extra 300 ms lets any follow-up work run
            // that might throw.
            AppHarness.idleUntil(() -> logged(IOException.class), AppHarness.TIMEOUT);
            AppHarness.idleFor(300);
            assertFalse(logged(NullPointerException.class));
            // With no content, the progress bar stays visible and no error is shown.
            assertEquals(View.VISIBLE, imprint.progressBar.getVisibility());
        } finally {
            HttpClient.client.interceptors().clear();
        }
    }

    static boolean logged(Class<? extends Throwable> type) {
        // Scans Robolectric's captured log for an entry whose throwable is of this type or a
        // subtype; entries without a throwable never match.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) if (type.isInstance(item.throwable)) return true;
        return false;
    }

    @Test
    public void debugMenuShowsPushAdBlockResultAndWritesCrashReport() {
        ValmerixActivity a = AccountJobsTest.startRegistered(AccountJobsTest.uniqueName());
        // the channel selection has finished starting (its progress overlay came, then the channels) before the long press
        ViewPager channels = (ViewPager) AppHarness.currentFragment(a).getView().findViewById(R.id.fragment_channel_selection_viewpager);
        // Channel selection must have finished loading before the long press.
        AppHarness.idleUntil(() -> channels.getAdapter().getCount() > 0, AppHarness.TIMEOUT);
        ViewGroup options = openDebugMenu(a);
        assertEquals("Geh-Heim Optionen", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.widget_valmerix_dialog_title_textview)).getText().toString());

        options.getChildAt(1).performClick(); // in-app push
        // The in-app push is shown in a view of the activity, not in a dialog, and gets its text
        // asynchronously.
        TextView toast = (TextView) a.findViewById(R.id.toast_push_textview);
        AppHarness.idleUntil(() -> toast.getText().length() > 0, AppHarness.TIMEOUT);

        options.getChildAt(0).performClick(); // ad-block result by id
        Dialog idDialog = ShadowDialog.getLatestDialog();
        ((EditText) AccountJobsTest.dialogContent()).setText("1");
        // Ad-block result id 1 opens the game result screen.
        AccountJobsTest.clickPositive(idDialog);
        AppHarness.waitFor(a, GameResultFragment.class);

        openDebugMenu(a).getChildAt(2).performClick(); // crash report
        // The crash report dialog appears once the file is written, and its description starts
        // with the saved-report phrase.
        AppHarness.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.widget_valmerix_dialog_description_textview) != null
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.widget_valmerix_dialog_description_textview)
                .startsWith("Der Fehlerbericht wurde unter "), AppHarness.TIMEOUT);
        // The report is a zip in the app's external files directory, named with the Crashdump-
        // prefix.
        File[] zips = a.getExternalFilesDir(null).listFiles((dir, name) -> name.startsWith("Crashdump-") && name.endsWith(".zip"));
        assertTrue(zips.length > 0);
    }

    // ------------------------------------------------------------------ helpers

    static ListView openHighscore(ValmerixActivity a) {
        // Opens the highscore from the menu and waits for the global list to be visible.
        MenuJobsTest.openMenuEntry(a, a.getString(R.string.highscores));
        HighscoreFragment h = AppHarness.waitFor(a, HighscoreFragment.class);
        View v = h.getView();
        AppHarness.idleUntil(() -> v.findViewById(R.id.fragment_highscore_global_container_linearlayout).getVisibility() == View.VISIBLE, AppHarness.TIMEOUT);
        // The own rank is asserted above 1, so row 0 belongs to another player.
        assertTrue(Integer.parseInt(text(v, R.id.fragment_highscore_global_user_rank_textview)) > 1);
        ViewGroup container = (ViewGroup) v.findViewById(R.id.fragment_highscore_global_container_linearlayout);
        // The list is the container's last child.
        ListView list = (ListView) container.getChildAt(container.getChildCount() - 1);
        // Waits for more than four rows so that row 0 is already bound.
        AppHarness.idleUntil(() -> list.getAdapter().getCount() > 4, AppHarness.TIMEOUT);
        return list;
    }

    /** Long-presses the menu's version footer and returns the debug menu's button column. */
    static ViewGroup openDebugMenu(ValmerixActivity a) {
        ListView menu = MenuJobsTest.menuList(a);
        // The footer view is built fresh from the adapter; the long press works because the
        // adapter puts the long-click handler on the view itself.
        menu.getAdapter().getView(menu.getAdapter().getCount() - 1, null, menu).performLongClick();
        return (ViewGroup) AccountJobsTest.dialogContent();
    }

    static String text(View root, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static List<String> texts(RadarFragment.EventAdapter adapter) {
        List<String> texts = new ArrayList<>();
        // Collects each event's text in adapter order.
        for (int i = 0; i < adapter.getCount(); i++) texts.add(adapter.getItem(i).getText());
        return texts;
    }

    /** Waits for the activity's profile dialog and returns its title. */
    static String profileDialogTitle() {
        // Waits for a showing dialog that holds the mini profile field, so other dialogs still
        // open do not count.
        AppHarness.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.widget_playerprofile_mini_first_textview) != null, AppHarness.TIMEOUT);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.widget_valmerix_dialog_title_textview)).getText().toString();
    }
}
