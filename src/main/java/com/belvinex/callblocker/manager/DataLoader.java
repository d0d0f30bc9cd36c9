/*
 * Reads three colour arrays from resources into one shared instance and serves a theme's colours
 * by index, loading them on the first getter call. A theme of -1 is replaced by the saved choice
 * from Prefs before indexing. The drawable getters build new drawables from the theme colour on
 * every call.
 */
package com.belvinex.callblocker.manager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.belvinex.callblocker.R;
import com.belvinex.callblocker.prefs.Prefs;

/**
 * The colours and backgrounds of the app's themes (res/values/config.xml). Every getter takes a theme
 * index: -1 means the chosen theme (Prefs.getThemeChange).
 */
public class DataLoader {

    private static DataLoader instance;
    /**
     * Parallel arrays: index i in each holds theme i's colour.
     */
    private int[] themeColors, accentColors, backgroundColors;

    public static synchronized DataLoader getInstance() {
        if (instance == null) {
            instance = new DataLoader();
        }
        return instance;
    }

    public void load(Context context) {
        themeColors = readColors(context, R.array.theme_colors);
        accentColors = readColors(context, R.array.theme_accent_colors);
        backgroundColors = readColors(context, R.array.theme_background_colors);
    }

    private static int[] readColors(Context context, int arrayId) {
        TypedArray array = context.getResources().obtainTypedArray(arrayId);
        int[] colors = new int[array.length()];
        for (int i = 0; i < colors.length; i++) {
            // An entry that is not a colour reads as black.
            colors[i] = array.getColor(i, Color.BLACK);
        }
        // Recycle hands the TypedArray back to the system; it must not be read after this.
        array.recycle();
        return colors;
    }

    private int pick(Context context, int[] colors, int theme) {
        if (theme == -1) {
            theme = Prefs.getThemeChange(context);
        }
        // The theme must be a valid index into the array, or this throws
        // ArrayIndexOutOfBoundsException; the saved choice is not range-checked here.
        return colors[theme];
    }

    /** The theme's main colour: action bars, title bars and tabs. */
    public int getThemeColor(Context context, int theme) {
        // Each getter checks only its own array, although load fills all three.
        if (themeColors == null) load(context);
        return pick(context, themeColors, theme);
    }

    /** The title bars of PremiumActivity and RestoreBackUpActivity: the theme's main colour. */
    public int getPrimaryColor(Context context, int theme) {
        return getThemeColor(context, theme);
    }

    public int getAccentColor(Context context, int theme) {
        if (accentColors == null) load(context);
        return pick(context, accentColors, theme);
    }

    public int getBackgroundColor(Context context, int theme) {
        if (backgroundColors == null) load(context);
        return pick(context, backgroundColors, theme);
    }

    /** A dialog's panel: white with rounded corners and a border in the theme's colour. */
    public Drawable getDialogBackground(Context context, int theme) {
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable panel = new GradientDrawable();
        panel.setColor(Color.WHITE);
        // A 6 dp corner and a 2 dp border in pixels: at density 3 that is an 18 px corner and a 6
        // px border.
        panel.setCornerRadius(6 * density);
        panel.setStroke(Math.round(2 * density), getThemeColor(context, theme));
        return panel;
    }

    /** HomeActivity's dialog panels: the same as getDialogBackground. */
    public Drawable getContentBackground(Context context, int theme) {
        return getDialogBackground(context, theme);
    }

    /** A dialog button: the theme's colour, darker while pressed. */
    public Drawable getButtonBackground(Context context, int theme) {
        int color = getThemeColor(context, theme);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // The pressed colour keeps hue and saturation and drops brightness to 70%, so a value of
        // 1.0 becomes 0.7.
        hsv[2] *= 0.7f;
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(Color.HSVToColor(hsv));
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(color);
        StateListDrawable states = new StateListDrawable();
        // The pressed state must be added first, because a StateListDrawable uses the first
        // matching entry and the empty state set matches everything.
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[0], normal);
        return states;
    }

    /** The text style of buttons on the theme's colour: white, readable on every theme. */
    public int getButtonTextAppearance(Context context, int theme) {
        // Returns the same style for every theme; context and theme are not read.
        return R.style.ThemeButtonText;
    }

    /** PremiumActivity's purchase button: the same as getButtonTextAppearance. */
    public int getButtonTextStyle(Context context, int theme) {
        return getButtonTextAppearance(context, theme);
    }
}
