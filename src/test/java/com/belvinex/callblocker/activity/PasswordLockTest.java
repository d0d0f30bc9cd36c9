/*
 * Tests the PIN lock set from SettingsActivity: cancelling the PIN screen leaves the lock off,
 * entering the same PIN twice turns it on, and once the timeout passes a new HomeActivity starts
 * PasswordActivity, which stays open on a wrong PIN and finishes on the right one. typePin drives
 * the real keypad with touch events, and the After method clears the lock so no PIN leaks into
 * other tests.
 */
package com.belvinex.callblocker.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;

import com.belvinex.callblocker.R;
import com.belvinex.callblocker.prefs.Prefs;
import com.github.orangegangsters.lollipin.lib.managers.AppLock;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PasswordLockTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The lock keeps its PIN and timeout in a singleton that outlives the test. */
    @After
    public void removePin() {
        LockManager.getInstance().getAppLock().disableAndRemoveConfiguration();
    }

    /** Opens the PIN screen the intent asks for and taps the digits on its keyboard. */
    private static PasswordActivity typePin(Intent intent, String... pins) {
        PasswordActivity a = Robolectric.buildActivity(PasswordActivity.class, intent).setup().get();
        for (String pin : pins) {
            for (char c : pin.toCharArray()) {
                // Resolves each keypad button by name, e.g. digit '1' gives pin_code_button_1.
                int id = a.getResources().getIdentifier("pin_code_button_" + c, "id", a.getPackageName());
                long t = SystemClock.uptimeMillis();
                // A down and an up at the same point inside the button make one tap through normal
                // touch handling; idling then runs whatever the keypad posted.
                a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
                a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        return a;
    }

    @Test
    public void settingsCheckboxSetsThePinAndTheLockAsksForItAfterTheTimeout() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CheckBox box = (CheckBox) settings.findViewById(R.id.password_lock_checkbox);
        box.performClick();
        Intent asked = shadowOf(settings).getNextStartedActivityForResult().intent;
        // A cancelled result unchecks the box, leaves the pref off and starts no second PIN
        // request.
        shadowOf(settings).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertFalse(box.isChecked() || Prefs.getPasswordEnabled(app));
        assertNull(shadowOf(settings).getNextStartedActivityForResult());

        box.performClick();
        asked = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(AppLock.ENABLE_PINLOCK, asked.getIntExtra(AppLock.EXTRA_TYPE, -1));
        // Enabling asks for the PIN twice, once to enter and once to confirm.
        PasswordActivity pin = typePin(asked, "1234", "1234");
        assertTrue(pin.isFinishing());
        // Hands the PIN screen's result back to settings as the system would deliver it.
        shadowOf(settings).receiveResult(asked, shadowOf(pin).getResultCode(), null);
        assertTrue(box.isChecked() && Prefs.getPasswordEnabled(app) && Prefs.getPasswordSet(app));

        LockManager.getInstance().getAppLock().setTimeout(100); // the lock reads the real clock
        // Sleeps past the 100 ms timeout so the next launch counts as coming back after the lock
        // period.
        Thread.sleep(200);
        // Cleared so the next started activity is the one the lock launches.
        shadowOf(app).clearNextStartedActivities();
        Prefs.setFirstUser(app, false);
        Robolectric.buildActivity(HomeActivity.class).setup();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(PasswordActivity.class.getName(), lock.getComponent().getClassName());
        assertFalse(typePin(lock, "9999").isFinishing());
        assertTrue(typePin(lock, "1234").isFinishing());
    }
}
