package me.iwf.photopicker.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Stands in for PhotoPicker's fragment helper: tells whether a fragment may still load images.
 */
public class FragmentUtils {

    /** False once the fragment has no activity or its activity is finishing or destroyed. */
    public static boolean isFragmentAlive(Fragment fragment) {
        Activity activity = fragment.getActivity();
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
