/*
 * Callback that receives the adapter position of a picked category.
 */
package com.pridatra.catchtoy.widget;

public interface OnPositionSelectedListener {
    void onPositionSelected(int position);
}
