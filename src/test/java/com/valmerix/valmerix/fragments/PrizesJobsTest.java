/*
 * Runs the prize screens end to end under Robolectric. Each test starts a registered or guest
 * account and opens a side-menu entry. It then waits for each fragment, idles until that
 * fragment's loading view is gone or its content is visible, clicks a list row and checks texts,
 * dialogs, alerts or the intent the activity starts. Rows are found by what they show rather than
 * by a fixed index: position matches day rows on their date and coupon rows on their title.
 * openCoupon is the shared path to a coupon's detail screen and also asserts the 500-point
 * starting balance, so it only fits an account that has redeemed nothing yet.
 */
package com.valmerix.valmerix.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valmerix.valmerix.AppHarness;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.dailyprize.DailyPrizeDetailFragment;
import com.valmerix.valmerix.dailyprize.DailyPrizesFragment;
import com.valmerix.valmerix.dailyprize.DailyPrizesListFragment;
import com.valmerix.valmerix.dailyprize.RedeemFragment;
import com.valmerix.valmerix.dailyprize.RedeemListFragment;
import com.valmerix.valmerix.model.CouponType;
import com.valmerix.valmerix.model.CouponsChannelsListDay;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import gameserver.GameServer;

/**
 * Prize screens reached from the side menu: daily prizes and redeeming points.
 */
@RunWith(RobolectricTestRunner.class)
public class PrizesJobsTest {

    @Test
    public void dailyPrizeOfTodayOpensItsLinkInTheBrowser() {
        ValmerixActivity a = AccountJobsTest.startRegistered(AccountJobsTest.uniqueName());
        MenuJobsTest.openMenuEntry(a, a.getString(R.string.directPrices));
        View days = AppHarness.waitFor(a, DailyPrizesListFragment.class).getView();
        // The day list fills asynchronously; reading the adapter before the loading frame is GONE
        // would find no rows, and position would throw.
        AppHarness.idleUntil(() -> days.findViewById(R.id.fragment_daily_prizes_list_loading_framelayout).getVisibility() == View.GONE, AppHarness.TIMEOUT);
        ListView dayList = (ListView) days.findViewById(R.id.fragment_daily_prizes_list_listview);
        // Uses the game server's clock, not the device clock, and the German dd.MM.yyyy form, so
        // the string matches CouponsChannelsListDay.getDate() and the panel title checked below.
        String today = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).format(new Date(GameServer.currentTimeMillis()));
        // performItemClick with a null view still calls the list's item-click listener, as a tap
        // would.
        dayList.performItemClick(null, position(dayList.getAdapter(), today), 0);

        View day = AppHarness.waitFor(a, DailyPrizesFragment.class).getView();
        ListView prizeList = (ListView) day.findViewById(R.id.fragment_daily_prizes_listview);
        AppHarness.idleUntil(() -> prizeList.getVisibility() == View.VISIBLE, AppHarness.TIMEOUT);
        assertEquals("Sofortpreise am " + today, PeopleJobsTest.text(day, R.id.fragment_daily_prizes_panel_textview));
        // The item at index 1 is read before the click on the same index, so its type and channel
        // titles and link can be compared on the detail screen.
        CouponsChannelsListDay.Data prize = (CouponsChannelsListDay.Data) prizeList.getAdapter().getItem(1);
        prizeList.performItemClick(null, 1, 0);

        DailyPrizeDetailFragment detail = AppHarness.waitFor(a, DailyPrizeDetailFragment.class);
        AppHarness.idleUntil(() -> detail.getView().findViewById(R.id.fragment_daily_prize_detail_linearlayout).getVisibility() == View.VISIBLE, AppHarness.TIMEOUT);
        assertEquals(prize.getType().getTitle(), PeopleJobsTest.text(detail.getView(), R.id.fragment_daily_prize_detail_panel_textview));
        assertEquals(prize.getChannel().getTitle(), PeopleJobsTest.text(detail.getView(), R.id.fragment_daily_prize_detail_channel_textview));
        AccountJobsTest.click(detail, R.id.fragment_daily_prize_detail_button);
        // The detail button only asks for confirmation. The browser intent is started after the
        // positive button, and Robolectric records it instead of launching it, so
        // getNextStartedActivity can read it.
        AccountJobsTest.clickPositive(ShadowDialog.getLatestDialog());
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(prize.getType().getLinkUrl(), browser.getDataString());
    }

    @Test
    public void couponIsRedeemedForPoints() {
        ValmerixActivity a = AccountJobsTest.startRegistered(AccountJobsTest.uniqueName());
        RedeemFragment coupon = openCoupon(a, "Käseplatte");
        AccountJobsTest.click(coupon, R.id.fragment_redeem_button);
        AccountJobsTest.clickPositive(ShadowDialog.getLatestDialog());
        // Redeeming takes 200 points, so the 500-point balance that openCoupon asserted drops to
        // 300.
        assertEquals("Du hast 200 Punkte für „Käseplatte“ eingelöst. Den Gutschein schicken wir dir per E-Mail.", AppHarness.waitForAlert(a));
    }

    @Test
    public void guestIsRefusedRedeeming() {
        ValmerixActivity a = AppHarness.startAsGuest();
        AppHarness.confirmAlert(a); // guest account created
        RedeemFragment coupon = openCoupon(a, "Käseplatte");
        AccountJobsTest.click(coupon, R.id.fragment_redeem_button);
        // The guest is stopped at the button itself, before any confirmation dialog, so this test
        // has no clickPositive step.
        assertEquals(a.getString(R.string.guestAccountDeniedContent), AppHarness.waitForAlert(a));
    }

    // ------------------------------------------------------------------ helpers

    /** Opens "Punkte einlösen", checks the balance a new account has, and opens the coupon with this title. */
    static RedeemFragment openCoupon(ValmerixActivity a, String title) {
        MenuJobsTest.openMenuEntry(a, a.getString(R.string.prizesOverview));
        if (AppHarness.alertShowing(a)) AppHarness.confirmAlert(a); // the guests' one-time notice
        View list = AppHarness.waitFor(a, RedeemListFragment.class).getView();
        AppHarness.idleUntil(() -> list.findViewById(R.id.fragment_redeem_list_progress_framelayout).getVisibility() == View.GONE, AppHarness.TIMEOUT);
        // This balance holds only for an account that has not redeemed yet; calling the helper
        // again after couponIsRedeemedForPoints would fail here.
        assertEquals("Dein Guthaben: 500 Punkte", PeopleJobsTest.text(list, R.id.fragment_redeem_list_user_credits_textview));
        ListView coupons = (ListView) list.findViewById(R.id.fragment_redeem_list_listview);
        // If no row carries this title, position throws an AssertionError before any click.
        coupons.performItemClick(null, position(coupons.getAdapter(), title), 0);

        RedeemFragment coupon = AppHarness.waitFor(a, RedeemFragment.class);
        AppHarness.idleUntil(() -> coupon.getView().findViewById(R.id.fragment_redeem_container_linearlayout).getVisibility() == View.VISIBLE, AppHarness.TIMEOUT);
        assertEquals(title, PeopleJobsTest.text(coupon.getView(), R.id.fragment_redeem_panel_textview));
        return coupon;
    }

    /** Position of the day with this date or the coupon type with this title in a list's adapter. */
    static int position(ListAdapter adapter, String key) {
        // Checks every row in order and returns the first match, so with duplicate titles the
        // earlier row wins. Items that are neither days nor coupon types never match.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof CouponsChannelsListDay && key.equals(((CouponsChannelsListDay) item).getDate())
                    || item instanceof CouponType && key.equals(((CouponType) item).getTitle())) {
                return i;
            }
        }
        // Fails the test and names the missing key, instead of returning -1, which
        // performItemClick would accept without complaint.
        throw new AssertionError("no row " + key);
    }
}
