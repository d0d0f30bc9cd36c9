/*
 * Checks a caller's number against the settings in a fixed order and returns the first rule that
 * matches. The blacklist is cached in blockItems. findBlockItem reloads it through BlockCounter
 * when blockListChanged is set or nothing is cached, and TaskScheduler's blocklist task reloads it
 * in the background. The shared instance comes from CallBlockageService.
 */
package com.belvinex.callblocker.manager;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.belvinex.callblocker.CallBlockageService;
import com.belvinex.callblocker.db.BlockCounter;
import com.belvinex.callblocker.model.BlockItem;
import com.belvinex.callblocker.prefs.Prefs;

import java.util.List;

/**
 * Decides whether an incoming call is blocked, and holds the flags the screens raise. The
 * blacklist is read once and read again after setBlockListChanged(true) or TASK_BLOCKLIST.
 */
public class CallHandler {

    /**
     * volatile so that a list loaded by a background task is seen by the thread that checks calls.
     */
    private volatile List<BlockItem> blockItems;
    private volatile boolean blockListChanged = true;
    private boolean refreshNeeded;
    private boolean unknownTabFlag;
    private boolean extraTabFlag;

    public static CallHandler getInstance() {
        return CallBlockageService.getCallHandler();
    }

    public static CallHandler newInstance() {
        return new CallHandler();
    }

    public void loadBlockList(Context context) {
        // The flag is cleared before the read, so a change flagged during the read forces another
        // load next time.
        blockListChanged = false;
        blockItems = BlockCounter.getBlockItems(context);
    }

    /**
     * What catches a call from number ("private", "all", "number", "series" or "unknown"), or
     * null when the call may ring.
     */
    public String getBlockType(Context context, String number) {
        // A null or empty number is a hidden caller; only the private-number setting applies to
        // it.
        if (TextUtils.isEmpty(number)) {
            return Prefs.getBlockPrivateNumberCall(context) ? "private" : null;
        }
        // Order matters: block-all wins over every later check, so even a saved contact's call
        // returns "all".
        if (Prefs.getBlockAllNumber(context)) {
            return "all";
        }
        if (findBlockItem(context, number) != null) {
            return "number";
        }
        String series = Prefs.getSeriesString(context);
        // An empty series would match every number, so it is skipped.
        if (Prefs.getBlockSeriesCall(context) && !TextUtils.isEmpty(series)
                && number.startsWith(series)) {
            return "series";
        }
        // The contact lookup may read all contacts on this thread if they have not been loaded
        // yet.
        if (Prefs.getBlockUnknownNumber(context)
                && TaskScheduler.getInstance().findContact(context, number) == null) {
            return "unknown";
        }
        return null;
    }

    /**
     * The blacklist entry with its call flag on that matches number, or null.
     */
    public BlockItem findBlockItem(Context context, String number) {
        if (blockListChanged || blockItems == null) {
            loadBlockList(context);
        }
        // Entries with the call flag off or with no number are skipped; PhoneNumberUtils.compare
        // matches numbers that differ only in formatting.
        for (BlockItem item : blockItems) {
            if (item.isCallBlocked() && !TextUtils.isEmpty(item.getNumber())
                    && PhoneNumberUtils.compare(item.getNumber(), number)) {
                return item;
            }
        }
        return null;
    }

    public void setBlockListChanged(boolean blockListChanged) {
        this.blockListChanged = blockListChanged;
    }

    public void setRefreshNeeded(boolean refreshNeeded) {
        this.refreshNeeded = refreshNeeded;
    }

    public void setUnknownTabFlag(boolean unknownTabFlag) {
        this.unknownTabFlag = unknownTabFlag;
    }

    public void setExtraTabFlag(boolean extraTabFlag) {
        this.extraTabFlag = extraTabFlag;
    }
}
