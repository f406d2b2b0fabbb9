package com.r0adkll.slidr.model;

/**
 * Stands in for Slidr's SlidrInterface (com.r0adkll:slidr): switches swipe-to-close off and on.
 */
public interface SlidrInterface {

    /** Swipes no longer close the screen. */
    void lock();

    /** Swipes close the screen again. */
    void unlock();
}
