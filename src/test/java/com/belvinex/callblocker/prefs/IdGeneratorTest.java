/*
 * Robolectric tests of IdGenerator's static helpers: the list comparators, the current date,
 * pattern checks, defaults for a new BlockItem and the ads switch. Each test builds its input with
 * the item and names helpers or sets Prefs on the application context, then asserts the result.
 * The tests that check defaults rely on Prefs starting empty in each Robolectric test.
 */
package com.belvinex.callblocker.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belvinex.callblocker.model.BlockItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class IdGeneratorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a BlockItem with only id, name and type set, which is enough for the sort tests.
     */
    private static BlockItem item(int id, String name, String type) {
        BlockItem item = new BlockItem();
        item.setId(id);
        item.setName(name);
        item.setType(type);
        return item;
    }

    /**
     * Maps the items to their names in list order, so one assertEquals checks a whole sort.
     */
    private static List<String> names(List<BlockItem> items) {
        List<String> names = new ArrayList<>();
        for (BlockItem item : items) {
            names.add(item.getName());
        }
        return names;
    }

    @Test
    public void comparatorsOrderDefaultAToZAndZToA() {
        List<BlockItem> items = new ArrayList<>(Arrays.asList(
                item(1, "bob", "call"), item(3, "Carl", "call"), item(0, "spam", "word"),
                item(2, "alice", "call"), item(0, "+9198", "series")));

        Collections.sort(items, IdGenerator.DEFAULT_COMPARATOR);
        // The two id-0 items come first, then the rest by falling id: Carl 3, alice 2, bob 1.
        assertEquals(Arrays.asList("+9198", "spam", "Carl", "alice", "bob"), names(items));

        Collections.sort(items, IdGenerator.ASCENDING_COMPARATOR);
        // Name order ignores case: Carl falls between bob and spam, where plain String order would
        // put it before alice. +9198 leads because '+' sorts before letters.
        assertEquals(Arrays.asList("+9198", "alice", "bob", "Carl", "spam"), names(items));

        Collections.sort(items, IdGenerator.DESCENDING_COMPARATOR);
        assertEquals(Arrays.asList("spam", "Carl", "bob", "alice", "+9198"), names(items));
    }

    @Test
    public void currentDateFollowsTheChosenDateFormat() {
        // With no format saved, the expected default is "MMM dd, yyyy" in the default locale.
        String today = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(new Date());
        assertEquals(today, IdGenerator.getCurrentDate());

        Prefs.setDateFormat(context, "yyyy/MM/dd");
        assertEquals(new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date()),
                IdGenerator.getCurrentDate());
    }

    @Test
    public void validatePatternTakesNumbersAndWordsOnly() {
        // Digits with +, spaces and * pass, and so do plain words; null, blank, symbol-only and %
        // inputs fail.
        assertTrue(IdGenerator.validatePattern("+91 98*"));
        assertTrue(IdGenerator.validatePattern("offer"));
        assertFalse(IdGenerator.validatePattern(null));
        assertFalse(IdGenerator.validatePattern("   "));
        assertFalse(IdGenerator.validatePattern("+*#"));
        assertFalse(IdGenerator.validatePattern("98%"));
    }

    @Test
    public void fillBlockItemBlocksCallsAndMessages() {
        BlockItem item = new BlockItem();
        // A fresh item comes back blocked for both calls and messages, with the call flag also
        // stored as the string TRUE and a block count of 0.
        IdGenerator.fillBlockItem(context, item);
        assertTrue(item.isCallBlocked());
        assertTrue(item.isSmsBlocked());
        assertEquals("TRUE", item.getCallBlocked());
        assertEquals("0", item.getBlockCount());
    }

    @Test
    public void adsStopWhenRemovedOrAnyPackageIsBought() {
        assertTrue(IdGenerator.isAdsEnabled(context));
        Prefs.setPremium2Purchased(context, true);
        assertFalse(IdGenerator.isAdsEnabled(context));
        // Premium is cleared first, so the next check shows that remove-ads alone turns ads off.
        Prefs.setPremium2Purchased(context, false);
        Prefs.setRemoveAds(context, true);
        assertFalse(IdGenerator.isAdsEnabled(context));
    }
}
