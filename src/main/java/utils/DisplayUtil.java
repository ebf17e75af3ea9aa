package utils;

import android.content.Context;

public class DisplayUtil {

    /**
     * dp to pixels at the screen's density, rounded.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
