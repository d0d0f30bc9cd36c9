/*
 * Drives the call-blocking service under Robolectric: starting and destroying it, ending a ringing
 * blacklisted call, the rules of CallHandler.getBlockType, and reloading contacts after a contacts
 * change. EndCallShadow counts endCall calls instead of ending real calls. Rows answers contacts
 * queries. AsyncTask work runs inline, so idling the main looper after a broadcast is enough for
 * its results to be visible. setUp clears the service's static handler, scheduler and notifier and
 * the shared counters, because these statics outlive a single test and would otherwise carry one
 * test's state into the next.
 */
package com.belvinex.callblocker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.belvinex.callblocker.activity.HomeActivity;
import com.belvinex.callblocker.common.types.HomeTab;
import com.belvinex.callblocker.db.BlockCounter;
import com.belvinex.callblocker.manager.CallHandler;
import com.belvinex.callblocker.manager.TaskScheduler;
import com.belvinex.callblocker.model.BlockItem;
import com.belvinex.callblocker.prefs.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelecomManager;


@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallBlockingTest.EndCallShadow.class)
public class CallBlockingTest {

    /** Counts the calls the app ends. */
    @Implements(TelecomManager.class)
    public static class EndCallShadow extends ShadowTelecomManager {
        /**
         * Static so a test can read it without reaching the shadow instance; setUp resets it to 0
         * before every test.
         */
        static int ended;

        @Implementation
        @Override
        public boolean endCall() {
            // Each ended call adds one, e.g. a single blacklisted ring takes the count from 0 to
            // 1; returning true reports the end as successful to the caller.
            ended++;
            return true;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // These static fields live across tests; clearing them keeps instances made in an earlier
        // test from being seen by the next.
        CallBlockageService.callHandler = null;
        CallBlockageService.taskScheduler = null;
        CallBlockageService.callNotifier = null;
        EndCallShadow.ended = 0;
        // Rows keeps its rows and query count in statics, so both are reset. The provider is then
        // registered under the contacts authority so that contact lookups reach Rows.
        Rows.DATA.clear();
        Rows.queries = 0;
        Robolectric.setupContentProvider(Rows.class, ContactsContract.AUTHORITY);
        // Running AsyncTask work inline on the posting thread lets assertions see its results as
        // soon as the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private ServiceController<CallBlockageService> startService() {
        // Delivers two start commands, with start ids 1 and 2, after create, so the assertions
        // hold for a service started twice and not only once.
        return Robolectric.buildService(CallBlockageService.class).create().startCommand(0, 1).startCommand(0, 2);
    }

    private boolean phoneReceiverRegistered() {
        // True while any receiver is registered for phone-state broadcasts; the tests use it to
        // check that the receiver is added on start and removed on destroy.
        return shadowOf(app).hasReceiverForIntent(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    @Test
    public void serviceStartsInBothNotificationModesAndStops() {
        // Each preference value gets a fresh service. The expected notification id is 10000 when
        // the foreground notification is on and 0 when it is off, while the title, the text and
        // the HomeActivity tap target stay the same.
        for (boolean foregroundOn : new boolean[]{true, false}) {
            Prefs.setForegroundNotificationOn(app, foregroundOn);
            ServiceController<CallBlockageService> controller = startService();
            CallBlockageService service = controller.get();
            Notification n = shadowOf(service).getLastForegroundNotification();
            assertEquals(foregroundOn ? 10000 : 0, shadowOf(service).getLastForegroundNotificationId());
            assertEquals("Call Blocker", shadowOf(n).getContentTitle());
            assertEquals(app.getString(R.string.service_running), shadowOf(n).getContentText());
            assertEquals(HomeActivity.class.getName(),
                    shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
            // Starting must register the phone-state receiver and an observer on the contacts URI,
            // and must have queried Rows at least once.
            assertTrue(phoneReceiverRegistered());
            assertFalse(shadowOf(app.getContentResolver())
                    .getContentObservers(ContactsContract.Contacts.CONTENT_URI).isEmpty());
            assertTrue(Rows.queries > 0);

            controller.destroy(); // what HomeActivity's stopService(action.stop) comes to
            // After destroy, the receiver is gone and the service has left the foreground and
            // stopped itself.
            assertFalse(phoneReceiverRegistered());
            assertTrue(shadowOf(service).isForegroundStopped());
            assertTrue(shadowOf(service).isStoppedBySelf());
        }
    }

    private void ring(String number) {
        // Sends the ringing broadcast the system would send, with the number as the
        // incoming-number extra. Idling the main looper then runs the receiver and its inline
        // async work before the caller asserts.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(getMainLooper()).idle();
    }

    private void blacklist(String number, String callFlag) {
        // Adds a "call" entry through BlockCounter; callFlag is the string given to
        // setCallBlocked, "TRUE" or "FALSE" in these tests.
        BlockItem item = new BlockItem();
        item.setName("Spam");
        item.setNumber(number);
        item.setType("call");
        item.setCallBlocked(callFlag);
        BlockCounter.addBlockItem(app, item);
    }

    @Test
    public void ringingBlacklistedCallIsEndedLoggedAndNotified() {
        blacklist("5551234", "TRUE");
        startService();
        // A number not on the list must neither be ended nor counted.
        ring("7770000");
        assertEquals(0, EndCallShadow.ended);
        assertEquals(0, BlockCounter.getBlockedCount(app, "call"));

        // The listed 5551234 rings written as 555-1234 and is still ended and counted once, so the
        // match must ignore the dash.
        ring("555-1234");
        assertEquals(1, EndCallShadow.ended);
        assertEquals(1, BlockCounter.getBlockedCount(app, "call"));
        // Blocking must also broadcast the database-updated action and post a notification under
        // Prefs.getNotiId with the count 1. That notification's intent must open HomeActivity on
        // the call tab.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(
                i -> "vblocker.intent.action.MESSAGE_DB_UPDATED".equals(i.getAction())));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(Prefs.getNotiId(app));
        assertEquals(app.getString(R.string.noti_call_blocked, 1), shadowOf(n).getContentText());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        assertEquals(HomeTab.TAB_CALL.getPosition(), ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void blockRules() {
        // Each assertion builds on the preferences set before it, so the order matters. Bob is
        // stored as 5550001. The listed 5551234 has call blocking "FALSE", so it gives null.
        CallHandler handler = CallHandler.getInstance();
        Rows.add(ContactsContract.AUTHORITY, "display_name", "Bob", "data1", "5550001");
        blacklist("5551234", "FALSE");
        assertNull(handler.getBlockType(app, "5551234"));
        // A null number gives "private" while that preference is at its default; once it is turned
        // off, an empty number gives null.
        assertEquals("private", handler.getBlockType(app, null));
        Prefs.setBlockPrivateNumberCall(app, false);
        assertNull(handler.getBlockType(app, ""));

        // With series "1800", the number 18005550000 starts with the series and gives "series"
        // until series blocking is turned off.
        Prefs.setSeriesString(app, "1800");
        assertEquals("series", handler.getBlockType(app, "18005550000"));
        Prefs.setBlockSeriesCall(app, false);
        assertNull(handler.getBlockType(app, "18005550000"));

        // Unknown-number blocking flags 7770000, which is no contact, but not 555-0001, which
        // matches Bob's 5550001 despite the dash.
        Prefs.setBlockUnknownNumber(app, true);
        assertEquals("unknown", handler.getBlockType(app, "7770000"));
        assertNull(handler.getBlockType(app, "555-0001"));

        // With block-all on, even the contact 555-0001 gives "all", so block-all wins over being a
        // contact.
        Prefs.setBlockAllNumber(app, true);
        assertEquals("all", handler.getBlockType(app, "555-0001"));
    }

    @Test
    public void contactsChangeReloadsContacts() {
        startService();
        // The contact is added only after the service has started, so findContact can see it only
        // if the change notification reloads the list. Idling runs the observer and its inline
        // task. The lookup by 5551234 then finds the stored "555-1234", and 5559999 still gives
        // null.
        assertNull(TaskScheduler.getInstance().findContact(app, "5551234"));
        Rows.add(ContactsContract.AUTHORITY, "display_name", "Alice", "data1", "555-1234");
        app.getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        shadowOf(getMainLooper()).idle();
        assertEquals("Alice", TaskScheduler.getInstance().findContact(app, "5551234").getName());
        assertNull(TaskScheduler.getInstance().findContact(app, "5559999"));
    }
}
