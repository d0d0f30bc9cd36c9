package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the in-app billing helper (the Play Store's billing service cannot be had here).
 * It answers unpaid: the setup succeeds, but no purchase is ever found or made, and it starts no
 * store screen. Only a test's own call to setTestPurchases makes it report purchases.
 */
public class IabHelper {

    private static final List<String> testPurchases = new ArrayList<String>();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(boolean success);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(boolean success, List<String> ownedSkus);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(boolean success, String sku);
    }

    private boolean setupDone;

    public IabHelper(Context context) {
    }

    /** For tests only: the skus the helper reports as bought from now on (none clears them). */
    public static void setTestPurchases(String... skus) {
        testPurchases.clear();
        for (String sku : skus) {
            testPurchases.add(sku);
        }
    }

    /**
     * The listener is called at once, before startSetup returns, unlike the sample IabHelper,
     * which calls it only once the billing service connects; queryInventoryAsync here likewise
     * answers without a background thread.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        setupDone = true;
        listener.onIabSetupFinished(true);
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(setupDone, new ArrayList<String>(testPurchases));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener) {
        listener.onIabPurchaseFinished(setupDone && testPurchases.contains(sku), sku);
    }

    /** No store screen is ever started, so no result is this helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        setupDone = false;
    }
}
