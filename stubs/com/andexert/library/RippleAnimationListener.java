package com.andexert.library;

/**
 * Stand-in for the ripple library's listener (ripple 1.3.1-OG, which lollipin's layouts use, is not
 * on Maven Central): told when the ripple of a tap has ended.
 */
public interface RippleAnimationListener {
    void onRippleAnimationEnd();
}
