/*
 * Blocks incoming calls as they ring. On each phone-state broadcast it asks CallHandler for a
 * block type, and it ends a ringing call that has one through TelecomManager. The name to record
 * comes from the matching blacklist entry, else from a contact, else it is the unknown text. The
 * log row is written before MESSAGE_DB_UPDATED is sent and before the notification refreshes, so
 * listeners that reload see the new row.
 */
package com.belvinex.callblocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.belvinex.callblocker.db.BlockCounter;
import com.belvinex.callblocker.manager.CallHandler;
import com.belvinex.callblocker.manager.CallNotifier;
import com.belvinex.callblocker.manager.TaskScheduler;
import com.belvinex.callblocker.model.BlockItem;
import com.belvinex.callblocker.model.ContactInfo;
import com.belvinex.callblocker.prefs.Logger;

/**
 * Registered by CallBlockageService for PHONE_STATE. A ringing call that CallHandler blocks is
 * ended, logged, announced with MESSAGE_DB_UPDATED and counted in the notification.
 */
public class CallActionsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the RINGING state is handled; IDLE and OFFHOOK broadcasts return at once.
        if (!TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
            return;
        }
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        CallHandler handler = CallHandler.getInstance();
        // A null type lets the call through; a hidden caller's null or empty number is still
        // passed to CallHandler.
        String blockType = handler.getBlockType(context, number);
        if (blockType == null) {
            return;
        }
        // The call is ended before the name lookups, so those lookups do not delay the hang-up.
        endCall(context);
        String name = CallBlockerApplication.getUnknownText();
        if (!TextUtils.isEmpty(number)) {
            BlockItem item = handler.findBlockItem(context, number);
            // Contacts are searched only when no blacklist entry matches the number.
            ContactInfo contact = item != null ? null
                    : TaskScheduler.getInstance().findContact(context, number);
            if (item != null) {
                name = item.getName();
            } else if (contact != null) {
                name = contact.getName();
            }
        }
        BlockCounter.addBlockLog(context, "call", blockType, name, number, number);
        context.sendBroadcast(new Intent("vblocker.intent.action.MESSAGE_DB_UPDATED"));
        CallNotifier.getInstance().refresh(context);
    }

    private void endCall(Context context) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        try {
            // On newer Android this needs the ANSWER_PHONE_CALLS permission; without it the
            // SecurityException is only logged and the call keeps ringing, but it is still logged
            // and counted below.
            telecomManager.endCall();
        } catch (SecurityException e) {
            Logger.log("TEST", "endCall denied: " + e.getMessage());
        }
    }
}
