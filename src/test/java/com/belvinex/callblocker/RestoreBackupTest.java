/*
 * Clicks through SettingsActivity and RestoreBackUpActivity under Robolectric. backUpThenChange
 * makes a backup that differs from the state left afterwards, so every restore has a visible
 * effect. The tests cover the two tabs of the restore screen, applying the saved settings,
 * restoring blacklist numbers, putting back the previous settings when the user leaves by back,
 * keeping them on keep-and-close, and the no-backup case. Each test starts from a fresh settings
 * activity made in setUp.
 */
package com.belvinex.callblocker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belvinex.callblocker.activity.RestoreBackUpActivity;
import com.belvinex.callblocker.activity.SettingsActivity;
import com.belvinex.callblocker.db.BlockCounter;
import com.belvinex.callblocker.manager.CallHandler;
import com.belvinex.callblocker.model.BlockItem;
import com.belvinex.callblocker.prefs.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Back up from the settings screen, then the restore-backup screen and its two tabs. */
@RunWith(RobolectricTestRunner.class)
public class RestoreBackupTest {

    private Context ctx;
    private SettingsActivity settings;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // setupActivity creates, starts and resumes the settings screen, so its buttons and
        // checkbox respond to clicks.
        settings = Robolectric.setupActivity(SettingsActivity.class);
    }

    private static BlockItem item(String name, String number) {
        // Builds a call entry with call blocking on and SMS blocking off; the name may be null.
        BlockItem b = new BlockItem();
        b.setName(name);
        b.setNumber(number);
        b.setType("call");
        b.setCallBlocked("TRUE");
        b.setSmsBlocked("FALSE");
        return b;
    }

    /** Backs up with "block all" on and 111, 222 listed; then turns it off and keeps only 222. */
    private void backUpThenChange() {
        ((CheckBox) settings.findViewById(R.id.block_all_checkbox)).setChecked(true);
        // Ann's 111 and an unnamed 222 are listed when the back-up click runs, with the checkbox
        // already ticked, so the backup holds both numbers and block-all on.
        BlockCounter.addBlockItem(ctx, item("Ann", "111"));
        BlockCounter.addBlockItem(ctx, item(null, "222"));
        settings.findViewById(R.id.back_up_button).performClick();
        ((CheckBox) settings.findViewById(R.id.block_all_checkbox)).setChecked(false);
        // The list is then emptied and only 222 is added back, so restoring the blacklist adds
        // just 111.
        BlockCounter.deleteBlockItems(ctx, BlockCounter.getBlockItems(ctx));
        BlockCounter.addBlockItem(ctx, item(null, "222"));
    }

    private ActivityController<RestoreBackUpActivity> openRestore() {
        // The restore button must start RestoreBackUpActivity; its intent is then used to build
        // and set up that activity as the system would.
        settings.findViewById(R.id.restore_backup_button).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(RestoreBackUpActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RestoreBackUpActivity.class, intent).setup();
    }

    @Test
    public void backUpThenRestoreOpensTwoTabsThatApplySettingsAndRestoreNumbers() throws Exception {
        backUpThenChange();
        RestoreBackUpActivity a = openRestore().get();
        assertEquals(ctx.getString(R.string.restore_backup),
                ((TextView) a.findViewById(R.id.title)).getText().toString());
        // The tab strip is the first child of the sliding-tabs view. It must have two tabs, the
        // second labelled "Blacklist".
        ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.sliding_tabs)).getChildAt(0);
        assertEquals(2, strip.getChildCount());
        assertEquals("Blacklist", ((TextView) strip.getChildAt(1)).getText().toString());

        // The block-all box shows the backup's value, and applying writes it to Prefs.
        assertTrue(((CheckBox) a.findViewById(R.id.restore_block_all)).isChecked());
        a.findViewById(R.id.restore_settings_apply).performClick();
        assertTrue(Prefs.getBlockAllNumber(ctx));

        // Selecting the Blacklist tab and idling lets its content load. Block-all is then turned
        // off so that getBlockType reflects the list alone, where 111 is not yet blocked.
        strip.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Prefs.setBlockAllNumber(ctx, false);
        assertNull(CallHandler.getInstance().getBlockType(ctx, "111")); // the blocker has read the list
        // Restoring adds 111 beside the remaining 222. Only 111 was missing, so the toast counts 1
        // number.
        a.findViewById(R.id.restore_blacklist_button).performClick();
        assertEquals(List.of("111", "222"), BlockCounter.getBlockItems(ctx).stream()
                .map(BlockItem::getNumber).sorted().toList());
        // Waits at most about two seconds, 200 tries of 10 ms, for 111 to become blocked before
        // the final check.
        for (int i = 0; i < 200 && CallHandler.getInstance().getBlockType(ctx, "111") == null; i++) {
            Thread.sleep(10); // the blocklist task reads it again in the background
        }
        assertEquals("number", CallHandler.getInstance().getBlockType(ctx, "111"));
        assertEquals("1 numbers restored", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingByBackOrTheBackButtonPutsBackTheSettingsFromBefore() {
        backUpThenChange();
        // Both ways out are tried on a fresh restore screen. Each applies the backup's block-all;
        // leaving must then finish the screen and return block-all to off, its value before.
        for (boolean backButton : new boolean[]{false, true}) {
            RestoreBackUpActivity a = openRestore().get();
            a.findViewById(R.id.restore_settings_apply).performClick();
            assertTrue(Prefs.getBlockAllNumber(ctx));
            if (backButton) {
                a.findViewById(R.id.back_back).performClick();
            } else {
                a.onBackPressed();
            }
            assertTrue(a.isFinishing());
            assertFalse(Prefs.getBlockAllNumber(ctx));
        }
    }

    @Test
    public void keepAndCloseKeepsTheAppliedSettingsAndTheSettingsScreenShowsThem() {
        backUpThenChange();
        RestoreBackUpActivity a = openRestore().get();
        a.findViewById(R.id.restore_settings_apply).performClick();
        a.findViewById(R.id.restore_settings_done).performClick();
        assertTrue(a.isFinishing());
        assertTrue(Prefs.getBlockAllNumber(ctx));
        // The screen's result is delivered to settings as RESULT_OK; afterwards the settings
        // checkbox must show the applied block-all.
        shadowOf(settings).receiveResult(a.getIntent(), Activity.RESULT_OK, null);
        assertTrue(((CheckBox) settings.findViewById(R.id.block_all_checkbox)).isChecked());
    }

    @Test
    public void restoreWithoutABackupOpensNothing() {
        // No backup was made in this test, so the button must start nothing and show the no-backup
        // toast.
        settings.findViewById(R.id.restore_backup_button).performClick();
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(ctx.getString(R.string.no_backup), ShadowToast.getTextOfLatestToast());
    }
}
