/*
 * Robolectric tests that drive HomeActivity through its tabs, service toggle, share menu, drawer,
 * startup prompts, back-button dialogs, launch extras and broadcasts, then check prefs, started
 * intents, services, toasts and dialogs. Every test builds the activity through start(), which
 * writes the first-user pref before creation and drains the main looper, so posted work has run
 * before any assertion. next() reduces the next started intent to one comparable string and
 * removes it from the queue, so calls must follow the order in which the activity starts things.
 * Prefs and block logs written earlier in a test are still there for later start() calls in the
 * same test.
 */
package com.belvinex.callblocker.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.*;
import android.support.v4.widget.DrawerLayout;
import android.view.*;
import android.widget.*;

import com.belvinex.callblocker.AdsProvider;
import com.belvinex.callblocker.R;
import com.belvinex.callblocker.db.BlockCounter;
import com.belvinex.callblocker.manager.DataLoader;
import com.belvinex.callblocker.prefs.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The Robolectric application; prefs, broadcasts, started intents and started services are all
     * read through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private HomeActivity start(Intent intent) {
        // The pref is written before the activity is built, so anything the activity reads from it
        // during creation already sees false.
        Prefs.setFirstUser(app, false);
        // setup() runs the activity through create, start, resume and becoming visible, so its
        // views and fragments exist on return.
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // Runs tasks the activity posted to the main looper while starting, so their effects are
        // visible to the caller.
        idle();
        return a;
    }

    private HomeActivity start() {
        return start(null);
    }

    /**
     * Serializable lets the same helper take boolean and String extras; callers chain putExtra on
     * the result for a second extra.
     */
    private Intent home(String key, java.io.Serializable value) {
        return new Intent(app, HomeActivity.class).putExtra(key, value);
    }

    private void send(String action) {
        // Action names are a fixed prefix plus the suffix, e.g. send("MESSAGE_DB_UPDATED")
        // broadcasts "vblocker.intent.action.MESSAGE_DB_UPDATED"; idling lets the receivers run
        // before the caller asserts.
        app.sendBroadcast(new Intent("vblocker.intent.action." + action));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String next() {
        Intent i = shadowOf(app).getNextStartedActivity();
        // Returns null when nothing was started; an explicit component gives the class name
        // relative to the package, such as ".activity.PremiumActivity", otherwise the data URI
        // such as a mailto or market link.
        return i == null ? null : i.getComponent() != null ? i.getComponent().getShortClassName() : i.getDataString();
    }

    private static int page(HomeActivity a) {
        // Page 0 is the blacklist, 1 the calls list and 2 the SMS list, as the first test shows.
        return ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem();
    }

    private static String tab(HomeActivity a, int tab, int id) {
        // The tab layout's first child is the strip holding one view per tab, in page order.
        ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.sliding_tabs)).getChildAt(0);
        TextView v = (TextView) strip.getChildAt(tab).findViewById(id);
        // A hidden view yields an empty string, so the unbadged Blacklist tab adds nothing between
        // its spaces, which is why the expected text in the first test has a double space.
        return v.isShown() ? v.getText().toString() : "";
    }

    // the blacklist's progress dialog shows too
    private static View inDialog(int id) {
        // Searches from the newest shown dialog backwards, so the latest dialog holding the id
        // wins over older ones still in the list.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; ; i--) {
            if (shown.get(i).findViewById(id) != null) return shown.get(i).findViewById(id);
        }
    }

    @Test
    public void opensThreeTabsWithBadgesAndTheTabTheNotificationAsksFor() {
        // Two call logs and one message log give a badge of 2 on Calls and 1 on SMS, while
        // Blacklist shows none.
        BlockCounter.addBlockLog(app, "call", "number", "A", "1", "");
        BlockCounter.addBlockLog(app, "call", "number", "B", "2", "");
        BlockCounter.addBlockLog(app, "message", "number", "C", "3", "");
        HomeActivity a = start();
        assertEquals("Blacklist  Calls 2 SMS 1", tab(a, 0, R.id.tab_view_title) + " " + tab(a, 0, R.id.count_notifications)
                + " " + tab(a, 1, R.id.tab_view_title) + " " + tab(a, 1, R.id.count_notifications)
                + " " + tab(a, 2, R.id.tab_view_title) + " " + tab(a, 2, R.id.count_notifications));
        assertEquals(0, page(a));
        // The extra picks the page: true opens the calls page (1), false the SMS page (2), and no
        // extra stays on 0.
        assertEquals(1, page(start(home("notification_for_call", true))));
        assertEquals(2, page(start(home("notification_for_call", false))));
    }

    @Test
    public void serviceRowTogglesTheBlockerService() {
        HomeActivity a = start();
        // Clears what setup started, so the service queries below see only the effect of the
        // clicks.
        shadowOf(app).clearStartedServices();
        // The icon's background is swapped on each toggle and checked by the resource id it was
        // created from.
        View icon = a.findViewById(R.id.service_cb_imageview);
        // The blocker starts enabled, so the first click disables it and stops the service and the
        // second re-enables and starts it.
        a.findViewById(R.id.service_view).performClick();
        assertFalse(Prefs.getServiceStatus(app));
        assertEquals(".CallBlockageService", shadowOf(app).getNextStoppedService().getComponent().getShortClassName());
        assertEquals("Call blocking disabled", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_check_box_outline_blank_white, shadowOf(icon.getBackground()).getCreatedFromResId());
        a.findViewById(R.id.service_view).performClick();
        assertTrue(Prefs.getServiceStatus(app));
        assertEquals(".CallBlockageService", shadowOf(app).getNextStartedService().getComponent().getShortClassName());
        assertEquals("Call blocking enabled", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_check_box_white, shadowOf(icon.getBackground()).getCreatedFromResId());
    }

    @Test
    public void shareDialogAndMenuSendTheirShareIntents() {
        HomeActivity a = start();
        a.findViewById(R.id.like_view).performClick();
        inDialog(R.id.facebook_view).performClick();
        assertTrue(next().startsWith("https://www.facebook.com/sharer"));
        // Menu items and the URL prefix each should open, matched by index.
        int[] items = {R.id.facebook, R.id.twitter, R.id.google_plus};
        String[] urls = {"https://www.facebook.com/sharer", "https://twitter.com/intent/tweet", "https://plus.google.com/share"};
        for (int i = 0; i < items.length; i++) {
            shadowOf(a).clickMenuItem(items[i]);
            assertTrue(next().startsWith(urls[i]));
        }
        // The started intent carries the actual share intent in EXTRA_INTENT, as a chooser does,
        // so the test reads it there rather than through next().
        shadowOf(a).clickMenuItem(R.id.whatapp);
        Intent shared = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com"));
        shadowOf(a).clickMenuItem(R.id.menu_check_pro);
        assertEquals(".activity.PremiumActivity", next());
    }

    /**
     * Opens the drawer without animation, clicks the row at position (id equal to position),
     * closes it and returns the next started intent as next() reports it.
     */
    private String drawerItem(HomeActivity a, int position) {
        DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        ((ListView) a.findViewById(R.id.list_slidermenu)).performItemClick(null, position, position);
        drawer.closeDrawer(GravityCompat.START, false);
        idle();
        return next();
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        // Enabling interstitials and setting the open count to the frequency makes the next
        // Settings open the one that tries to show an ad.
        Prefs.setInterstitialShow(app, true);
        AdsProvider.setSettingsOpenCount(app, AdsProvider.getInterstitialFrequency(app));
        HomeActivity a = start();
        assertEquals(".activity.SearchActivity", drawerItem(a, 0));
        assertEquals(".activity.SettingsActivity", drawerItem(a, 1)); // the ad has no fill
        assertEquals(1, AdsProvider.getSettingsOpenCount(app)); // the counter restarts
        assertEquals(".activity.ThemeActivity", drawerItem(a, 2));
        assertTrue(drawerItem(a, 3).startsWith("market://details?id="));
        // With activity checking on, starting an intent nothing resolves fails, so the market link
        // cannot open; the resolve info added for the web URL is what lets the fallback start.
        shadowOf(app).checkActivities(true); // no market app: the web page opens
        String web = "http://play.google.com/store/apps/details?id=" + app.getPackageName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        assertEquals(web, drawerItem(a, 3));
        shadowOf(app).checkActivities(false);
        // Item 4 starts nothing itself; it shows a dialog whose cancel_button, found from the
        // email view's root, starts the mail intent.
        assertNull(drawerItem(a, 4));
        inDialog(R.id.email_textview).getRootView().findViewById(R.id.cancel_button).performClick();
        assertEquals("mailto:support@mail.example", next());
        assertTrue(drawerItem(a, 5).endsWith("HowToUse.pdf"));
    }

    @Test
    public void startupPromptsFollowTheirPrefs() {
        // With the normal-dialog pref on, startup shows an AlertDialog carrying the stored
        // message.
        Prefs.setNormalDialog(app, true);
        Prefs.setNormalDialogMsg(app, "hello");
        start();
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
                && "hello".equals(shadowOf((AlertDialog) d).getMessage().toString())));
        Prefs.setNormalDialog(app, false);
        Prefs.setStrategicDialog(app, true);
        Prefs.setPremium2Purchased(app, true);
        start();
        // Showing the strategic dialog clears its pref, so it appears once; its ok button opens
        // PremiumActivity.
        assertFalse(Prefs.getStrategicDialog(app));
        inDialog(R.id.ok_button).performClick();
        assertEquals(".activity.PremiumActivity", next());
        Prefs.setPushProApp(app, true);
        Prefs.setPushProAppUrl(app, "http://example.org/app");
        start();
        // The push prompt also clears its pref when shown, and its ok button opens the stored URL.
        assertFalse(Prefs.getPushProApp(app));
        inDialog(R.id.ok_button).performClick();
        assertEquals("http://example.org/app", next());
    }

    @Test
    public void backShowsTheRatingUpdateOrRateDialogElseExits() {
        HomeActivity a = start();
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Back from another page first returns to page 0; only a second back finishes the
        // activity.
        a.onBackPressed();
        assertEquals(0, page(a));
        a.onBackPressed();
        assertTrue(a.isFinishing());

        Prefs.setRatingShow(app, true);
        a = start();
        a.onBackPressed();
        // The rating prompt is shown on back and clears its pref; its ok button opens a market
        // link and finishes the activity.
        assertFalse(Prefs.getRatingShow(app));
        inDialog(R.id.ok_button).performClick();
        assertTrue(next().startsWith("market://") && a.isFinishing());

        Prefs.setAppUpdate(app, true);
        Prefs.setUpdateMessage(app, "new version");
        start().onBackPressed();
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("new version", shadowOf(update).getMessage().toString());
        // After the update dialog's negative button the update pref is false and a market link has
        // been started.
        update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(Prefs.getAppUpdate(app));
        assertTrue(next().startsWith("market://"));

        int[] choices = {R.id.rate_now_textview, R.id.remind_me_later_textview, R.id.feedback_textview, R.id.close_textview};
        // Expected next() for each rate-dialog choice; null marks choices that start nothing,
        // though every choice still finishes the activity.
        String[] opens = {"market://details?id=" + app.getPackageName(), null, ".activity.FeedBackActivity", null};
        for (int i = 0; i < choices.length; i++) {
            // Set again each round because showing the rate dialog clears it.
            Prefs.setShowRateDialog(app, true);
            a = start();
            a.onBackPressed();
            assertFalse(Prefs.getShowRateDialog(app));
                inDialog(choices[i]).performClick();
            assertTrue(a.isFinishing());
            assertEquals(opens[i], next());
        }
    }

    @Test
    public void launchIntentInstallsOrOpensTheUrl() {
        // Type "2" treats the url as a local file to install: the started intent gets a file URI
        // and the package-archive MIME type, while type "1" opens the url as it is.
        start(home("url", "/sdcard/u.apk").putExtra("type", "2"));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("file:///sdcard/u.apk application/vnd.android.package-archive", install.getDataString() + " " + install.getType());
        start(home("url", "http://example.org/n").putExtra("type", "1"));
        assertEquals("http://example.org/n", next());
    }

    @Test
    public void broadcastsRecolourRefreshAndReloadAds() {
        HomeActivity a = start();
        // Theme index 2 is stored first; the broadcast makes the activity recolour the tabs with
        // DataLoader's colour for that index.
        Prefs.setThemeChange(app, 2);
        send("UPDATE_BACKGROUND_THEME");
        assertEquals(DataLoader.getInstance().getThemeColor(app, 2),
                ((ColorDrawable) a.findViewById(R.id.sliding_tabs).getBackground()).getColor());

        BlockCounter.addBlockLog(app, "call", "number", "Spam", "555", "");
        // One broadcast refreshes the calls badge, posts a single notification and reloads the
        // calls list, read through HomeScreensTest.callList.
        send("MESSAGE_DB_UPDATED");
        assertEquals("1", tab(a, 1, R.id.count_notifications));
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());
        assertEquals(1, HomeScreensTest.callList(a, "call").getCount());

        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_ads_view).getVisibility());
        // The bottom ad view hides only after the premium pref is set and the purchase broadcast
        // arrives.
        Prefs.setPremium1Purchased(app, true);
        send("PREMIUM_PACKAGE1_PURCHASED");
        assertEquals(View.GONE, a.findViewById(R.id.bottom_ads_view).getVisibility());
    }
}
