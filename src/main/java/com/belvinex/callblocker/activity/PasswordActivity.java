/*
 * Keeps lollipin's PIN screen as it is and changes only its side effects: the forgot-PIN link
 * opens a plain information dialog, and each failed or accepted PIN is only logged.
 */
package com.belvinex.callblocker.activity;

import android.app.AlertDialog;

import com.belvinex.callblocker.R;
import com.belvinex.callblocker.prefs.Logger;
import com.github.orangegangsters.lollipin.lib.managers.AppLockActivity;

/**
 * The PIN screen of the app lock: lollipin's own screen, with the logo CallBlockerApplication sets.
 */
public class PasswordActivity extends AppLockActivity {

    @Override
    public void showForgotDialog() {
        // The OK button has no listener, so tapping it only closes the dialog; no PIN is reset
        // from here.
        new AlertDialog.Builder(this)
                .setTitle(R.string.forgot_pin_title)
                .setMessage(R.string.forgot_pin_message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    @Override
    public void onPinFailure(int attempts) {
        // No lockout or other action happens here; the attempt count is only written to the log.
        Logger.log("PasswordActivity", "wrong PIN, attempt " + attempts);
    }

    @Override
    public void onPinSuccess(int attempts) {
        Logger.log("PasswordActivity", "PIN accepted after " + attempts + " attempts");
    }
}
