/*
 * Robolectric tests that drive HomeActivity's blacklist tab through its views and dialogs, then
 * check the results in BlockCounter, Prefs and the list adapter. setUp runs async tasks inline,
 * clears Rows.DATA, and installs a TaskScheduler that records each task type before running it, so
 * tests can assert which refresh was requested. The helpers open the home screen, let the main
 * looper run for a second so posted work finishes, and read rows, dialogs and text back out. Tests
 * add data before opening the screen, because the list loads when the tab is built.
 */
package com.belvinex.callblocker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinex.callblocker.activity.HistoryDetailActivity;
import com.belvinex.callblocker.activity.HomeActivity;
import com.belvinex.callblocker.activity.WordSeriesActivity;
import com.belvinex.callblocker.activity.fragment.BlackListFragment;
import com.belvinex.callblocker.adapter.BlockListAdapter;
import com.belvinex.callblocker.db.BlockCounter;
import com.belvinex.callblocker.manager.TaskScheduler;
import com.belvinex.callblocker.model.BlockItem;
import com.belvinex.callblocker.prefs.IdGenerator;
import com.belvinex.callblocker.prefs.Prefs;
import com.github.clans.fab.FloatingActionButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.*;

/** The blacklist tab of HomeActivity and the add and history screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class BlackListTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Task types passed to runTask, in order; cleared when a check needs only the tasks from one
     * action.
     */
    private final List<Integer> tasks = new ArrayList<>();
    private HomeActivity home;

    @Before
    public void setUp() {
        // Async tasks run on the calling thread, so a load finishes inside the click or idle that
        // starts it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Rows.DATA.clear();
        // Static fields of CallBlockageService are reset so nothing set in one test carries into
        // the next.
        CallBlockageService.callHandler = null;
        CallBlockageService.taskScheduler = new TaskScheduler() {
            // Records the type, then runs the real task, so behaviour is unchanged while the calls
            // are observed.
            @Override public void runTask(Context c, int type) { tasks.add(type); super.runTask(c, type); }
        };
        // Off by default so the first-use dialog appears only in the test that switches it back
        // on.
        Prefs.setFirstUser(ctx, false);
    }

    private BlackListFragment open() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        // The tab is looked up among the activity's fragments; if none is a BlackListFragment the
        // test fails.
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof BlackListFragment) return (BlackListFragment) f;
        throw new AssertionError("no blacklist tab");
    }

    /**
     * A full second of looper time also runs work posted with a short delay, not only work due
     * now.
     */
    private void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); }
    private View root() { return home.getWindow().getDecorView(); }
    private ListView list() { return (ListView) home.findViewById(R.id.blacklist_view); }
    private BlockListAdapter adapter() { return (BlockListAdapter) list().getAdapter(); }
    /**
     * Builds a fresh row from the adapter instead of a child laid out by the ListView, so its
     * buttons can be clicked directly.
     */
    private View row(int i) { return adapter().getView(i, null, list()); }
    private void click(View root, int id) { root.findViewById(id).performClick(); idle(); }
    /**
     * The newest dialog shown by any screen, not only by home.
     */
    private Dialog dialog() { return ShadowDialog.getLatestDialog(); }
    private String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter().getCount(); i++) names.add(adapter().getBlockItem(i).getName());
        return names;
    }

    private void add(String name, String number) {
        BlockItem item = new BlockItem();
        item.setName(name); item.setNumber(number); item.setType("call"); item.setDate("d"); item.setTime("t");
        // Gives both block flags TRUE and a count of 0, as an entry added by hand gets.
        IdGenerator.fillBlockItem(ctx, item);
        BlockCounter.addBlockItem(ctx, item);
    }

    @Test
    public void loadsSeriesAndWordOnTopThenNewestFirstElseEmptyText() {
        add("Old", "111"); add("New", "222");
        // The series date joins date and time with #####; the word date has no separator, which
        // exercises the fallback.
        Prefs.setSeriesString(ctx, "+1900"); Prefs.setSeriesDate(ctx, "01/02/2026#####10:00 AM");
        Prefs.setWordString(ctx, "promo"); Prefs.setWordDate(ctx, "broken");
        // One log caught by the series makes its count 1 and its description this text.
        BlockCounter.addBlockLog(ctx, "call", "series", "X", "+19001", "caught by series");
        BlackListFragment fragment = open();
        // Series, then word, then numbers by higher id; New was added second, so it comes before
        // Old.
        assertEquals(List.of("+1900", "promo", "New", "Old"), names());
        BlockItem series = adapter().getBlockItem(0), word = adapter().getBlockItem(1);
        assertEquals("1", series.getBlockCount());
        assertEquals("caught by series", series.getDescription());
        // Only the part before ##### is shown as the date.
        assertEquals("01/02/2026", series.getDate());
        assertEquals("0", word.getBlockCount());
        // With no separator in the word date, the description falls back to today's date followed
        // by the item's time.
        assertEquals(IdGenerator.getCurrentDate() + " " + word.getTime(), word.getDescription());
        // For the series row, the number field shows the description rather than the pattern.
        assertEquals("caught by series", text(row(0), R.id.number_textview));

        // Removing every entry and both patterns leaves the reload empty, so the empty text
        // replaces the list.
        BlockCounter.deleteBlockItems(ctx, BlockCounter.getBlockItems(ctx));
        Prefs.setSeriesString(ctx, null); Prefs.setWordString(ctx, null);
        fragment.onDataChanged(); idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.blacklist_no_contents_textview).getVisibility());
        assertEquals(View.GONE, list().getVisibility());
    }

    @Test
    public void firstUseDialogOkOpensSourcesCancelAndBackClearFlag() {
        // way 0 presses OK, 1 presses Cancel and 2 sends the back key; each must clear the
        // first-use flag and close the dialog.
        for (int way = 0; way < 3; way++) {
            Prefs.setFirstUser(ctx, true);
            open();
            Dialog first = dialog();
            assertEquals(ctx.getString(R.string.first_add_dialog_title), text(first.getWindow().getDecorView(), R.id.title_textview));
            if (way == 0) click(first.getWindow().getDecorView(), R.id.ok_button);
            else if (way == 1) click(first.getWindow().getDecorView(), R.id.cancel_button);
            else first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertFalse(Prefs.getFirstUser(ctx));
            assertFalse(first.isShowing());
            // Only OK goes on to the dialog asking where to add numbers from.
            if (way == 0) assertEquals(ctx.getString(R.string.add_contacts_from), text(dialog().getWindow().getDecorView(), R.id.title_textview));
        }
    }

    private View sourceDialog() {
        click(root(), R.id.add_button);
        return dialog().getWindow().getDecorView();
    }

    @Test
    public void addsManualNumberWithContactNameElseUnknownAndNotEmpty() {
        // A contact row for Alice, so the second typed number takes her name.
        Rows.add("com.android.contacts", "display_name", "Alice", "data1", "5550001");
        open();
        // Empty input, a number matching the contact, and one matching none.
        String[] typed = {"", "5550001", "5550002"};
        for (String number : typed) {
            click(sourceDialog(), R.id.manually_layout);
            Dialog manual = dialog();
            ((TextView) manual.findViewById(R.id.number_edittext)).setText(number);
            click(manual.getWindow().getDecorView(), R.id.ok_button);
            // The dialog stays open only on empty input, which adds nothing; it is then dismissed
            // by hand so the next pass opens a new one.
            assertEquals(number.isEmpty(), manual.isShowing());
            if (number.isEmpty()) manual.dismiss();
        }
        // The unmatched number is saved as Unknown and, added last, heads the list.
        assertEquals(List.of("Unknown", "Alice"), names());
        assertEquals("call", adapter().getBlockItem(1).getType());
        assertTrue(adapter().getBlockItem(1).isCallBlocked() && adapter().getBlockItem(1).isSmsBlocked());
        // Adding a number asks for a blocklist refresh task.
        assertTrue(tasks.contains(TaskScheduler.TaskType.TASK_BLOCKLIST.getValue()));
    }

    @Test
    public void addsFromEverySourceThroughWordSeriesScreen() {
        Rows.add("com.android.contacts", "display_name", "Alice", "data1", "5550001");
        Rows.add("call_log", "number", "5550001", "name", "Alice");
        Rows.add("call_log", "number", "5550009");
        Rows.add("sms", "address", "5550001");
        Rows.add("sms", "address", "5550002");
        open();
        Prefs.setInterstitialShow(ctx, true);
        // Each row holds the source button, the boolean extra the next screen must carry, how many
        // rows it lists, which row to check, and the number that must end up last in BlockCounter;
        // null marks the pattern case, which types text instead.
        Object[][] cases = {
                {R.id.call_logs_layout, "add_number_call_tab", 2, 1, "5550009"},
                {R.id.message_logs_layout, "add_number_sms_tab", 2, 0, "5550001"},
                {R.id.contact_layout, "add_number_contacts_tab", 1, 0, "5550001"},
                {R.id.unknown_layout, "add_number_unknown_tab", 1, 0, "5550009"},
                {R.id.word_series_layout, "add_number_series_word_tab", 0, 0, null}};
        for (Object[] c : cases) {
            // Cleared so each case can check that exactly one blocklist task followed its save.
            tasks.clear();
            // contacts takes the ad path: the counter is due, the stand-in has no ad, the screen opens
            if (c[1].equals("add_number_contacts_tab")) AdsProvider.setAdCounter(ctx, AdsProvider.getInterstitialFrequency(ctx));
            click(sourceDialog(), (int) c[0]);
            // The source screen is started for a result; the test builds it from the same intent
            // and later delivers the result by hand.
            ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
            assertTrue(next.intent.getBooleanExtra((String) c[1], false));
            WordSeriesActivity screen = Robolectric.buildActivity(WordSeriesActivity.class, next.intent).setup().get();
            ListView picks = (ListView) screen.findViewById(R.id.number_listview);
            if (c[4] == null) {
                ((TextView) screen.findViewById(R.id.series_edittext)).setText("+1900");
                ((TextView) screen.findViewById(R.id.word_edittext)).setText("promo");
            } else {
                // Call logs and messages list two numbers each; contacts and unknown list one
                // each.
                assertEquals(c[2], picks.getCount());
                picks.setItemChecked((int) c[3], true);
            }
            click(screen.getWindow().getDecorView(), R.id.save_button);
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            assertTrue(screen.isFinishing());
            // Delivers RESULT_OK to HomeActivity as if the picker had closed, which triggers the
            // reload and the task.
            shadowOf(home).receiveResult(next.intent, Activity.RESULT_OK, null);
            idle();
            assertEquals(List.of(TaskScheduler.TaskType.TASK_BLOCKLIST.getValue()), tasks);
            List<BlockItem> all = BlockCounter.getBlockItems(ctx);
            if (c[4] != null) assertEquals(c[4], all.get(all.size() - 1).getNumber());
        }
        assertEquals(1, AdsProvider.getAdCounter(ctx));
        // Patterns first, then numbers by higher id: unknown 5550009, contacts Alice, message
        // 5550001 named Alice from the contact, and call-log 5550009 with no name, so Unknown.
        assertEquals(List.of("+1900", "promo", "Unknown", "Alice", "Alice", "Unknown"), names());
        // Saving patterns stores a date and a time joined by #####.
        assertTrue(Prefs.getSeriesDate(ctx).matches(".+#####.+"));
    }

    @Test
    public void seriesWordScreenRejectsBadPatternAndClearsEmptyOne() {
        // A saved series, so the screen must open with it already filled in.
        Prefs.setSeriesString(ctx, "+1900"); Prefs.setSeriesDate(ctx, "a#####b");
        Intent intent = new Intent(ctx, WordSeriesActivity.class).putExtra("add_number_series_word_tab", true);
        WordSeriesActivity screen = Robolectric.buildActivity(WordSeriesActivity.class, intent).setup().get();
        assertEquals("+1900", text(screen.getWindow().getDecorView(), R.id.series_edittext));
        ((TextView) screen.findViewById(R.id.word_edittext)).setText("%%");
        // "%%" has no letter or digit, so saving is refused and the screen stays open.
        click(screen.getWindow().getDecorView(), R.id.save_button);
        assertFalse(screen.isFinishing());
        ((TextView) screen.findViewById(R.id.series_edittext)).setText("");
        ((TextView) screen.findViewById(R.id.word_edittext)).setText("");
        // Saving with both fields empty clears the stored series and its date.
        click(screen.getWindow().getDecorView(), R.id.save_button);
        assertNull(Prefs.getSeriesString(ctx));
        assertNull(Prefs.getSeriesDate(ctx));
    }

    @Test
    public void removesOneWithOrWithoutConfirmationAndAllWithPatterns() {
        // Listed newest first, so the rows read promo, C, B, A.
        add("A", "1"); add("B", "2"); add("C", "3");
        Prefs.setWordString(ctx, "promo");
        open();
        Prefs.setConfirmDialog(ctx, true);
        // Row 1 is C; with confirmation on, deleting asks first.
        click(row(1), R.id.delete_button);
        assertEquals(ctx.getString(R.string.delete_block_number), text(dialog().getWindow().getDecorView(), R.id.message_textview));
        click(dialog().getWindow().getDecorView(), R.id.ok_button);
        assertEquals(List.of("promo", "B", "A"), names());
        Prefs.setConfirmDialog(ctx, false);
        // With confirmation off, row 2, now A, is removed at once.
        click(row(2), R.id.delete_button);
        assertEquals(List.of("promo", "B"), names());
        // Remove-all also clears the word pattern, so the empty text shows.
        click(root(), R.id.remove_button);
        assertEquals(0, BlockCounter.getBlockItems(ctx).size());
        assertNull(Prefs.getWordString(ctx));
        assertEquals(View.VISIBLE, home.findViewById(R.id.blacklist_no_contents_textview).getVisibility());
    }

    @Test
    public void togglesEditsExpandsSortsAndOpensHistory() {
        // Mixed-case names show that sorting ignores case.
        add("bob", "5550002"); add("Carl", "5550003"); add("alice", "5550001");
        Prefs.setSeriesString(ctx, "+1900");
        BlockCounter.addBlockLog(ctx, "call", "number", "alice", "5550001", null);
        BlockCounter.addBlockLog(ctx, "message", "number", "alice", "5550001", "hi");
        BlockCounter.addBlockLog(ctx, "call", "number", "bob", "5550002", null);
        open();
        // Row 1 is alice, added third, which is index 2 in BlockCounter's list; two clicks turn
        // call blocking off and back on.
        click(row(1), R.id.call_block_imageview);
        assertEquals("FALSE", BlockCounter.getBlockItems(ctx).get(2).getCallBlocked());
        click(row(1), R.id.call_block_imageview);
        assertEquals("TRUE", BlockCounter.getBlockItems(ctx).get(2).getCallBlocked());

        // Editing the series row opens the pattern screen, not a number editor.
        click(row(0), R.id.edit_button);
        assertTrue(shadowOf(home).getNextStartedActivity().getBooleanExtra("add_number_series_word_tab", false));

        // The strike view is captured before the clicks, so the checks see the same view being
        // toggled.
        View row = row(1), strike = row.findViewById(R.id.strike_layout);
        click(row, R.id.expand_button);
        assertTrue(adapter().getBlockItem(1).isExpanded());
        assertEquals(View.VISIBLE, strike.getVisibility());
        click(row, R.id.expand_button);
        assertFalse(adapter().getBlockItem(1).isExpanded());
        assertEquals(View.GONE, strike.getVisibility());

        // Sorting by name moves the series entry too: "+" sorts before letters, so +1900 is last
        // from Z to A and first from A to Z.
        FloatingActionButton sort = (FloatingActionButton) home.findViewById(R.id.black_list_sort_button);
        click(root(), R.id.black_list_sort_button);
        assertEquals(List.of("Carl", "bob", "alice", "+1900"), names());
        assertEquals(ctx.getString(R.string.sort_z_a), sort.getLabelText());
        click(root(), R.id.black_list_sort_button);
        assertEquals(List.of("+1900", "alice", "bob", "Carl"), names());
        assertEquals(ctx.getString(R.string.sort_a_z), sort.getLabelText());

        // Clicking alice's row opens her history, which lists her two logs, a call and a message,
        // and not bob's.
        list().performItemClick(row(1), 1, 1);
        Intent history = shadowOf(home).getNextStartedActivity();
        assertEquals("5550001", ((BlockItem) history.getSerializableExtra("block_item")).getNumber());
        HistoryDetailActivity screen = Robolectric.buildActivity(HistoryDetailActivity.class, history).setup().get();
        assertEquals(2, ((ListView) screen.findViewById(R.id.history_listview)).getCount());
        assertEquals("alice", screen.getTitle().toString());
    }
}
