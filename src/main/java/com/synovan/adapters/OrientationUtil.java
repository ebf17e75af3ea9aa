package com.synovan.adapters;

import android.app.Activity;

public class OrientationUtil {

    /**
     * 1 portrait, 2 landscape, as the activity's configuration says.
     */
    public static int getOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }
}
