package com.belvinex.callblocker.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.android.vending.billing.IabHelper;
import com.belvinex.callblocker.R;
import com.belvinex.callblocker.prefs.Prefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PremiumActivityTest {

    /** The product id PremiumActivity hands to AdsLoader (decode passes it on unchanged). */
    private static final String SKU = "EXhR16upWzdpWo1iyy30UBuPRlAdJz9NtwbvsxbUPnUiqPypWEHAPQlgjr/qH1If";
    /**
     * Broadcast the activity sends once package 1 is bought; the tests look for it.
     */
    private static final String ACTION = "vblocker.intent.action.PREMIUM_PACKAGE1_PURCHASED";
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void clearTestPurchases() {
        // Called with no product ids, so the next test starts with no test purchases.
        IabHelper.setTestPurchases();
    }

    private static PremiumActivity open(Intent intent) {
        PremiumActivity a = Robolectric.buildActivity(PremiumActivity.class, intent).setup().get();
        // Lets tasks delayed up to 200 ms run, so the screen is fully built before assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return a;
    }

    /**
     * Depth-first collection of every view with the id, including v itself; returns out so calls
     * can be nested.
     */
    private static List<View> all(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), id, out);
        return out;
    }

    private static List<View> all(PremiumActivity a, int id) {
        // Searches only inside the package container.
        return all(a.findViewById(R.id.package_container_layout), id, new ArrayList<View>());
    }

    /** Colour at the filled corner of a label: the upgrade or the purchased colour. */
    private int labelColour(View label) {
        // The bitmap takes the label's laid-out size, so the pixel coordinates below fall inside
        // it; a label of zero width or height would make createBitmap throw.
        Bitmap b = Bitmap.createBitmap(label.getWidth(), label.getHeight(), Bitmap.Config.ARGB_8888);
        label.draw(new Canvas(b));
        return b.getPixel(label.getWidth() - 2, 1);
    }

    private void assertScreen(PremiumActivity a, boolean purchased) {
        // Purchased screens use the purchased colour, others the theme1 action bar colour.
        int colour = ctx.getColor(purchased ? R.color.premium_purchased_color : R.color.theme1_actionbar_color);
        List<View> labels = all(a, R.id.featured_textview);
        assertEquals(4, labels.size());
        for (View label : labels) assertEquals(colour, labelColour(label));
        // The buy button has view id 1 and exists only before purchase.
        assertEquals(purchased, a.findViewById(1) == null);
    }

    @Test
    public void listsProItemPackagesButtonAndOffer() {
        Prefs.setPremiumProMessage(ctx, "Half price today");
        Prefs.setOffer1Premium(ctx, true);
        Prefs.setPremium1OfferMessage(ctx, "Offer ends soon");
        PremiumActivity a = open(new Intent(ctx, PremiumActivity.class));

        List<View> headers = all(a, R.id.header_textview);
        String[] titles = ctx.getResources().getStringArray(R.array.premium_item_titles1);
        // One header for the pro item followed by one per title in the array.
        assertEquals(1 + titles.length, headers.size());
        assertEquals(ctx.getString(R.string.premium_pro_item), ((TextView) headers.get(0)).getText().toString());
        for (int i = 0; i < titles.length; i++)
            assertEquals(titles[i], ((TextView) headers.get(i + 1)).getText().toString());
        assertTrue(((TextView) all(a, R.id.subtitle_textview).get(0)).getText().toString().contains("Half price today"));
        assertScreen(a, false);

        View button = a.findViewById(1);
        ViewGroup packages = (ViewGroup) button.getParent();
        // The offer text sits just before the buy button in the same parent.
        TextView offer = (TextView) packages.getChildAt(packages.indexOfChild(button) - 1);
        assertEquals("Offer ends soon", offer.getText().toString());
        TextView subTitle = a.findViewById(R.id.sub_title);
        assertTrue(subTitle.getText().toString().contains("Offer ends soon"));
        assertTrue(subTitle.isSelected());
    }

    @Test
    public void purchasedScreenHasNoButtonAndNoOffer() {
        Prefs.setOffer1Premium(ctx, true);
        Prefs.setPremium1OfferMessage(ctx, "Offer ends soon");
        Prefs.setPremium1Purchased(ctx, true);
        PremiumActivity a = open(new Intent(ctx, PremiumActivity.class));
        assertScreen(a, true);
        assertFalse(((TextView) a.findViewById(R.id.sub_title)).getText().toString().contains("Offer"));
        // No pro message is set here, so the subtitle must not show the text of a null string.
        assertFalse(((TextView) all(a, R.id.subtitle_textview).get(0)).getText().toString().contains("null"));
    }

    @Test
    public void purchaseIsUnpaidUntilTheBillingReportsIt() {
        PremiumActivity a = open(new Intent(ctx, PremiumActivity.class));
        // Without a test purchase the click stores nothing, sends no broadcast and leaves the
        // screen unpurchased.
        a.findViewById(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(Prefs.getPremium1Purchased(ctx));
        assertTrue(shadowOf(a.getApplication()).getBroadcastIntents().stream().noneMatch(i -> ACTION.equals(i.getAction())));
        assertScreen(a, false);

        // Registers the product as bought, so the next click ends in a stored purchase, the
        // broadcast and the purchased screen.
        IabHelper.setTestPurchases(SKU);
        a.findViewById(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(Prefs.getPremium1Purchased(ctx));
        assertTrue(shadowOf(a.getApplication()).getBroadcastIntents().stream().anyMatch(i -> ACTION.equals(i.getAction())));
        assertScreen(a, true);
    }

    @Test
    public void scrollExtrasScrollToTheBottom() throws Exception {
        PremiumActivity plain = open(new Intent(ctx, PremiumActivity.class));
        PremiumActivity a = open(new Intent(ctx, PremiumActivity.class).putExtra("schedule_scroll", true));
        // Waits in real time and in looper time before drawing, so the delayed scroll has been
        // scheduled.
        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = a.getWindow().getDecorView(); // drawing runs the scroll animation
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        ScrollView s = a.findViewById(R.id.scrollview);
        // Bottom is content height minus viewport height, e.g. 1800 and 1200 give 600, the scrollY
        // expected; the activity opened without the extra stays at 0.
        int bottom = s.getChildAt(0).getHeight() - s.getHeight();
        assertTrue(bottom > 0);
        assertEquals(bottom, s.getScrollY());
        assertEquals(0, ((ScrollView) plain.findViewById(R.id.scrollview)).getScrollY());
    }

    @Test
    public void backClosesAndDestroyReleasesTheReceiver() {
        ActivityController<PremiumActivity> c = Robolectric.buildActivity(PremiumActivity.class).setup();
        PremiumActivity a = c.get();
        a.findViewById(R.id.back_view).performClick();
        assertTrue(a.isFinishing());
        // After destroy no ActionBrodcastListener remains registered, and the action sent
        // afterwards is drained without reaching the destroyed activity.
        c.pause().stop().destroy();
        assertTrue(shadowOf(a.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(w -> w.getBroadcastReceiver() instanceof PremiumActivity.ActionBrodcastListener));
        ctx.sendBroadcast(new Intent(ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
