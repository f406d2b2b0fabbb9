/*
 * One-method callback from a goods tab back to the room that hosts it.
 */
package com.pridatra.catchtoy.callback;

/**
 * Implemented by the play room for its goods tabs: a tab asks the room page to scroll back to the
 * top (to the live video).
 */
public interface RoomActionListener {
    void onScrollTopRequested();
}
