/*
 * Fixes the home pager's tab order; HomePagerAdapter compares page positions against these values
 * to choose each page.
 */
package com.belvinex.callblocker.common.types;

/**
 * The tabs of the home screen, by their position in the pager.
 */
public enum HomeTab {
    TAB_BLACKLIST(0), TAB_CALL(1), TAB_SMS(2);

    private final int position;

    HomeTab(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
