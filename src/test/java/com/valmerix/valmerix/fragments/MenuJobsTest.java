/*
 * Tests the side menu by reading its ListView adapter. Enabled MenuFragment.MenuItem entries give
 * the titles a guest and a registered player see, the selected item gives the current screen, and
 * the adapter's last position is the version footer. openMenuEntry taps an entry through the
 * list's own item click, and the other test classes use it to change screens.
 */
package com.valmerix.valmerix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valmerix.valmerix.AppHarness;
import com.valmerix.valmerix.R;
import com.valmerix.valmerix.ValmerixActivity;
import com.valmerix.valmerix.battle.lobby.ChannelSelectionFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The side menu: its entries for a guest and for a registered player, the current entry,
 * the version footer, and entries opening their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    /**
     * The guest and registered lists are compared whole, so any change in order, any addition and
     * any removal fails the test.
     */
    @Test
    public void menuEntriesFollowAccountAndScreen() {
        ValmerixActivity a = AppHarness.startAsGuest();
        AppHarness.confirmAlert(a);
        AppHarness.waitFor(a, ChannelSelectionFragment.class);
        assertEquals(Arrays.asList("Senderauswahl", "Bestenliste", "Radar", "Anmelden", "Registrieren", "Tagespreise",
                "Punkte einlösen", "Hilfe"), entries(a));
        assertEquals("Senderauswahl", selectedEntry(a));
        ListAdapter adapter = menuList(a).getAdapter();
        // The footer is the adapter's last position and is not a MenuItem, so entries() skips it;
        // its view text starts with the app name and a space.
        assertTrue(((TextView) adapter.getView(adapter.getCount() - 1, null, menuList(a))).getText().toString().startsWith("Valmerix "));

        // the guest's login entry returns to the screen it was opened from
        openMenuEntry(a, "Anmelden");
        LoginFragment login = AppHarness.waitFor(a, LoginFragment.class);
        AppHarness.confirmAlert(a);
        // The close button leads back to channel selection, the screen the entry was opened from.
        login.getView().findViewById(R.id.fragment_login__close__imageview).performClick();
        AppHarness.waitFor(a, ChannelSelectionFragment.class);

        // A new registered start replaces the guest activity, and the menu now holds the
        // registered entries.
        a = AccountJobsTest.startRegistered(AccountJobsTest.uniqueName());
        assertEquals(Arrays.asList("Senderauswahl", "Bestenliste", "Radar", "Mein Profil", "Meine Feinde", "Tagespreise",
                "Punkte einlösen", "Einstellungen", "Hilfe"), entries(a));
        openMenuEntry(a, "Meine Feinde");
        AppHarness.waitFor(a, EnemiesFragment.class);
        openMenuEntry(a, "Einstellungen");
        AppHarness.waitFor(a, SettingsScreen.class);
        // The selection follows the screen just opened, not the first entry.
        assertEquals("Einstellungen", selectedEntry(a));
    }

    // ------------------------------------------------------------------ helpers

    static ListView menuList(ValmerixActivity a) {
        // The menu fragment in slidingmenu_container has a ListView as its root view.
        return (ListView) a.getSupportFragmentManager().findFragmentById(R.id.slidingmenu_container).getView();
    }

    /** Titles of the entries the menu shows now, top to bottom. */
    static List<String> entries(ValmerixActivity a) {
        AppHarness.idle();
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = menuList(a).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Only enabled MenuItem entries count; other adapter items, such as the footer, are
            // skipped.
            if (item instanceof MenuFragment.MenuItem && ((MenuFragment.MenuItem) item).isEnabled()) {
                titles.add(((MenuFragment.MenuItem) item).title);
            }
        }
        return titles;
    }

    static String selectedEntry(ValmerixActivity a) {
        AppHarness.idle();
        ListAdapter adapter = menuList(a).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof MenuFragment.MenuItem && ((MenuFragment.MenuItem) item).isSelected()) {
                return ((MenuFragment.MenuItem) item).title;
            }
        }
        // Returns null when no MenuItem is selected.
        return null;
    }

    /** Taps the shown menu entry with this title. */
    static void openMenuEntry(ValmerixActivity a, String title) {
        AppHarness.idle();
        ListView list = menuList(a);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof MenuFragment.MenuItem && ((MenuFragment.MenuItem) item).isEnabled()
                    && title.equals(((MenuFragment.MenuItem) item).title)) {
                // performItemClick with a null view still calls the list's item click listener,
                // with position and id taken from the adapter.
                list.performItemClick(null, i, adapter.getItemId(i));
                AppHarness.idle();
                return;
            }
        }
        // The message lists the entries shown, so a wrong title or account state can be seen in
        // the failure.
        throw new AssertionError("no menu entry " + title + " in " + entries(a));
    }
}
