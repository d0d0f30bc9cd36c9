/*
 * Keeps the app's settings and flags as key-value pairs in one private SharedPreferences file
 * named "call_blocker_pref", through static getter and setter pairs that each take a Context. Each
 * call looks the file up again by name and mode rather than caching it. Android returns the same
 * in-process instance for the same name, so a value committed by any setter is seen by the next
 * getter from any caller. Setters write one key and commit synchronously, blocking the calling
 * thread until the write is done. Getters supply their own defaults, which vary by key: some
 * booleans start true, and some strings start null, empty or as resource text.
 * isPremiumOfferActive combines several of the stored offer and purchase flags into one answer.
 */
package com.belvinex.callblocker.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvinex.callblocker.R;

/**
 * Has no fields or instance state, and every method is static, so nothing needs initializing. The
 * only ordering rule is that a key must be written before a getter returns anything but its
 * default. A key written with one type and read with another makes the SharedPreferences getter
 * throw ClassCastException, so new code touching an existing key must keep the type used for it
 * here.
 */
public class Prefs {

    /**
     * Stores the caller's long under "install_time" unchanged; no range check or conversion
     * happens here.
     */
    public static void setInstallTime(Context context, long time) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefList.edit();
        editor.putLong("install_time", time);
        // commit writes to storage before returning and yields a success flag. This setter, like
        // every other setter in the class, returns void, so that flag never reaches the caller.
        editor.commit();
    }

    /**
     * Returns 0 when nothing was stored, so an explicitly stored 0 and a missing key look the same
     * to callers.
     */
    public static long getInstallTime(Context context) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getLong("install_time", 0);
    }


    /**
     * Overwrites "ads_time" with the flag; getAdsTime reads the same key back.
     */
    public static void setAdsTime(Context context, boolean isAdsTime) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefList.edit();
        editor.putBoolean("ads_time", isAdsTime);
        editor.commit();
    }

    /**
     * Reads as false on a fresh install, until setAdsTime commits true.
     */
    public static boolean getAdsTime(Context context) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getBoolean("ads_time", false);
    }


    /**
     * Reads "rating_asked" with a false default. This key is separate from "rating_show" and
     * "show_rate_dialog", so changing one leaves the other two as they were.
     */
    public static boolean getRatingAsked(Context context){
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getBoolean("rating_asked", false);
    }

    /**
     * Replaces any earlier "rating_asked" value; the commit finishes before the method returns.
     */
    public static void setRatingAsked(Context context,boolean bol){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putBoolean("rating_asked",bol);
        editor.commit();

    }

    /**
     * Returns false for "rating_show" when the key is absent.
     */
    public static boolean getRatingShow(Context context){
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getBoolean("rating_show", false);
    }

    /**
     * Touches only "rating_show"; "rating_asked" keeps its old value.
     */
    public static void setRatingShow(Context context,boolean bol){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putBoolean("rating_show",bol);
        editor.commit();

    }

    /**
     * Commits the flag under "rate_reminder", a key no getter in this class reads.
     */
    public static void setRateReminderEnabled(Context context,boolean bol){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putBoolean("rate_reminder",bol);
        editor.commit();

    }

    /**
     * Commits the flag under "share_prompt" with a synchronous write.
     */
    public static void setSharePromptEnabled(Context context,boolean bol){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putBoolean("share_prompt",bol);
        editor.commit();

    }

    /**
     * Commits the flag under "feedback_prompt" with a synchronous write.
     */
    public static void setFeedbackPromptEnabled(Context context,boolean bol){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putBoolean("feedback_prompt",bol);
        editor.commit();

    }

    /**
     * Keeps the caller's long under "remind_later_time" exactly as passed, with no adjustment.
     */
    public static void setRemindLaterTime(Context context,long time){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putLong("remind_later_time",time);
        editor.commit();

    }

    /**
     * Writes "block_series_call", which getBlockSeriesCall reads with a true default.
     */
    public static void setBlockSeriesCall(Context context,boolean bol){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putBoolean("block_series_call",bol);
        editor.commit();

    }

    /**
     * Defaults to true, so the flag reads as on for a fresh install until a false value is
     * committed through setBlockSeriesCall.
     */
    public static boolean getBlockSeriesCall(Context context){
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getBoolean("block_series_call", true);
    }




  /**
   * Commits the flag under "premium_pro_dialog".
   */
  public static void setPremiumProDialog(Context context,boolean bol){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putBoolean("premium_pro_dialog",bol);
        editor.commit();

    }

    /**
     * Passing null to putString removes the key, after which getPremiumProMessage falls back to
     * its empty default again.
     */
    public static void setPremiumProMessage(Context context,String str){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putString("premium_pro_message",str);
        editor.commit();

    }

    /**
     * Returns an empty text until a message has been stored.
     */
    public static String getPremiumProMessage(Context context){
        // The empty default lets callers test with isEmpty instead of checking for null, but a
        // stored empty message cannot be told apart from no message.
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getString("premium_pro_message", "");
    }

    /**
     * Writes "premium_pro", read back by getPremiumPro.
     */
    public static void setPremiumPro(Context context,boolean bol){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putBoolean("premium_pro",bol);
        editor.commit();

    }

    /**
     * False until setPremiumPro(context, true) has been committed.
     */
    public static boolean getPremiumPro(Context context){
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getBoolean("premium_pro", false);
    }


    /**
     * The hour is stored as "remove_ads_hour". The getter returns 0 when unset.
     */
    public static void setRemoveAdsHour(Context context, int hour){
        // putInt stores the hour with no range check, so any int, including a negative one, comes
        // back unchanged from getRemoveAdsHour.
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putInt("remove_ads_hour",hour);
        editor.commit();

    }

    public static int getRemoveAdsHour(Context context){
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getInt("remove_ads_hour", 0);
    }


    /**
     * Commits the flag under "remove_ads_dialog".
     */
    public static void setRemoveAdsDialog(Context context,boolean bol){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putBoolean("remove_ads_dialog",bol);
        editor.commit();

    }

    /**
     * Writes "remove_ads"; getRemoveAds reads it with a false default.
     */
    public static void setRemoveAds(Context context,boolean bol){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putBoolean("remove_ads",bol);
        editor.commit();

    }

    /**
     * Reads as false until a true value has been committed through setRemoveAds.
     */
    public static boolean getRemoveAds(Context context){
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getBoolean("remove_ads", false);
    }





    /**
     * Writes "popup_all_unknown", a key independent of "popup_all_call"; nothing here prevents
     * both from being true at once.
     */
    public static void setPopupAllUnknown(Context context, boolean bol) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefList.edit();
        editor.putBoolean("popup_all_unknown", bol);
        editor.commit();
    }


    /**
     * Defaults to true, so an absent key reads as enabled.
     */
    public static boolean getPopupAllUnknown(Context context) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getBoolean("popup_all_unknown", true);
    }

    /**
     * Writes "popup_all_call", which getPopupAllCall reads with a false default.
     */
    public static void setPopupAllCall(Context context, boolean bol) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefList.edit();
        editor.putBoolean("popup_all_call", bol);
        editor.commit();
    }


    /**
     * Unlike getPopupAllUnknown, this key defaults to false, so on a fresh install the two popup
     * flags read differently.
     */
    public static boolean getPopupAllCall(Context context) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getBoolean("popup_all_call", false);
    }



    /**
     * Writes "whitelist_enabled", which getWhitelistEnabled reads with a true default.
     */
    public static void setWhitelistEnabled(Context context, boolean bol) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefList.edit();
        editor.putBoolean("whitelist_enabled", bol);
        editor.commit();
    }


    /**
     * Defaults to true, so the flag reads as on until false is committed.
     */
    public static boolean getWhitelistEnabled(Context context) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getBoolean("whitelist_enabled", true);
    }




    /**
     * Writes "block_private_number_call". This is a different key from the "block_private_number"
     * written by setBlockPrivateNumber, so the two flags can hold different values.
     */
    public static void setBlockPrivateNumberCall(Context context, boolean bol) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefList.edit();
        editor.putBoolean("block_private_number_call", bol);
        editor.commit();
    }


    /**
     * Defaults to true, the same default as getBlockPrivateNumber, but it reads its own key.
     */
    public static boolean getBlockPrivateNumberCall(Context context) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getBoolean("block_private_number_call", true);
    }

    /**
     * Writes "Stretegy_interstial_show", a key distinct from the "interstial_show" used by
     * setInterstitialShow, so the two flags do not affect each other.
     */
    public static void setStrategyInterstitialShow(Context context, boolean isInterstitialShown){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putBoolean("Stretegy_interstial_show",isInterstitialShown);
        editor.commit();

    }

    /**
     * Writes "is_new_version", which getNewVersion reads with a false default.
     */
    public static void setNewVersion(Context context,boolean bol){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=pre.edit();
        edit.putBoolean("is_new_version",bol);
        edit.commit();
    }

    /**
     * Returns false until setNewVersion stores true.
     */
    public static boolean getNewVersion(Context context){
        SharedPreferences prefs=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefs.getBoolean("is_new_version",false);
    }

    /**
     * Stores the int under "skin_color" with no range check against any list of skins.
     */
    public static void setSkinColor(Context context,int skin){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putInt("skin_color",skin);
        editor.commit();
    }

    /**
     * Returns 0 when unset, which also matches an explicitly stored 0.
     */
    public static int getSkinColor(Context context){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        return pre.getInt("skin_color",0);
    }

    /**
     * A null url removes "push_pro_app_url", so getPushProAppUrl goes back to returning null.
     */
    public static void setPushProAppUrl(Context context,String url){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putString("push_pro_app_url",url);
        editor.commit();
    }

    /**
     * Returns null when nothing has been stored, so callers receive null rather than an empty
     * string.
     */
    public static String getPushProAppUrl(Context context){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return pre.getString("push_pro_app_url",null);
    }


    /**
     * Stores the message under "push_pro_app_msg"; passing null removes the key.
     */
    public static void setPushProAppMsg(Context context,String msg){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putString("push_pro_app_msg",msg);
        editor.commit();
    }

    /**
     * Null when unset, matching the url getter above.
     */
    public static String getPushProAppMsg(Context context){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return pre.getString("push_pro_app_msg",null);
    }


    /**
     * Writes "push_pro_app", a flag kept apart from the url and message keys; the three are
     * neither set nor cleared together.
     */
    public static void setPushProApp(Context context,boolean bol){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putBoolean("push_pro_app",bol);
        editor.commit();
    }

    /**
     * Reads as false when the key is absent.
     */
    public static boolean getPushProApp(Context context){
        SharedPreferences pre= context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return pre.getBoolean("push_pro_app",false);
    }

    /**
     * Writes "push_iap", which getPushIap reads with a false default.
     */
    public static void setPushIap(Context context,boolean bol){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putBoolean("push_iap",bol);
        editor.commit();
    }

    /**
     * False until setPushIap commits true.
     */
    public static boolean getPushIap(Context context){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        return pre.getBoolean("push_iap",false);
    }

    /**
     * Writes "internation_blocking", read back by getInternationBlocking.
     */
    public static void setInternationBlocking(Context context,boolean bol){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putBoolean("internation_blocking",bol);
        editor.commit();
    }

    /**
     * Defaults to false, so the flag reads as off until it is committed as true.
     */
    public static boolean getInternationBlocking(Context context){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return pre.getBoolean("internation_blocking",false);
    }

    /**
     * Defaults to an empty string, while getCountryCode defaults to null, so callers must test the
     * two differently for "not set".
     */
    public static String getCountryName(Context context){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return pre.getString("country_name","");
    }

    /**
     * Stores the name under "country_name"; a null argument removes the key and restores the empty
     * default.
     */
    public static void setCountryName(Context context,String str){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putString("country_name",str);
        editor.commit();
    }

    /**
     * Returns null when unset, unlike the empty default for the country name.
     */
    public static String getCountryCode(Context context){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return pre.getString("country_code",null);
    }

    /**
     * Stores the code under "country_code"; nothing here checks that it matches the stored country
     * name.
     */
    public static void setCountryCode(Context context,String code){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putString("country_code",code);
        editor.commit();
    }


    /**
     * Writes "like_menu", which getLikeMenu reads with a false default.
     */
    public static void setLikeMenu(Context context,boolean bol){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putBoolean("like_menu",bol);
        editor.commit();
    }

    /**
     * False when the key is absent.
     */
    public static boolean getLikeMenu(Context context){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return pre.getBoolean("like_menu",false);
    }

    /**
     * Writes "voicemail", which getVoicemail reads with a false default.
     */
    public static void setVoicemail(Context context,boolean bol){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putBoolean("voicemail",bol);
        editor.commit();
    }

    /**
     * Reads as false until setVoicemail commits true.
     */
    public static boolean getVoicemail(Context context){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        return pre.getBoolean("voicemail",false);
    }

    /**
     * Writes "window_popup_enabled", which getWindowPopupEnabled reads with a true default.
     */
    public static void setWindowPopupEnabled(Context context, boolean bol) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefList.edit();
        editor.putBoolean("window_popup_enabled", bol);
        editor.commit();
    }


    /**
     * Defaults to true, so the flag reads as enabled on a fresh install.
     */
    public static boolean getWindowPopupEnabled(Context context) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getBoolean("window_popup_enabled", true);
    }



    /**
     * Stores the int position under "battery_percentage_posi". It is kept apart from the
     * "battery_percentage" text, and setting one does not update the other.
     */
    public static void setBatteryPercentagePosition(Context context,int position){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putInt("battery_percentage_posi",position);
        editor.commit();
    }

    /**
     * Returns 0 when no position has been stored.
     */
    public static int getBatteryPercentagePosition(Context context){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        return pre.getInt("battery_percentage_posi",0);
    }

    /**
     * Keeps the value as a String, so any text round-trips, including text that is not a number;
     * parsing is left to callers.
     */
    public static void setBatteryPercentage(Context context,String str){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putString("battery_percentage",str);
        editor.commit();
    }

    /**
     * Defaults to the text "10". For example, with nothing stored it returns "10", and after
     * setBatteryPercentage(context, "25") it returns "25".
     */
    public static String getBatteryPercentage(Context context){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        return pre.getString("battery_percentage","10");
    }

    /**
     * Writes "battery_call", which getBatteryCall reads with a false default.
     */
    public static void setBatteryCall(Context context,boolean bol){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putBoolean("battery_call",bol);
        editor.commit();
    }

    /**
     * False until setBatteryCall stores true.
     */
    public static boolean getBatteryCall(Context context){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        return pre.getBoolean("battery_call",false);
    }

    /**
     * Stores the text under "normal_dialog_msg"; null removes the key.
     */
    public static void setNormalDialogMsg(Context context,String msg){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putString("normal_dialog_msg",msg);
        editor.commit();
    }

    /**
     * Returns null when unset.
     */
    public static String getNormalDialogMsg(Context context){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        return pre.getString("normal_dialog_msg",null);
    }

    /**
     * Writes the "normal_dialog" flag, which is separate from the message stored under
     * "normal_dialog_msg".
     */
    public static void setNormalDialog(Context context,boolean bol){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putBoolean("normal_dialog",bol);
        editor.commit();
    }

    /**
     * Reads as false when the key is absent.
     */
    public static boolean getNormalDialog(Context context){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        return pre.getBoolean("normal_dialog",false);
    }

    /**
     * Writes "strategic_dialog", read back by getStrategicDialog.
     */
    public static void setStrategicDialog(Context context,boolean bol){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putBoolean("strategic_dialog",bol);
        editor.commit();
    }

    /**
     * Defaults to false.
     */
    public static boolean getStrategicDialog(Context context){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        return pre.getBoolean("strategic_dialog",false);
    }

    /**
     * Stores the text under "strategic_message"; null removes it.
     */
    public static void setStrategicMessage(Context context,String str){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putString("strategic_message",str);
        editor.commit();
    }

    /**
     * Returns null until a message has been stored.
     */
    public static String getStrategicMessage(Context context){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        return pre.getString("strategic_message",null);
    }

    /**
     * Stores the text under "update_message"; null removes the key.
     */
    public static void setUpdateMessage(Context context, String str) {
        SharedPreferences preferences = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("update_message", str);
        editor.commit();
    }

    /**
     * Returns null when no update message is stored.
     */
    public static String getUpdateMessage(Context context) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getString("update_message", null);
    }


    /**
     * Stores an int under "is_mandetary" rather than a boolean, so any integer value round-trips
     * unchanged.
     */
    public static void setMandatory(Context context,int mandatory){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putInt("is_mandetary",mandatory);
        editor.commit();
    }

    /**
     * Returns 0 when unset, which also matches an explicitly stored 0.
     */
    public static int getMandatory(Context context){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return pre.getInt("is_mandetary",0);
    }

    /**
     * Writes "is_forground_notification_on", which the getter reads with a true default.
     */
    public static void setForegroundNotificationOn(Context context,boolean bol){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putBoolean("is_forground_notification_on",bol);
        editor.commit();
    }

    /**
     * Defaults to true, so the flag reads as on until false is committed.
     */
    public static boolean getForegroundNotificationOn(Context context){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        return pre.getBoolean("is_forground_notification_on",true);
    }

    /**
     * Writes "is_disable", which getDisable reads with a false default.
     */
    public static void setDisable(Context context,boolean bol){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putBoolean("is_disable",bol);
        editor.commit();
    }

    /**
     * Reads as false when nothing has been stored.
     */
    public static boolean getDisable(Context context){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return pre.getBoolean("is_disable",false);
    }

    /**
     * Writes "is_schedule_blocking_on", read back by getScheduleBlockingOn.
     */
    public static void setScheduleBlockingOn(Context context,boolean bol){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putBoolean("is_schedule_blocking_on",bol);
        editor.commit();
    }

    /**
     * Defaults to false.
     */
    public static boolean getScheduleBlockingOn(Context context){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        return pre.getBoolean("is_schedule_blocking_on",false);
    }

     /**
      * Stores the text under "premium3_offer_message"; each numbered offer message has its own
      * key.
      */
     public static void setPremium3OfferMessage(Context context, String message) {
        SharedPreferences preferences = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("premium3_offer_message", message);
        editor.commit();
    }

    /**
     * Stores the text under "premium2_offer_message", independent of the other two offer messages.
     */
    public static void setPremium2OfferMessage(Context context, String message) {
        SharedPreferences preferences = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("premium2_offer_message", message);
        editor.commit();
    }

    /**
     * Stores the text under "premium1_offer_message", which getPremium1OfferMessage reads back.
     */
    public static void setPremium1OfferMessage(Context context, String message) {
        SharedPreferences preferences = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("premium1_offer_message", message);
        editor.commit();
    }

    /**
     * Returns null when unset.
     */
    public static String getPremium1OfferMessage(Context context) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getString("premium1_offer_message", null);
    }

    /**
     * Stores the int under "file_choose_position" with no range check.
     */
    public static void setFileChoosePosition(Context context, int position) {
        SharedPreferences preferences = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("file_choose_position", position);
        editor.commit();
    }

    /**
     * Stores the text under "backup_file"; null removes the key.
     */
    public static void setBackupFile(Context context, String file) {
        SharedPreferences preferences = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("backup_file", file);
        editor.commit();
    }

    /**
     * Returns null when no backup file has been recorded.
     */
    public static String getBackupFile(Context context) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getString("backup_file", null);
    }


    /**
     * Writes "automatically_delete_log", read back by getAutomaticallyDeleteLog.
     */
    public static void setAutomaticallyDeleteLog(Context context, boolean is_automatic_delete_log) {
        SharedPreferences preferences = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("automatically_delete_log", is_automatic_delete_log);
        editor.commit();
    }

    /**
     * Reads as false until true is committed.
     */
    public static boolean getAutomaticallyDeleteLog(Context context) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getBoolean("automatically_delete_log", false);
    }


     /**
      * Writes "is_splash_screen_show", which getSplashScreenShow reads with a true default.
      */
     public static void setSplashScreenShow(Context context,boolean is_dialog_show){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putBoolean("is_splash_screen_show",is_dialog_show);
        editor.commit();
    }

    /**
     * Defaults to true, so the flag reads as on for a fresh install.
     */
    public static boolean getSplashScreenShow(Context context){
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getBoolean("is_splash_screen_show", true);
    }

     /**
      * Writes "is_offer1_premium". isPremiumOfferActive counts this flag only while premium1 is
      * not recorded as purchased.
      */
     public static void setOffer1Premium(Context context,boolean is_offer_applied){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putBoolean("is_offer1_premium",is_offer_applied);
        editor.commit();
    }

    /**
     * Defaults to false.
     */
    public static boolean getOffer1Premium(Context context){
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getBoolean("is_offer1_premium", false);
    }

    /**
     * Writes "is_offer2_premium". A true value alone is enough to make isPremiumOfferActive return
     * true.
     */
    public static void setOffer2Premium(Context context,boolean is_offer_applied){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putBoolean("is_offer2_premium",is_offer_applied);
        editor.commit();
    }

    /**
     * Defaults to false.
     */
    public static boolean getOffer2Premium(Context context){
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getBoolean("is_offer2_premium", false);
    }

    /**
     * Writes "is_offer3_premium". Like offer 2, a true value alone makes isPremiumOfferActive
     * return true.
     */
    public static void setOffer3Premium(Context context,boolean is_offer_applied){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putBoolean("is_offer3_premium",is_offer_applied);
        editor.commit();
    }

    /**
     * Defaults to false.
     */
    public static boolean getOffer3Premium(Context context){
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getBoolean("is_offer3_premium", false);
    }

    /**
     * Writes "is_offer_user_premium", the last flag isPremiumOfferActive checks; a true value
     * alone makes it return true.
     */
    public static void setOfferUserPremium(Context context,boolean is_offer_applied){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putBoolean("is_offer_user_premium",is_offer_applied);
        editor.commit();
    }

    /**
     * Defaults to false.
     */
    public static boolean getOfferUserPremium(Context context){
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getBoolean("is_offer_user_premium", false);
    }




    /**
     * Stores the text under "word_date" exactly as given; no date parsing happens here.
     */
    public static void setWordDate(Context context, String date) {
        SharedPreferences preferences = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("word_date", date);
        editor.commit();
    }

    /**
     * Returns null when unset.
     */
    public static String getWordDate(Context context) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getString("word_date", null);
    }

    /**
     * Stores the text under "series_date", separate from "series_string".
     */
    public static void setSeriesDate(Context context, String date) {
        SharedPreferences preferences = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("series_date", date);
        editor.commit();
    }

    /**
     * Returns null when no value has been stored.
     */
    public static String getSeriesDate(Context context) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getString("series_date", null);
    }

    /**
     * Passing null removes "show_rate_msg", after which getShowRateMsg returns the resource text
     * again.
     */
    public static void setShowRateMsg(Context context, String message) {
        SharedPreferences preferences = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("show_rate_msg", message);
        editor.commit();
    }

    /**
     * The default comes from the string resource rate_app_desc, so it follows the device locale.
     * Java evaluates context.getString before getString runs, so the resource is looked up on
     * every call, even when a message is stored.
     */
    public static String getShowRateMsg(Context context) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getString("show_rate_msg", context.getString(R.string.rate_app_desc));
    }

    /**
     * Writes "show_rate_dialog", which is separate from the "rating_show" and "rating_asked" keys.
     */
    public static void setShowRateDialog(Context context, boolean is_for_rate) {
        SharedPreferences preferences = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("show_rate_dialog", is_for_rate);
        editor.commit();
    }

    /**
     * Defaults to false.
     */
    public static boolean getShowRateDialog(Context context) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getBoolean("show_rate_dialog", false);
    }




    /**
     * The value goes to "is_ads_needs_to_show", which defaults to false.
     */
    public static void setAdsNeedsToShow(Context context, boolean adsNeedsToShow) {
        SharedPreferences preferences = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_ads_needs_to_show", adsNeedsToShow);
        editor.commit();
    }

    /**
     * Reads the key written by setAdsNeedsToShow; an absent key reads as false.
     */
    public static boolean getAdsNeedsToShow(Context context) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getBoolean("is_ads_needs_to_show", false);
    }

    /**
     * Stores the int under "noti_id", which is a different key from "notify_id" written by
     * setNotifyId.
     */
    public static void setNotiId(Context context, int id) {
        SharedPreferences preferences = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("noti_id", id);
        editor.commit();
    }

    /**
     * When "noti_id" is absent, the fallback IdGenerator.generate(System.currentTimeMillis()) is
     * returned but not written back. Java evaluates that argument on every call, even when a
     * stored id exists.
     */
    public static int getNotiId(Context context) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getInt("noti_id", IdGenerator.generate(System.currentTimeMillis()));
    }

    /**
     * Writes "confirm_dialog", which getConfirmDialog reads with a true default.
     */
    public static void setConfirmDialog(Context context, boolean is_confirm_dialog) {
        SharedPreferences preferences = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("confirm_dialog", is_confirm_dialog);
        editor.commit();
    }

    /**
     * Defaults to true, so the flag reads as on until false is committed.
     */
    public static boolean getConfirmDialog(Context context) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getBoolean("confirm_dialog", true);
    }

    /**
     * Writes "is_first_user"; storing false makes getFirstUser stop returning its true default.
     */
    public static void setFirstUser(Context context, boolean welcome_firstTime) {
        SharedPreferences preferences = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_first_user", welcome_firstTime);
        editor.commit();
    }

    /**
     * Returns true on a fresh install, when no value has been stored yet.
     */
    public static boolean getFirstUser(Context context) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getBoolean("is_first_user", true);
    }

    /**
     * Writes "is_app_update", read back by getAppUpdate.
     */
    public static void setAppUpdate(Context context, boolean appUpdate) {
        SharedPreferences preferences = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("is_app_update", appUpdate);
        editor.commit();
    }

    /**
     * Defaults to false.
     */
    public static boolean getAppUpdate(Context context) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getBoolean("is_app_update", false);
    }

    /**
     * Writes "premium1_purchased". It is the only purchase flag that isPremiumOfferActive reads,
     * and a true value there turns off the offer-1 branch.
     */
    public static void setPremium1Purchased(Context context, boolean bol) {
        SharedPreferences preferences = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("premium1_purchased", bol);
        editor.commit();
    }

    /**
     * Defaults to false.
     */
    public static boolean getPremium1Purchased(Context context) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getBoolean("premium1_purchased", false);
    }

    /**
     * Writes "premium2_purchased", read by getPremium2Purchased further down.
     */
    public static void setPremium2Purchased(Context context, boolean bol) {
        SharedPreferences preferences = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("premium2_purchased", bol);
        editor.commit();
    }

    /**
     * Reads "premium3_purchased" even though it sits between the premium2 setter and getter; each
     * getter's key matches its number.
     */
    public static boolean getPremium3Purchased(Context context) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getBoolean("premium3_purchased", false);
    }

    /**
     * Writes "premium3_purchased", independent of the other purchase flags.
     */
    public static void setPremium3Purchased(Context context, boolean bol) {
        SharedPreferences preferences = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("premium3_purchased", bol);
        editor.commit();
    }

    /**
     * Reads "premium2_purchased" with a false default.
     */
    public static boolean getPremium2Purchased(Context context) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getBoolean("premium2_purchased", false);
    }


    /**
     * The word is stored under "word_string", a key separate from "word_date".
     */
    public static void setWordString(Context context, String word) {
        SharedPreferences preferences = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("word_string", word);
        editor.commit();
    }

    /**
     * Returns null when no word has been stored.
     */
    public static String getWordString(Context context) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getString("word_string", null);
    }

    /**
     * Stores the text under "series_string"; null removes the key.
     */
    public static void setSeriesString(Context context, String series) {
        SharedPreferences preferences = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("series_string", series);
        editor.commit();
    }

    /**
     * Returns null when unset.
     */
    public static String getSeriesString(Context context) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getString("series_string", null);
    }

    /**
     * Stores the int position under "notification_tone_position". It is kept apart from the tone
     * name, and setting one does not change the other.
     */
    public static void setNotificationTonePosition(Context context, int position) {
        SharedPreferences preferences = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("notification_tone_position", position);
        editor.commit();
    }

    /**
     * Returns 0 when unset.
     */
    public static int getNotificationTonePosition(Context context) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getInt("notification_tone_position", 0);
    }


    /**
     * Stores the name under "notification_tone"; null removes it and restores the default.
     */
    public static void setNotificationTone(Context context, String RingtoneName) {
        SharedPreferences preferences = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("notification_tone", RingtoneName);
        editor.commit();
    }


    /**
     * Defaults to the literal text "Default" when no tone name has been stored.
     */
    public static String getNotificationTone(Context context) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getString("notification_tone", "Default");
    }


    /**
     * Defaults to the auto_response_call_desc resource, looked up on every call because the
     * argument is evaluated first.
     */
    public static String getAutoReplyCall(Context context) {
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        return pre.getString("auto_reply_call",context.getString(R.string.auto_response_call_desc));
    }

    /**
     * Stores the text under "auto_reply_call"; passing null removes it, so the resource default
     * comes back.
     */
    public static void setAutoReplyCall(Context context,String msg){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putString("auto_reply_call",msg);
        editor.commit();
    }

    /**
     * Defaults to the auto_response_sms_desc resource text, looked up on each call.
     */
    public static String getAutoReplySms(Context context) {
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        return pre.getString("auto_reply_sms",context.getString(R.string.auto_response_sms_desc));

    }

    /**
     * Reads "is_auto_reply_sms_set" with a false default.
     */
    public static boolean getAutoReplySmsSet(Context context) {
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        return pre.getBoolean("is_auto_reply_sms_set",false);
    }

    /**
     * Writes "is_auto_reply_call_set", a flag stored apart from the "auto_reply_call" text itself.
     */
    public static void setAutoReplyCallSet(Context context,boolean bol){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putBoolean("is_auto_reply_call_set",bol);
        editor.commit();
    }
    /**
     * Defaults to false, so the flag reads as unset even while getAutoReplyCall is returning its
     * resource text.
     */
    public static boolean getAutoReplyCallSet(Context context) {
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        return pre.getBoolean("is_auto_reply_call_set",false);
    }
    /**
     * Writes "is_password_enabled". It is independent of "is_password_set", so nothing here stops
     * it being true while that flag is false.
     */
    public static void setPasswordEnabled(Context context,boolean bol){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putBoolean("is_password_enabled",bol);
        editor.commit();
    }

    /**
     * Defaults to false.
     */
    public static boolean getPasswordEnabled(Context context){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return pre.getBoolean("is_password_enabled",false);
    }

    /**
     * Writes "is_password_set", read back by getPasswordSet.
     */
    public static void setPasswordSet(Context context,boolean bol){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putBoolean("is_password_set",bol);
        editor.commit();
    }

    /**
     * Defaults to false.
     */
    public static boolean getPasswordSet(Context context){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        return pre.getBoolean("is_password_set",false);
    }

    /**
     * Stores the int under "notify_id", which is distinct from the "noti_id" key used by setNotiId
     * and getNotiId.
     */
    public static void setNotifyId(Context context,int id){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putInt("notify_id",id);
        editor.commit();
    }

    /**
     * Writes "spam_sms_status", read back by getSpamSmsStatus.
     */
    public static void setSpamSmsStatus(Context context,boolean bol){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putBoolean("spam_sms_status",bol);
        editor.commit();
    }

    /**
     * Defaults to false.
     */
    public static boolean getSpamSmsStatus(Context context){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        return pre.getBoolean("spam_sms_status",false);
    }

    /**
     * Keys are case-sensitive, so "date_format_POSITION" must be spelled exactly this way to match
     * the getter.
     */
    public static void setDateFormatPosition(Context context,int position){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putInt("date_format_POSITION",position);
        editor.commit();
    }

    /**
     * Returns 0 when unset.
     */
    public static int getDateFormatPosition(Context context){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        return pre.getInt("date_format_POSITION",0);
    }

    /**
     * Stores the pattern text under "date_format". The position key is separate, and setting one
     * does not update the other.
     */
    public static void setDateFormat(Context context,String date_format){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putString("date_format",date_format);
        editor.commit();
    }

    /**
     * Returns the pattern "MMM dd, yyyy" until another pattern is stored.
     */
    public static String getDateFormat(Context context){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        return pre.getString("date_format","MMM dd, yyyy");
    }

    /**
     * Writes "service_status", which getServiceStatus reads with a true default.
     */
    public static void setServiceStatus(Context context,boolean status){
        SharedPreferences preferences=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putBoolean("service_status",status);
        editor.commit();
    }

    /**
     * Defaults to true, so the status reads as on before anything has been stored.
     */
    public static boolean getServiceStatus(Context context){
        SharedPreferences preferences=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        return preferences.getBoolean("service_status",true);
    }

    /**
     * Writes "interstial_show", which is separate from the "Stretegy_interstial_show" key written
     * by setStrategyInterstitialShow.
     */
    public static void setInterstitialShow(Context context,boolean isInterstitialShown){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putBoolean("interstial_show",isInterstitialShown);
        editor.commit();

    }

    /**
     * Defaults to false.
     */
    public static boolean getInterstitialShow(Context context){
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return pre.getBoolean("interstial_show",false);
    }


    /**
     * Reads "block_unknown_sms" with a false default; no setter in this class writes this key.
     */
    public static boolean getBlockUnknownSms(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("block_unknown_sms", false);
    }

    /**
     * Stores the int under "theme_change" with no range check.
     */
    public static void setThemeChange(Context context, int pos) {
        SharedPreferences preferences = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("theme_change", pos);
        editor.commit();
    }


    /**
     * Returns 0 when unset.
     */
    public static int getThemeChange(Context context) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getInt("theme_change", 0);
    }


    /**
     * Writes "block_all_number"; nothing here clears or changes the unknown-number or
     * private-number flags when it is set.
     */
    public static void setBlockAllNumber(Context context, boolean isChecked) {
        SharedPreferences preferences = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("block_all_number", isChecked);
        editor.commit();
    }

    /**
     * Defaults to false.
     */
    public static boolean getBlockAllNumber(Context context) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getBoolean("block_all_number", false);
    }

    /**
     * Writes "block_unknown_number", independent of the other blocking flags.
     */
    public static void setBlockUnknownNumber(Context context, boolean isChecked) {
        SharedPreferences preferences = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("block_unknown_number", isChecked);
        editor.commit();
    }


    /**
     * Defaults to false.
     */
    public static boolean getBlockUnknownNumber(Context context) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getBoolean("block_unknown_number", false);
    }

    /**
     * Writes "block_private_number", which is a different key from the "block_private_number_call"
     * written by setBlockPrivateNumberCall.
     */
    public static void setBlockPrivateNumber(Context context, boolean isChecked) {
        SharedPreferences preferences = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("block_private_number", isChecked);
        editor.commit();
    }


    /**
     * Defaults to true, so private-number blocking reads as on for a fresh install.
     */
    public static boolean getBlockPrivateNumber(Context context) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getBoolean("block_private_number", true);
    }

    /**
     * Reads "block_private_sms" with a true default, so the flag reads as on when absent.
     */
    public static boolean getBlockPrivateSms(Context context) {
        SharedPreferences prefList = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return prefList.getBoolean("block_private_sms", true);
    }


    /**
     * Reads "block_all_sms" with a false default.
     */
    public static boolean getBlockAllSms(Context context) {
        SharedPreferences pre=context.getSharedPreferences("call_blocker_pref",Context.MODE_PRIVATE);
        return pre.getBoolean("block_all_sms",false);
    }

    /**
     * Writes "show_notification", which getShowNotification reads with a true default.
     */
    public static void setShowNotification(Context context, boolean isChecked) {
        SharedPreferences pre = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("show_notification", isChecked);
        editor.commit();
    }

    /**
     * Defaults to true. The sound and vibration flags below default to false, so on a fresh
     * install notifications read as on while those two read as off.
     */
    public static boolean getShowNotification(Context context) {
        SharedPreferences pre = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return pre.getBoolean("show_notification", true);

    }

    /**
     * Writes "sound", read back by getSound.
     */
    public static void setSound(Context context, boolean isChecked) {
        SharedPreferences pre = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("sound", isChecked);
        editor.commit();
    }

    /**
     * Defaults to false.
     */
    public static boolean getSound(Context context) {
        SharedPreferences pre = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return pre.getBoolean("sound", false);
    }

    /**
     * Writes "vibration", read back by getVibration.
     */
    public static void setVibration(Context context, boolean isChecked) {
        SharedPreferences pre = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean("vibration", isChecked);
        editor.commit();
    }

    /**
     * Defaults to false.
     */
    public static boolean getVibration(Context context) {
        SharedPreferences pre = context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
        return pre.getBoolean("vibration", false);
    }


    /**
     * Because && binds tighter than ||, the offer-1 flag counts only while premium1 is not
     * purchased, and offer 2, offer 3 or the user offer each count alone. Example: premium1
     * purchased and offer 1 true, others false, gives false; turning offer 2 on gives true.
     */
    public static boolean isPremiumOfferActive(Context context){
        // Evaluation short-circuits, so the getters after the first true operand are never called
        // and their preferences are not read.
        return (!getPremium1Purchased(context) && getOffer1Premium(context)) ||getOffer2Premium(context) || getOffer3Premium(context) || getOfferUserPremium(context);
    }
}
