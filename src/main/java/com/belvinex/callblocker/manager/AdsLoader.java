/*
 * Keeps one shared IabHelper, which init creates and sets up on first use; load and launchPurchase
 * both call init first. load asks for the owned items and treats any owned item as premium package
 * 1. launchPurchase starts the purchase flow with request code 10001 and records the package when
 * it succeeds. Both paths end in onPurchased.
 */
package com.belvinex.callblocker.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.vending.billing.IabHelper;
import com.belvinex.callblocker.prefs.Logger;
import com.belvinex.callblocker.prefs.Prefs;

import java.util.List;

/**
 * In-app billing through IabHelper: load finds the purchases already made (at app start), and
 * launchPurchase buys the premium package. A purchase is recorded as premium package 1 in Prefs
 * and announced with vblocker.intent.action.PREMIUM_PACKAGE1_PURCHASED.
 */
public class AdsLoader {

    private static final String TAG = "AdsLoader";
    private static final int PURCHASE_REQUEST_CODE = 10001;
    private static AdsLoader instance;
    private IabHelper helper;

    public static synchronized AdsLoader getInstance() {
        // Lazy creation under the class lock gives every caller the same loader and therefore the
        // same helper.
        if (instance == null) {
            instance = new AdsLoader();
        }
        return instance;
    }

    public void init(Context context) {
        // Setup is started only once; later calls reuse the helper whatever the setup result was.
        if (helper == null) {
            // The application context is used so the helper does not hold on to an activity.
            helper = new IabHelper(context.getApplicationContext());
            helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(boolean success) {
                    Logger.log(TAG, "billing setup: " + success);
                }
            });
        }
    }

    public void load(final Context context) {
        init(context);
        helper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(boolean success, List<String> ownedSkus) {
                Logger.log(TAG, "purchases found: " + ownedSkus.size());
                // Any owned item counts as the premium package; the SKU names are not compared.
                if (success && !ownedSkus.isEmpty()) {
                    onPurchased(context);
                }
            }
        });
    }

    public void launchPurchase(final Activity activity, String sku) {
        init(activity);
        helper.launchPurchaseFlow(activity, sku, PURCHASE_REQUEST_CODE,
                new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(boolean success, String sku) {
                        Logger.log(TAG, "purchase of " + sku + ": " + success);
                        if (success) {
                            onPurchased(activity);
                        }
                    }
                });
    }

    private void onPurchased(Context context) {
        // The flag is saved before the broadcast, so receivers that read Prefs already see the
        // purchase.
        Prefs.setPremium1Purchased(context, true);
        context.sendBroadcast(new Intent("vblocker.intent.action.PREMIUM_PACKAGE1_PURCHASED"));
    }

    public IabHelper getHelper() {
        return helper;
    }
}
