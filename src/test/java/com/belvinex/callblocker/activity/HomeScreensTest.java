/*
 * Tests the lists and screens around the home screen: the call and SMS fragment lists, the
 * settings checkboxes, search, the skin picker and feedback. Each test seeds data through
 * BlockCounter or Prefs, builds the activity with Robolectric, and reads adapters, prefs,
 * broadcasts or started intents.
 */
package com.belvinex.callblocker.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.*;

import com.belvinex.callblocker.R;
import com.belvinex.callblocker.activity.fragment.CallFragment;
import com.belvinex.callblocker.db.BlockCounter;
import com.belvinex.callblocker.model.BlockItem;
import com.belvinex.callblocker.prefs.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Finds the CallFragment whose type matches ("call" or "message") and returns its list
     * adapter, or null when none matches; HomeActivityTest reuses it.
     */
    static ListAdapter callList(HomeActivity a, String type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof CallFragment && type.equals(((CallFragment) f).getType())) {
                return ((ListView) f.getView().findViewById(R.id.call_list_view)).getAdapter();
            }
        }
        return null;
    }

    private long broadcasts(String action) {
        // Counts every broadcast with that action sent by the app during the whole test.
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).count();
    }

    private static String row(ListAdapter adapter, int position) {
        // Builds the row at position with no view to reuse and no parent, then reads its text1.
        return ((TextView) adapter.getView(position, null, null).findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void callsAndSmsTabsListTheBlockedEntriesOfTheirType() {
        Prefs.setFirstUser(app, false);
        BlockCounter.addBlockLog(app, "call", "number", "Spam Co", "555", "");
        // Rows come newest first, so this entry, whose name and number are null, sits at row 0 and
        // shows "Unknown", with Spam Co after it.
        BlockCounter.addBlockLog(app, "call", "private", null, null, "");
        // A message log with no name shows its number.
        BlockCounter.addBlockLog(app, "message", "word", null, "777", "");
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListAdapter calls = callList(a, "call");
        assertEquals(2, calls.getCount());
        assertEquals("Unknown", row(calls, 0));
        assertEquals("Spam Co", row(calls, 1));
        assertEquals(1, callList(a, "message").getCount());
        assertEquals("777", row(callList(a, "message"), 0));
    }

    @Test
    public void settingsCheckboxesStoreTheirPrefAndAnnounceIt() {
        SettingsActivity s = Robolectric.setupActivity(SettingsActivity.class);
        CheckBox privateBox = (CheckBox) s.findViewById(R.id.block_private_checkbox);
        // The private-number box starts checked, so one click stores false; every checkbox click
        // also sends one settings update broadcast, three in all.
        assertTrue(privateBox.isChecked());
        privateBox.performClick();
        assertFalse(Prefs.getBlockPrivateNumberCall(app));
        s.findViewById(R.id.block_all_checkbox).performClick();
        assertTrue(Prefs.getBlockAllNumber(app));
        s.findViewById(R.id.show_notification_checkbox).performClick();
        assertFalse(Prefs.getShowNotification(app));
        assertEquals(3L, broadcasts("vblocker.intent.action.settings.update"));
    }

    @Test
    public void searchFindsBlacklistAndLogEntriesByNameOrNumber() {
        BlockItem item = new BlockItem();
        item.setName("Alice");
        item.setNumber("+1 555 0100");
        BlockCounter.addBlockItem(app, item);
        BlockCounter.addBlockLog(app, "call", "number", "Bob", "777", "");
        BlockCounter.addBlockLog(app, "message", "word", "alicia", "888", "");
        SearchActivity s = Robolectric.setupActivity(SearchActivity.class);
        EditText box = (EditText) s.findViewById(R.id.search_edittext);
        ListView results = (ListView) s.findViewById(R.id.search_list_view);
        // Matching ignores case and spans blacklist and logs: "ALI" finds Alice in the blacklist
        // and alicia in the message log, "777" finds Bob by number; results change as soon as the
        // text is set.
        box.setText("ALI");
        assertEquals(2, results.getAdapter().getCount());
        box.setText("777");
        assertEquals("Bob", row(results.getAdapter(), 0));
        box.setText("nobody");
        assertEquals(0, results.getAdapter().getCount());
    }

    @Test
    public void skinsStoreThePickedThemeAndAnnounceIt() {
        ThemeActivity t = Robolectric.setupActivity(ThemeActivity.class);
        ListView list = (ListView) ((ViewGroup) t.findViewById(android.R.id.content)).getChildAt(0);
        // Four skins; picking position 2 stores 2, sends one theme broadcast and closes the
        // picker.
        assertEquals(4, list.getAdapter().getCount());
        list.performItemClick(null, 2, 2);
        assertEquals(2, Prefs.getThemeChange(app));
        assertEquals(1L, broadcasts("vblocker.intent.action.UPDATE_BACKGROUND_THEME"));
        assertTrue(t.isFinishing());
    }

    @Test
    public void feedbackSendsTheMessageAsAMail() {
        FeedBackActivity f = Robolectric.setupActivity(FeedBackActivity.class);
        ((EditText) f.findViewById(R.id.feedback_edittext)).setText("Works well");
        // Sending starts a mail intent whose EXTRA_TEXT is the typed message.
        f.findViewById(R.id.send_button).performClick();
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals("mailto:support@mail.example", mail.getDataString());
        assertEquals("Works well", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
