/*
 * Robolectric checks of what application start-up leaves in place: the blacklist table, the
 * notifier, the PIN lock and its logo, the blocking service only when enabled, purchases found by
 * billing, and theme colour lookup. Private fields with no getter are read through reflection.
 * Start-up is rerun by calling onCreate again on the same application after the service flag
 * changes. Helpers read Robolectric's records of started services and sent broadcasts.
 */
package com.belvinex.callblocker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.android.vending.billing.IabHelper;
import com.belvinex.callblocker.activity.PasswordActivity;
import com.belvinex.callblocker.manager.AdsLoader;
import com.belvinex.callblocker.manager.CallNotifier;
import com.belvinex.callblocker.manager.DataLoader;
import com.belvinex.callblocker.prefs.Prefs;
import com.github.orangegangsters.lollipin.lib.enums.KeyboardButtonEnum;
import com.github.orangegangsters.lollipin.lib.managers.AppLock;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * The runner's application instance, already created; the cast fails if the build does not use
     * CallBlockerApplication.
     */
    private final CallBlockerApplication app = (CallBlockerApplication) RuntimeEnvironment.getApplication();
    /**
     * Broadcast action expected once billing reports premium package 1 as bought.
     */
    private static final String PURCHASED = "vblocker.intent.action.PREMIUM_PACKAGE1_PURCHASED";

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        // getDeclaredField searches only the given class, not its superclasses, so type must be
        // the class that declares the field.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private boolean blockerStarted() {
        Intent i;
        // Each call removes one intent from the queue, so this drains it; a second call finds
        // nothing until another service starts. An intent without a component would throw here.
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (CallBlockageService.class.getName().equals(i.getComponent().getClassName())) return true;
        }
        return false;
    }

    private boolean purchaseSent() {
        // Checks every broadcast sent so far, not only the ones since the last check.
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> PURCHASED.equals(i.getAction()));
    }

    @Test
    public void startSetsUpDatabaseNotifierLockAndService() throws Exception {
        assertTrue(CallBlockerApplication.getDbHelper().getReadableDatabase().rawQuery(
                "SELECT * FROM sqlite_master WHERE name='blacklist'", null).moveToFirst());
        assertNotNull(field(CallNotifier.getInstance(), CallNotifier.class, "notificationManager"));
        AppLock lock = LockManager.getInstance().getAppLock();
        assertEquals(PasswordActivity.class, field(lock, lock.getClass(), "mActivityClass"));
        assertEquals(R.drawable.security_lock, lock.getLogoId());
        // With no billing purchase, start-up must neither record premium 1 nor broadcast it.
        assertFalse(Prefs.getPremium1Purchased(app));
        assertFalse(purchaseSent());

        Prefs.setServiceStatus(app, false);
        // Cleared first so the service started by the runner's own onCreate is not counted.
        shadowOf(app).clearStartedServices();
        // With the service flag off, a second run of start-up must not start the blocking service;
        // with it on, it must.
        app.onCreate();
        assertFalse(blockerStarted());
        Prefs.setServiceStatus(app, true);
        app.onCreate();
        assertTrue(blockerStarted());
    }

    @Test
    public void purchaseFoundByBillingIsRecorded() {
        // Billing reports a purchase of premium; the finally clears it so later tests see none.
        IabHelper.setTestPurchases("premium");
        try {
            AdsLoader.getInstance().load(app);
            assertTrue(Prefs.getPremium1Purchased(app));
            assertTrue(purchaseSent());
        } finally {
            IabHelper.setTestPurchases();
        }
    }

    @Test
    public void pinScreenShowsLogoAndOpensWithThePin() {
        LockManager.getInstance().getAppLock().setPasscode("1234");
        Intent intent = new Intent(app, PasswordActivity.class)
                .putExtra(AppLock.EXTRA_TYPE, AppLock.UNLOCK_PIN).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PasswordActivity activity = Robolectric.buildActivity(PasswordActivity.class, intent).setup().get();
        ImageView logo = activity.findViewById(R.id.pin_code_logo_imageview);
        // getCreatedFromResId ties the drawable on screen to the resource the lock was set up
        // with.
        assertEquals(R.drawable.security_lock, shadowOf(logo.getDrawable()).getCreatedFromResId());
        assertTrue(activity.findViewById(R.id.pin_code_keyboard_view).isShown());
        for (KeyboardButtonEnum key : new KeyboardButtonEnum[]{KeyboardButtonEnum.BUTTON_1,
                KeyboardButtonEnum.BUTTON_2, KeyboardButtonEnum.BUTTON_3, KeyboardButtonEnum.BUTTON_4}) {
            activity.onKeyboardClick(key);
        }
        // The four keys entered above are only checked once the ripple animation ends; with the
        // matching PIN, the screen then finishes.
        activity.onRippleAnimationEnd();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void themeColoursFollowTheChosenTheme() {
        DataLoader themes = DataLoader.getInstance();
        Prefs.setThemeChange(app, 2);
        // Index -1 means the saved theme: with 2 stored it equals index 2's colour and differs
        // from index 0's.
        assertEquals(themes.getThemeColor(app, 2), themes.getThemeColor(app, -1));
        assertNotEquals(themes.getThemeColor(app, 0), themes.getThemeColor(app, -1));
    }
}
